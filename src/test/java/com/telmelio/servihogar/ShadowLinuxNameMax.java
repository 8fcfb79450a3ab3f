package com.telmelio.servihogar;

import android.system.ErrnoException;
import android.system.OsConstants;
import android.system.StructStat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

import java.io.File;

/**
 * Os.stat as a device answers it for a file name longer than 255 bytes: ENAMETOOLONG.
 * Robolectric's stat throws a RuntimeException there instead, which SharedPreferences does not
 * take for a missing file. The app's reply cache names its preferences after the request, so a
 * write carrying a picture (call_kw create with the Base64 image) asks for such a name.
 * Installed for every test in robolectric.properties.
 */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ShadowLinuxNameMax extends ShadowLinux {

    @Implementation
    @Override
    public StructStat stat(String path) throws ErrnoException {
        if (new File(path).getName().getBytes().length > 255) {
            throw new ErrnoException("stat", OsConstants.ENAMETOOLONG);
        }
        return super.stat(path);
    }
}
