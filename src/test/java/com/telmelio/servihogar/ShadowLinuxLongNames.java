package com.telmelio.servihogar;

import android.system.ErrnoException;
import android.system.OsConstants;
import android.system.StructStat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

import java.io.File;

/**
 * stat as a device answers it for a file name longer than the file system allows (ENAMETOOLONG,
 * which SharedPreferences takes for "no file"); Robolectric's own stat throws a RuntimeException
 * there. The app's cache opens preferences named after the whole request, so a call_kw that
 * carries an image (signature, photo) has such a name.
 */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ShadowLinuxLongNames extends ShadowLinux {

    @Override
    @Implementation
    public StructStat stat(String path) throws ErrnoException {
        if (new File(path).getName().length() > 255) {
            throw new ErrnoException("stat", OsConstants.ENAMETOOLONG);
        }
        return super.stat(path);
    }
}
