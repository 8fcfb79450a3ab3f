/*
 * Runs the app's launch sequence in Robolectric with native graphics against a started test
 * server. The server's URL is saved as the app's settings, then the package's launcher intent is
 * launched. For each activity a PNG of its window is saved, and the code waits up to four seconds
 * for the next activity that one starts. The chain ends when an activity starts nothing in that
 * time, and the server is then stopped.
 */
package com.telmelio.servihogar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telmelio.servihogar.util.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.openerp.OpenERPStubServer;

/**
 * The app's start, as the device would run it (README): the stand-in server on 127.0.0.1, its
 * address saved as the app's settings, then the launcher activity and each activity it starts,
 * with a PNG of each screen in target/screens/. Run with -Dtest=Start; no job is played here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        // The port comes from the system property "port", or 0 for any free port.
        OpenERPStubServer server = OpenERPStubServer.start(Integer.getInteger("port", 0));
        Configuration conf = Configuration.getInstance();
        conf.load(RuntimeEnvironment.getApplication());
        // The server's URL becomes the app's backend setting before any activity starts.
        conf.saveUserSettings(server.getUrl(), "ExampleGroup");
        System.out.println("Stand-in server: " + server.getUrl());
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // n numbers the screens in launch order for the file names, e.g. 1-LoginActivity.png if
        // the first activity is a LoginActivity.
        for (int n = 1; next != null; n++) {
            Activity activity = AppTestCase.launch(next);
            AppTestCase.waitUntil(() -> true);
            File png = new File(screens, n + "-" + activity.getClass().getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println("Screen: " + png);
            // next is cleared so the chain ends unless this activity starts another within the
            // 4000 ms below.
            next = null;
            long end = System.currentTimeMillis() + 4000;
            // Polling every 20 ms gives background work such as a login reply time to finish and
            // start the next activity.
            while (next == null && System.currentTimeMillis() < end) {
                AppTestCase.waitUntil(() -> true);
                next = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(20);
            }
        }
        server.stop();
    }

    private static void save(View v, File png) throws Exception {
        // The bitmap has the view's laid-out size; PNG is lossless, so the quality value 100 has
        // no effect.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
