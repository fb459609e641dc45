package com.miterix.pillreminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.miterix.pillreminder.database.PillDatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import java.time.Duration;

/** Starts the app the way the launcher does and walks it to the main screen. */
public final class AppStart {

    /** The splash, started with the launcher intent, with its one-second delay run. */
    public static SplashActivity splash() {
        fresh();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.miterix.pillreminder", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        idle(Duration.ofSeconds(1));
        return splash;
    }

    /**
     * Statics outlive a test: the database helper's shared instance would still point at the
     * last test's files, and the job services at the last test's scheduler. Background tasks run
     * in step with the test.
     */
    public static void fresh() {
        try {
            Field instance = PillDatabaseHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            // each service keeps the job scheduler of the first test that ran
            Field enqueuers = android.support.v4.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Splash, then Skip on the login screen: the main screen as the user first sees it. */
    public static MainActivity mainScreen() {
        LoginActivity login = next(splash(), LoginActivity.class);
        login.findViewById(R.id.btn_skip).performClick();
        return next(login, MainActivity.class);
    }

    /** The title bar's Add, the form's first page filled (name, dose, "After meal"), then Next. */
    public static void toSecondPage(MainActivity main, String name, String dose) {
        MainActivity.addButton.performClick();
        idle(Duration.ofSeconds(1));
        ((android.widget.EditText) main.findViewById(R.id.edtTabletName)).setText(name);
        ((android.widget.EditText) main.findViewById(R.id.edtTabletDose)).setText(dose);
        ((android.widget.EditText) main.findViewById(R.id.spinnerInstruction)).setText("After meal");
        main.findViewById(R.id.btn_next).performClick();
        idle(Duration.ofSeconds(1));
    }

    /** Builds the activity that the given one started last, from the intent it was started with. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(Duration.ZERO);
        return activity;
    }

    /** The text view under root whose text is exactly text, or null. */
    public static android.widget.TextView withText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText()))
            return (android.widget.TextView) root;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
