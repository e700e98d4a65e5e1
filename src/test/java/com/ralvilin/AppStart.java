/*
 * Runs one Robolectric test whose steps must stay in order. The backend is started and its ports
 * committed to the default preferences before the launcher activity is built, so that screen talks
 * to it. Drawing happens after setup, so the window already has a size. The finally block stops
 * the backend even when launching or drawing throws.
 */
package com.ralvilin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/**
 * The app's start here (not part of the test run): starts the stand-in backend, points the app's
 * settings at it, launches the launcher activity under Robolectric and writes a screenshot of the
 * first screen to target/first-screen.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // commit writes before returning, unlike apply, so the values are in place when the
            // activity reads them during creation.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("PREFS_SERVER_URL", "http://127.0.0.1:" + backend.getPort())
                    .putString("PREFS_PUSHER_HOST", "127.0.0.1")
                    .putInt("PREFS_PUSHER_WS_PORT", backend.getWsPort())
                    .putBoolean("PREFS_PUSHER_ENCRYPTED", false)
                    .commit();

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher class comes from the manifest through the launch intent; asSubclass
            // throws if it is not an Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() drives create, start and resume and makes the window visible, so the decor
            // view has been measured and laid out before it is drawn.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/first-screen.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // The NATIVE graphics mode set on the class makes drawing produce real pixels; PNG
                // ignores the quality value.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Started " + launcher.getSimpleName() + " against the stand-in backend on port "
                    + backend.getPort() + "; screenshot: " + out.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }
}
