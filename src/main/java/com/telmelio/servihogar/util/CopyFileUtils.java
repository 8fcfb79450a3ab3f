package com.telmelio.servihogar.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CopyFileUtils {

    /**
     * Creates a new empty .jpg file in folder under the app's internal files directory (shared
     * through the FileProvider's files-path), making the folder when missing. The only caller
     * passes false for the flag and nothing shows its meaning, so it is not used.
     */
    public static File CreateImageFile_AppInternalStorage(Context context, String folder, boolean flag) throws IOException {
        File dir = new File(context.getFilesDir(), folder);
        dir.mkdirs();
        String prefix = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        return File.createTempFile(prefix, ".jpg", dir);
    }
}
