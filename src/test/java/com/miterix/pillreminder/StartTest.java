/*
 * Drives the app from its launcher start under Robolectric and checks the outcome in stored
 * preferences, the database, started intents and scheduled alarms. It covers first-run defaults
 * and how they survive a second launch, the skip path to the main screen and its drawer, sign-in
 * with and without a backup, and the alarm switch. click and clickInDialog press a view found by
 * its exact text, and signIn hands a successful result back to the login screen. Each test builds
 * its own screens, because Robolectric gives every test a fresh application and fresh preferences.
 */
package com.miterix.pillreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Clicks the view under root whose text is exactly text. */
    static boolean click(View root, String text) {
        // withText yields null when no view matches, and the && then returns false instead of
        // throwing; performClick is true only when a click listener ran.
        View view = AppStart.withText(root, text);
        return view != null && view.performClick();
    }

    /** Clicks the text in the newest showing dialog that has it. */
    static boolean clickInDialog(String text) {
        // The shown-dialog list keeps dialogs in the order they were shown, closed ones included.
        // Walking it backwards tries the newest first, and isShowing skips dismissed ones; the
        // method returns false when no dialog has the text.
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (dialogs.get(i).isShowing() && click(dialogs.get(i).getWindow().getDecorView(), text))
                return true;
        return false;
    }

    @Test
    public void firstRunStoresDefaultsAndASecondRunKeepsThem() {
        AppStart.splash();
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        assertTrue(ImageLoader.getInstance().isInited());
        String installTime = prefs.getInstallTime();
        assertFalse(installTime.isEmpty());
        assertTrue(prefs.getAlertSoundPath().endsWith("/raw/alert_tone1"));
        assertTrue(prefs.isAlarmOn());
        assertEquals(5, prefs.getSnoozeTimeIn());
        assertTrue(prefs.getArrayDateFormat().contains("dd MMM yyyy"));
        assertTrue(prefs.getArrayTimeFormat().contains("HH:mm"));
        assertTrue(prefs.getArrayAlarmSound().contains("alert_tone9"));
        assertEquals(10, prefs.getInstallDate().length());

        // Changing two stored values before the second splash run shows that the second run writes
        // neither the defaults nor a new install time over them.
        prefs.setSnoozeTimeIn(12);
        prefs.setAlarmOn(false);
        AppStart.splash();
        assertEquals(installTime, prefs.getInstallTime());
        assertEquals(12, prefs.getSnoozeTimeIn());
        assertFalse(prefs.isAlarmOn());
    }

    @Test
    public void skipOpensTheMainScreenWithItsDrawer() {
        MainActivity main = AppStart.mainScreen();
        AppPreferences prefs = new AppPreferences(main);
        assertFalse(prefs.isBackUpOn());
        // With a default of true, the test fails unless the restored flag was actually stored, and
        // stored as false.
        assertFalse(prefs.sharedPreferences.getBoolean(prefs.isRestored, true));
        assertEquals(main.getString(R.string.menuMedicine), MainActivity.titleText.getText().toString());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        MainActivity.menuButton.performClick();
        AppStart.idle(Duration.ofSeconds(1));
        drawer.computeScroll(); // a frame: the drawer's slide has run its course
        AppStart.idle(Duration.ZERO);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals(9, ((ListView) main.findViewById(R.id.list_menu)).getAdapter().getCount());
        // the next launch goes straight from the splash to the main screen
        SplashActivity splash = AppStart.splash();
        // getNextStartedActivity takes the intent the splash started, which on this launch names
        // MainActivity instead of the login screen.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignInWithNoBackupTurnsBackupOff() {
        LoginActivity login = AppStart.next(AppStart.splash(), LoginActivity.class);
        signIn(login);
        assertTrue(clickInDialog("Ok"));
        AppPreferences prefs = new AppPreferences(login);
        assertFalse(prefs.isBackUpOn());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignInWithABackupRestoresIt() {
        AppStart.fresh();
        Context context = RuntimeEnvironment.getApplication();
        PillDatabaseHelper db = PillDatabaseHelper.getInstance(context);
        // Only medi_name is given, so the other columns take their table defaults.
        db.getWritableDatabase().execSQL("INSERT INTO tbl_addreminder (medi_name) VALUES ('Backed up')");
        com.github.a.a.a_2.a(context, db, null).b();
        // Emptying the table means the row read back at the end can only come back through the
        // sign-in path.
        db.getWritableDatabase().execSQL("DELETE FROM tbl_addreminder");

        LoginActivity login = AppStart.next(AppStart.splash(), LoginActivity.class);
        signIn(login);
        assertTrue(clickInDialog("Yes"));
        // Advances the clock a second, so work posted after the Yes runs before the checks.
        AppStart.idle(Duration.ofSeconds(1));
        AppPreferences prefs = new AppPreferences(login);
        assertTrue(prefs.isBackUpOn());
        // Here the default is false, so the flag must be stored, and stored as true.
        assertTrue(prefs.sharedPreferences.getBoolean(prefs.isRestored, false));
        android.database.Cursor rows = new PillDatabaseHelper(context).getReadableDatabase()
                .rawQuery("SELECT medi_name FROM tbl_addreminder", null);
        assertTrue(rows.moveToFirst());
        assertEquals("Backed up", rows.getString(0));
        rows.close();
    }

    /**
     * Presses sign in and takes the intent the login screen started for a result. It checks that
     * the package manager resolves that intent, then hands back RESULT_OK with an empty data
     * intent and runs the queued tasks.
     */
    private static void signIn(LoginActivity login) {
        login.findViewById(R.id.btn_signin).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // the sign-in screen is declared, so a phone finds it
        assertNotNull(login.getPackageManager().resolveActivity(signIn, 0));
        // receiveResult finds the request code the intent was started with and delivers the result
        // to the login screen's onActivityResult.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        AppStart.idle(Duration.ZERO);
    }

    @Test
    public void turningTheAlarmSwitchOffCancelsTheAlarms() {
        MainActivity main = AppStart.mainScreen();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        new com.miterix.pillreminder.alert.SendAlertBroadcast().onReceive(main, new Intent());
        new com.miterix.pillreminder.reminder.SendReminder_Broadcast().onReceive(main, new Intent());
        // Each broadcast's onReceive, called with an empty intent, leaves one alarm scheduled, two
        // in all.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        ((SwitchCompat) main.findViewById(R.id.switch_alarm)).setChecked(false);
        assertFalse(new AppPreferences(main).isAlarmOn());
        // A null next alarm means the switch's listener cancelled both alarms, not just one.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
