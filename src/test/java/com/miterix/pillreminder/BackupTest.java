/*
 * Drives the sync screen of the main activity through its drawer and checks three results: the
 * backup copy file, the pending backup job, and the alarm that starts BackUpBroadcast. Each test
 * starts from AppStart.fresh and AppStart.mainScreen. The helpers then act as the user would: they
 * add or delete a medicine, tap drawer entries and dialog buttons, and answer the app's sign-in
 * request with a chosen result code. The backup job is run by calling onHandleWork directly, and
 * the tests then read the scheduled alarm and compare its trigger time with now. Copy contents are
 * checked by searching the raw file bytes for a medicine name.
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
import android.app.Instrumentation;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.JobIntentService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.miterix.pillreminder.model.Menu;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.reminder.BackUpBroadcast;
import com.miterix.pillreminder.reminder.BackUp_Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The sync screen (sign in, back up, restore, frequency) and the scheduled backup. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * One hour in milliseconds. Alarm delays are compared as multiples of it (24 for daily, 168 =
     * 7 × 24 for weekly, 720 = 30 × 24 for monthly), with a tolerance of HOUR / 60, one minute, so
     * the time spent between scheduling and asserting doesn't fail the test.
     */
    private static final long HOUR = 3600_000L;

    @Before
    public void setUp() {
        // Drops the database helper and job enqueuers left by earlier tests and makes background
        // tasks run inline, so each test works on its own database and scheduler.
        AppStart.fresh();
    }

    @Test
    public void restoreBringsBackAMedicineDeletedAfterTheBackup() {
        MainActivity main = AppStart.mainScreen();
        addMedicine(main, "Aspirin");

        openFromDrawer(main, R.string.menuSync);
        returnFromSignIn(main, Activity.RESULT_OK);      // opening the screen signs in and backs up
        assertTrue(backupCopy(main).isFile());

        deleteFirstMedicine(main);
        openFromDrawer(main, R.string.menuMedicine);
        assertFalse(shown(main, "Aspirin"));

        openFromDrawer(main, R.string.menuSync);
        // With sign-in cancelled, Restore goes through a confirmation, a fresh sign-in and then
        // the found-backup prompt, and the next four steps answer them in that order.
        returnFromSignIn(main, Activity.RESULT_CANCELED);
        main.findViewById(R.id.Linear_Restore).performClick();
        tapDialogButton("Yes");
        returnFromSignIn(main, Activity.RESULT_OK);
        tapDialogButton("Yes");                          // "Back Up Found! Do you want to restore?"

        openFromDrawer(main, R.string.menuMedicine);
        assertTrue(shown(main, "Aspirin"));
        openFromDrawer(main, R.string.menuSync);
        returnFromSignIn(main, Activity.RESULT_CANCELED);
        // The test expects the restore row to be GONE when the screen is reopened after a restore
        // and sign-in is cancelled.
        assertEquals(View.GONE, main.findViewById(R.id.Linear_Restore).getVisibility());
    }

    @Test
    public void backupRowBacksUpAndSchedulesTheNextBackup() {
        MainActivity main = AppStart.mainScreen();
        openFromDrawer(main, R.string.menuSync);
        returnFromSignIn(main, Activity.RESULT_CANCELED);
        // Sign-in was cancelled on opening, so nothing has been backed up yet.
        assertFalse(backupCopy(main).exists());

        main.findViewById(R.id.Linear_backup).performClick();
        tapDialogButton("Yes");
        returnFromSignIn(main, Activity.RESULT_OK);
        assertTrue(backupCopy(main).isFile());
        tapDialogButton("Cancel");                       // the copy is offered back; keep the data

        JobScheduler jobs = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The backup row is expected to leave a pending job under id 51 that targets
        // BackUp_Service.
        JobInfo job = jobs.getPendingJob(51);
        assertNotNull(job);
        assertEquals(BackUp_Service.class.getName(), job.getService().getClassName());
        // Running the job arms the BackUpBroadcast alarm; with no frequency chosen, the delay is
        // the daily 24 hours.
        runBackupJob();
        assertEquals(24 * HOUR, backupAlarm(main).triggerAtTime - System.currentTimeMillis(), HOUR / 60);
    }

    @Test
    public void frequencySwitchesActAsOneChoiceThatSetsTheNextBackup() {
        MainActivity main = AppStart.mainScreen();
        // The refill screen is opened first so the selection check below proves that its drawer
        // row was unmarked again.
        openFromDrawer(main, R.string.txtRefillHeader);
        openFromDrawer(main, R.string.menuSync);
        returnFromSignIn(main, Activity.RESULT_CANCELED);
        // the drawer marks this screen's row alone
        assertTrue(MainActivity.menuItems.get(4).is_select());
        assertEquals(1, MainActivity.menuItems.stream().filter(Menu::is_select).count());
        assertTrue(checked(main, R.id.switch_daily));    // daily until another is chosen

        // Choosing never turns daily off, and the job run afterwards leaves no backup alarm at
        // all.
        main.findViewById(R.id.switch_never).performClick();
        assertTrue(checked(main, R.id.switch_never));
        assertFalse(checked(main, R.id.switch_daily));
        runBackupJob();
        assertNull(backupAlarm(main));

        main.findViewById(R.id.switch_weekly).performClick();
        main.findViewById(R.id.switch_weekly).performClick();  // the chosen one stays on
        assertTrue(checked(main, R.id.switch_weekly));
        assertFalse(checked(main, R.id.switch_never));
        runBackupJob();
        assertEquals(168 * HOUR, backupAlarm(main).triggerAtTime - System.currentTimeMillis(), HOUR / 60);

        main.findViewById(R.id.switch_monthly).performClick();
        runBackupJob();
        assertEquals(720 * HOUR, backupAlarm(main).triggerAtTime - System.currentTimeMillis(), HOUR / 60);
        AppPreferences prefs = new AppPreferences(main);
        // The choice is stored in preferences as four flags, and exactly one of them is set.
        assertTrue(prefs.isMonthly() && !prefs.isNever() && !prefs.isDaily() && !prefs.isWeekly());
    }

    @Test
    public void backupAlarmWithBackupOnRearmsAndWritesANewCopy() throws Exception {
        MainActivity main = AppStart.mainScreen();
        openFromDrawer(main, R.string.menuSync);
        returnFromSignIn(main, Activity.RESULT_OK);      // backup on, first copy
        addMedicine(main, "Ibuprofen");
        // The first copy was written at sign-in, before Ibuprofen was added, so it can't hold the
        // name yet.
        assertFalse(copyHolds(main, "Ibuprofen"));
        runBackupJob();

        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Firing the alarm delivers the broadcast, and idling lets it run. It writes a fresh copy
        // and arms the next alarm a day ahead.
        shadowOf(alarms).fireAlarm(backupAlarm(main));
        AppStart.idle(Duration.ZERO);
        assertTrue(copyHolds(main, "Ibuprofen"));
        assertEquals(24 * HOUR, backupAlarm(main).triggerAtTime - System.currentTimeMillis(), HOUR / 60);
    }

    @Test
    public void backupAlarmWritesNoCopyWhileBackupIsOffOrSetToNever() throws Exception {
        MainActivity main = AppStart.mainScreen();
        main.sendBroadcast(new Intent(main, BackUpBroadcast.class));   // backup never turned on
        AppStart.idle(Duration.ZERO);
        // Without a sign-in, the broadcast writes nothing.
        assertFalse(backupCopy(main).exists());

        openFromDrawer(main, R.string.menuSync);
        returnFromSignIn(main, Activity.RESULT_OK);      // backup on, first copy
        // The copy from the sign-in above exists, so copyHolds can read it; it must still lack the
        // medicine added after never was chosen.
        main.findViewById(R.id.switch_never).performClick();
        addMedicine(main, "Ibuprofen");
        main.sendBroadcast(new Intent(main, BackUpBroadcast.class));
        AppStart.idle(Duration.ZERO);
        assertFalse(copyHolds(main, "Ibuprofen"));
    }

    @Test
    public void withoutNetworkTheSyncScreenNeitherSignsInNorBacksUp() {
        MainActivity main = AppStart.mainScreen();
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        openFromDrawer(main, R.string.menuSync);
        // Opening the screen offline starts no sign-in.
        assertNull(signInRequest(main));

        main.findViewById(R.id.Linear_backup).performClick();
        // The two rows report the missing network with different messages: backup uses the
        // NoNetwork string resource and restore uses a fixed text.
        assertEquals(main.getString(R.string.NoNetwork), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.Linear_Restore).performClick();
        assertEquals("Please connect to internet!", ShadowToast.getTextOfLatestToast());
        assertFalse(backupCopy(main).exists());
    }

    // ---- the user's steps ----

    /** Adds a medicine through the add form: name, dose and instruction, then the default times. */
    static void addMedicine(MainActivity main, String name) {
        // Dose "1"; the instruction and the default times come from toSecondPage and the form's
        // second page.
        AppStart.toSecondPage(main, name, "1");
        main.findViewById(R.id.btn_save).performClick();
        AppStart.idle(Duration.ofMillis(500));          // AppStart runs the save task in step
        tapDialogButton("OK");                          // "Saved!"
        // Gives the main looper a second to run work posted after the dialog closes.
        AppStart.idle(Duration.ofSeconds(1));
    }

    /** Deletes the first medicine of the all-medicines list through its Delete button. */
    static void deleteFirstMedicine(MainActivity main) {
        openFromDrawer(main, R.string.txt_allmedi);
        // findViewById returns the first Linear_delete in the tree, which is the delete button of
        // the first row.
        main.findViewById(R.id.Linear_delete).performClick();
        tapDialogButton("Yes, delete!");
        AppStart.idle(Duration.ofSeconds(1));
    }

    /** Taps the drawer entry with this title. */
    static void openFromDrawer(MainActivity main, int title) {
        ListView menu = main.findViewById(R.id.list_menu);
        // Matches the drawer row by its title text rather than its position, then idles so work
        // posted by the click can run.
        shadowOf(menu).clickFirstItemContainingText(main.getString(title));
        AppStart.idle(Duration.ofMillis(500));
    }

    /** The Google sign-in screen the app started covers it, then hands back this result. */
    static void returnFromSignIn(MainActivity main, int resultCode) {
        // Reads and drains the queue of activities started for a result; the assertion fails the
        // test if the screen never asked for sign-in.
        ShadowActivity.IntentForResult request = signInRequest(main);
        assertNotNull("sign-in started", request);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The result is delivered between a pause and a resume, as when the user returns from
        // another activity, so code in onResume sees the new state.
        instrumentation.callActivityOnPause(main);
        shadowOf(main).receiveResult(request.intent, resultCode, new Intent());
        instrumentation.callActivityOnResume(main);
        AppStart.idle(Duration.ZERO);
    }

    /** The last activity started for a result since the last look, or null. */
    static ShadowActivity.IntentForResult signInRequest(MainActivity main) {
        // The loop drains the whole queue and keeps the last real request, so a later call only
        // sees requests made after this one.
        ShadowActivity.IntentForResult found = null;
        for (ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult(); next != null;
                next = shadowOf(main).getNextStartedActivityForResult()) {
            // A request code of -1 asks for no result (a plain startActivity call), so those
            // entries are skipped.
            if (next.requestCode != -1) {
                found = next;
            }
        }
        return found;
    }

    static void tapDialogButton(String text) {
        // Uses the newest dialog that is still showing. The button is looked up by its exact label
        // in the dialog's decor view and tapped, and the looper is idled so the click's follow-up
        // work runs.
        Dialog dialog = openDialog();
        assertNotNull("a dialog is open", dialog);
        Button button = findButton(dialog.getWindow().getDecorView(), text);
        assertNotNull("button " + text, button);
        button.performClick();
        AppStart.idle(Duration.ZERO);
    }

    /** The dialog opened last that is still open, or null. */
    static Dialog openDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Shown dialogs are listed in the order they were opened, so walking backwards finds the
        // newest; a dismissed dialog is passed over, which lets the dialog beneath it be answered
        // next.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static Button findButton(View view, String text) {
        // The whole label must match, and isShown excludes buttons that are hidden themselves or
        // inside a hidden parent.
        if (view instanceof Button && text.contentEquals(((Button) view).getText()) && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a visible text on the main screen contains this text. */
    static boolean shown(MainActivity main, String text) {
        // Only views inside main_frame are searched.
        return shown(main.findViewById(R.id.main_frame), text);
    }

    private static boolean shown(View view, String text) {
        // Uses contains, not equals, so a name inside a longer text still counts.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shown(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean checked(MainActivity main, int id) {
        // The cast to CompoundButton covers the frequency switches.
        return ((android.widget.CompoundButton) main.findViewById(id)).isChecked();
    }

    /** Runs the backup job the way the system runs a pending JobIntentService job. */
    private static void runBackupJob() {
        try {
            // setupService creates the service and runs its onCreate before the work is handled.
            BackUp_Service service = Robolectric.setupService(BackUp_Service.class);
            // onHandleWork isn't public, so it is called by reflection, on the test thread, with
            // an empty intent, which skips the enqueue step.
            Method handle = BackUp_Service.class.getDeclaredMethod("onHandleWork", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, new Intent());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The pending alarm that starts BackUpBroadcast, or null. */
    private static ShadowAlarmManager.ScheduledAlarm backupAlarm(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Scans every scheduled alarm and matches the component class of the intent saved in its
        // PendingIntent; intents with no component are skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null
                    && BackUpBroadcast.class.getName().equals(intent.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    private static boolean copyHolds(Context context, String text) throws Exception {
        byte[] bytes = Files.readAllBytes(backupCopy(context).toPath());
        // ISO_8859_1 maps each byte to one char, so any file decodes and an ASCII name stored in
        // the database file shows up as a substring.
        return new String(bytes, StandardCharsets.ISO_8859_1).contains(text);
    }

    /** Where the backup manager keeps its copy of the database. */
    private static File backupCopy(Context context) {
        // Falls back to the internal files dir when no external dir is available; the copy sits at
        // backup/pillreminder_db under it.
        File base = context.getExternalFilesDir(null);
        return new File(new File(base != null ? base : context.getFilesDir(), "backup"), "pillreminder_db");
    }
}
