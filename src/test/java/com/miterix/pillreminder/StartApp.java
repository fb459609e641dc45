/*
 * Launches the splash screen with a home-screen launcher intent on a 360x640dp xxhdpi screen with
 * native graphics. It then walks through the login screen, its skip button, the main screen and
 * the main screen's opened drawer, saving each screen as a PNG through save. Each save has to come
 * after the screen is laid out, because save draws the window at its current size.
 */
package com.miterix.pillreminder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a phone does (README: the start command) and saves each screen it shows as
 * a PNG under target/screens/. Not one of the tests: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Intent launcher = new android.content.Intent(android.content.Intent.ACTION_MAIN)
                .addCategory(android.content.Intent.CATEGORY_LAUNCHER)
                .setClassName("com.miterix.pillreminder", SplashActivity.class.getName());
        // setup() takes the activity through create, start and resume until it is visible, so its
        // window has a size before the first save.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        save(splash, "1-splash");
        AppStart.idle(Duration.ofSeconds(1));
        LoginActivity login = AppStart.next(splash, LoginActivity.class);
        save(login, "2-login");
        login.findViewById(R.id.btn_skip).performClick();
        MainActivity main = AppStart.next(login, MainActivity.class);
        save(main, "3-main");
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // The drawer opens without animation, and the short idle runs the queued main-looper tasks
        // before the snapshot.
        AppStart.idle(Duration.ofMillis(500));
        save(main, "4-drawer");
    }

    static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so saving an activity that has not
        // been laid out fails here.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 is ignored, and an existing file with the
            // same name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
