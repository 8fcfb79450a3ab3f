package com.telmelio.servihogar.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

/**
 * Looks for an update of this app that has been put into a folder as an .apk file.
 */
public class ActualizadorAPKs {

    private String path_to_downloaded_apk = "";

    /**
     * True when folder holds an .apk of this app's package whose versionCode is above
     * installedVersionCode; the newest such file is kept for get_path_to_downloaded_apk. The
     * archives are read with the PackageManager of the context Configuration was loaded with.
     */
    public boolean actualizable(int installedVersionCode, File folder) {
        Context context = Configuration.getInstance().getContext();
        int newest = installedVersionCode;
        File[] files = folder.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase().endsWith(".apk")) {
                PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                if (info != null && context.getPackageName().equals(info.packageName) && info.versionCode > newest) {
                    newest = info.versionCode;
                    path_to_downloaded_apk = file.getAbsolutePath();
                }
            }
        }
        return newest > installedVersionCode;
    }

    public String get_path_to_downloaded_apk() {
        return path_to_downloaded_apk;
    }
}
