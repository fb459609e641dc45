/*
 * Drives the app's reminder machinery end to end under Robolectric: medicines are added through
 * the real form, queued JobIntentService work is run by reflection, scheduled AlarmManager alarms
 * are fired through the shadow, and the resulting notifications, jobs, alarms, media players and
 * database rows are checked. setUp fetches the system services, makes every media source report a
 * ten-minute length and records each MediaPlayer created. Helpers find a scheduled alarm by the
 * receiver class in its saved intent and a pending job by its id. fire can first arm an alarm by
 * running the service that schedules it. Dose times come from the real wall clock, so now() waits
 * out the last twenty seconds of a minute.
 */
package com.miterix.pillreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.JobIntentService;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.miterix.pillreminder.alert.AlarmRec;
import com.miterix.pillreminder.alert.AlertService;
import com.miterix.pillreminder.alert.SendAlertBroadcast;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.reminder.BackUpBroadcast;
import com.miterix.pillreminder.reminder.Reminder_Service;
import com.miterix.pillreminder.reminder.SendReminder_Broadcast;
import com.miterix.pillreminder.reminder.startReminderServiceRepeat;
import com.miterix.pillreminder.util.AppUtils;
import com.skyfishjy.library.RippleBackground;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import antistatic.spinnerwheel.WheelHorizontalView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The dose tick, the alarm screen, snooze, the refill reminder, the watchdog, boot and the switch. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    private Application app;
    private AlarmManager alarms;
    private NotificationManager notifications;
    private JobScheduler jobs;
    /**
     * Filled in creation order by the listener set in setUp, so its last element is the player the
     * newest screen made; each test gets a new instance and so an empty list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppStart.fresh();
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Every tone is a ten-minute sound; the players made are kept to look at.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // The listener is set on ShadowMediaPlayer as a whole, so it catches players created by
        // activities and services, not only by this test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The phone's alarm volume is up; at zero both alarm screens stay silent.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
    }

    // ---- the jobs, each from its real trigger ----

    @Test
    public void doseTickPostsTheNotificationAndItsTapOpensTheMainScreen() throws Exception {
        // Due this minute, so the first tick finds it; refill off and stock and level 0 leave both
        // wheels untouched.
        addMedicine(AppStart.mainScreen(), "Aspirin", now(), false, 0, 0);
        // The main screen enqueued the tick service; its work arms the watchdog and fires the tick.
        assertNotNull(pendingJob(89));
        // Runs AlertService's onHandleWork directly instead of waiting for the job to be
        // scheduled.
        work(AlertService.class);
        JobInfo watchdog = pendingJob(18);
        // 20 * 60 * 1000 = 1,200,000 ms, a twenty-minute repeat period.
        assertEquals(20 * 60 * 1000, watchdog.getIntervalMillis());
        assertTrue(watchdog.isPersisted());
        // No arming here: the alarm AlertService just scheduled must exist, or the assertion
        // inside fire fails.
        fire(SendAlertBroadcast.class);

        // Dose and refill notifications are both read back under id 1002 in this file.
        Notification notification = shadowOf(notifications).getNotification(1002);
        assertEquals("It's time to take medicine", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("PillReminder_channel_1", notification.getChannelId());
        // The tick re-armed itself for the start of the next minute.
        long next = alarm(SendAlertBroadcast.class).getTriggerAtMs();
        // A multiple of 60,000 ms in epoch time is a whole minute; fired at 10:15:23 the next
        // trigger is 10:16:00, within the following 60 s.
        assertEquals(0, next % 60_000);
        assertTrue(next > System.currentTimeMillis() && next <= System.currentTimeMillis() + 60_000);

        // Sending the content PendingIntent records the activity start, which
        // getNextStartedActivity then returns.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The default is true, so this passes only when the extra is present and explicitly false.
        assertFalse(tap.getBooleanExtra("isAlarm", true));
    }

    @Test
    public void alarmScreenPlaysTheToneAndSwipingRightMarksTheDoseTaken() throws Exception {
        // openAlarmScreen builds the screen last, so the newest recorded player is the one it
        // started.
        MainActivity alert = openAlarmScreen();
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // Compared against the stored preference, so the test follows whichever tone the settings
        // hold.
        assertEquals(DataSource.toDataSource(app, Uri.parse(new AppPreferences(app).getAlertSoundPath())),
                shadowOf(player).getDataSource());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(((RippleBackground) alert.findViewById(R.id.rippleBg)).isRippleAnimationRunning());
        // Read before the swipe; addMedicine sets a dose of 2, hence stock - 2 afterwards.
        int stock = stock();

        swipe(alert, true);

        assertEquals(1, historyCount("medihistory_isTaken = 1"));
        assertEquals(stock - 2, stock());
        // After taking the dose the alarm screen gives way to the today fragment.
        assertNotNull(alert.getSupportFragmentManager().findFragmentByTag("TodayMedicineFragment"));
    }

    @Test
    public void swipingLeftSnoozesForTheSetMinutesAndClosesTheScreen() throws Exception {
        MainActivity alert = openAlarmScreen();

        swipe(alert, false);

        ScheduledAlarm snooze = alarm(AlarmRec.class);
        // The snooze length checked here is 5 * 60 * 1000 = 300,000 ms; the 10 s tolerance absorbs
        // the time between the swipe and this read.
        long expected = System.currentTimeMillis() + 5 * 60 * 1000;
        assertTrue(Math.abs(snooze.getTriggerAtMs() - expected) < 10_000);
        assertTrue(alert.isFinishing());
        // A snooze writes no taken-dose history row.
        assertEquals(0, historyCount("medihistory_isTaken = 1"));
    }

    @Test
    public void lowStockRaisesTheRefillNotificationAndItsTapShowsTheRefillScreen() throws Exception {
        // Stock 3 and remind level 3: at the level, which the last test shows is enough to
        // trigger.
        addMedicine(AppStart.mainScreen(), "Vitamin", laterTime(), true, 3, 3);
        work(Reminder_Service.class);
        fire(SendReminder_Broadcast.class);

        Notification notification = shadowOf(notifications).getNotification(1002);
        assertEquals("Medicines running low please refill medicine!",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Re-armed an hour ahead.
        assertTrue(alarm(SendReminder_Broadcast.class).getTriggerAtMs() > System.currentTimeMillis() + 59 * 60 * 1000);

        notification.contentIntent.send();
        // The tap's intent is built into a fresh MainActivity; idling lets it attach the refill
        // fragment.
        MainActivity refill = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AppStart.idle(Duration.ZERO);
        assertNotNull(refill.getSupportFragmentManager().findFragmentByTag("RefillMedicineFragment"));
    }

    @Test
    public void watchdogFiresBothTicksAndPushesTheBackupAlarm() {
        AppStart.mainScreen();
        AppPreferences prefs = new AppPreferences(app);
        prefs.setBackUpOn(true);
        prefs.setDaily(true);
        // Removes what the main screen scheduled, so every alarm read below comes from the
        // watchdog run.
        clearAlarms();

        // Calls the watchdog job's body directly, with no JobParameters.
        Robolectric.setupService(startReminderServiceRepeat.class).onStartJob(null);

        long now = System.currentTimeMillis();
        // A trigger at or before now means the tick is due immediately.
        assertTrue(alarm(SendAlertBroadcast.class).getTriggerAtMs() <= now);
        assertTrue(alarm(SendReminder_Broadcast.class).getTriggerAtMs() <= now);
        long backup = alarm(BackUpBroadcast.class).getTriggerAtMs() - now;
        // 24 * 3600 * 1000 = 86,400,000 ms: with daily backup on, the backup alarm lands a day
        // ahead, within 10 s.
        assertTrue(Math.abs(backup - 24 * 3600 * 1000L) < 10_000);
    }

    @Test
    public void bootAndClockChangesReArmTheTicks() {
        AppStart.mainScreen();
        AppPreferences prefs = new AppPreferences(app);

        // Cancelling first means any pending job found afterwards can only come from the
        // broadcast.
        jobs.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Lets the queued broadcast reach the app's receiver.
        AppStart.idle(Duration.ZERO);
        assertNotNull(pendingJob(89));
        assertNotNull(pendingJob(88));

        jobs.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        AppStart.idle(Duration.ZERO);
        assertNotNull(pendingJob(89));
        assertNotNull(pendingJob(88));

        // With alarms off only the backup is queued, and only when backup is on.
        prefs.setAlarmOn(false);
        prefs.setBackUpOn(true);
        jobs.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppStart.idle(Duration.ZERO);
        assertNull(pendingJob(89));
        assertNull(pendingJob(88));
        assertNotNull(pendingJob(51));
    }

    @Test
    public void switchingAlarmsOffCancelsBothTicks() throws Exception {
        MainActivity main = AppStart.mainScreen();
        work(AlertService.class);
        // Both services run so both tick alarms exist before the switch is turned off.
        work(Reminder_Service.class);
        assertNotNull(alarm(SendAlertBroadcast.class));
        assertNotNull(alarm(SendReminder_Broadcast.class));

        ((SwitchCompat) main.findViewById(R.id.switch_alarm)).setChecked(false);

        assertNull(alarm(SendAlertBroadcast.class));
        assertNull(alarm(SendReminder_Broadcast.class));
    }

    @Test
    public void withTheDeviceLockedTheAlarmOpensTheLockScreenAlertWithTheDaysDosesAndBackOpensTheSplash() throws Exception {
        MainActivity main = AppStart.mainScreen();
        addMedicine(main, "Insulin", "08:00 PM", false, 0, 0);
        // Insulin at 08:00 PM is not due now, so it reaches the alert only as one of the day's
        // doses, not through the tick.
        AppStart.idle(Duration.ofSeconds(3));
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // fireAlarm adds Aspirin due now; with the keyguard locked the alarm starts AlertActivity
        // instead of MainActivity.
        Intent started = fireAlarm(main);
        assertEquals(AlertActivity.class.getName(), started.getComponent().getClassName());
        // Closed within its first second, the alert never starts its tone.
        Robolectric.buildActivity(AlertActivity.class, started).setup().get().onBackPressed();
        // Two seconds pass after the early back press, so a delayed tone start would have fired by
        // now.
        AppStart.idle(Duration.ofSeconds(2));
        for (MediaPlayer player : players)
            assertFalse(player.isPlaying());

        // A second alert from the same intent, this time left open past its first second.
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, started).setup().get();
        AppStart.idle(Duration.ofSeconds(2));

        assertTrue((alert.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        // AlertActivity keeps its player in a static field, not in the players list.
        assertTrue(AlertActivity.alarmPlayer.isPlaying());
        assertTrue(AlertActivity.alarmPlayer.isLooping());
        View list = alert.findViewById(R.id.listviewMyPill1);
        // withText searches the whole list view, so these only prove the texts appear somewhere in
        // it.
        assertNotNull(AppStart.withText(list, "Evening"));
        assertNotNull(AppStart.withText(list, "Insulin"));
        assertNotNull(AppStart.withText(list, "Aspirin"));

        alert.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void atZeroAlarmVolumeTheAlarmScreenNeitherRingsNorVibrates() throws Exception {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        // The screen still opens and passes openAlarmScreen's checks; only sound and vibration are
        // off.
        openAlarmScreen();
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        for (MediaPlayer player : players)
            assertFalse(player.isPlaying());
    }

    @Test
    public void eachAlarmCarriesTheDosesOfItsOwnTick() throws Exception {
        // The first alarm has already fired; Insulin is added after it from a reopened main
        // screen.
        fireAlarm(AppStart.mainScreen());
        addMedicine(reopen(), "Insulin", now(), false, 0, 0);
        // Arms only if no tick alarm is left, then fires the tick that now sees Insulin.
        fire(SendAlertBroadcast.class, true);
        // The AlarmRec alarm's saved intent carries the tick's doses as the "myPills" extra.
        assertTrue(shadowOf(alarm(AlarmRec.class).operation).getSavedIntent().getStringExtra("myPills").contains("Insulin"));
    }

    @Test
    public void onlyDosesDueThisMinuteAreAlertedAndOnlyWhileAlarmsAreOn() throws Exception {
        addMedicine(AppStart.mainScreen(), "Later", laterTime(), false, 0, 0);
        // Two hours away: no notification, yet the tick re-arms itself.
        fire(SendAlertBroadcast.class, true);
        assertNull(shadowOf(notifications).getNotification(1002));
        assertNotNull(alarm(SendAlertBroadcast.class));

        addMedicine(reopen(), "Now", now(), false, 0, 0);
        new AppPreferences(app).setAlarmOn(false);
        // The tick fires once more with alarms switched off after Now was added.
        fire(SendAlertBroadcast.class, true);
        // Alarms off: no alert, and the chain stops.
        assertNull(shadowOf(notifications).getNotification(1002));
        assertNull(alarm(SendAlertBroadcast.class));
    }

    @Test
    public void refillReminderOnlyForRefillMedicinesAtOrBelowTheirLevel() throws Exception {
        addMedicine(AppStart.mainScreen(), "NoRefill", laterTime(), false, 1, 0);
        // Refill off, stock 1, level untouched: no refill notification.
        fire(SendReminder_Broadcast.class, true);
        assertNull(shadowOf(notifications).getNotification(1002));

        addMedicine(reopen(), "Above", laterTime(), true, 4, 3);
        // No arming needed: the previous firing re-armed the hourly tick.
        fire(SendReminder_Broadcast.class);
        assertNull(shadowOf(notifications).getNotification(1002));

        addMedicine(reopen(), "AtLevel", laterTime(), true, 3, 3);
        fire(SendReminder_Broadcast.class);
        // Stock 3 at level 3 is the first case here that notifies.
        assertNotNull(shadowOf(notifications).getNotification(1002));
        // The same firing also sets the preference that makes the refill screen show.
        assertTrue(new AppPreferences(app).isShowRefillReminderFrag());
    }

    // ---- helpers ----

    /**
     * A medicine added through the form (page 0, Next, page 1, Save): dose 2, once a day at the
     * given "hh:mm AM" time, refill on or off, and the stock and remind-me level picked on their
     * wheels when above 0.
     */
    private static void addMedicine(MainActivity main, String name, String time, boolean refill, int stock, int level) {
        // Fills page 0 with the name and dose "2", then goes to page 1.
        AppStart.toSecondPage(main, name, "2");
        main.findViewById(R.id.tv_time1).performClick();
        AppStart.idle(Duration.ZERO);
        RecyclerView times = main.findViewById(R.id.horizontalListView);
        // The first row of the time list opens the TimePickerDialog.
        times.getChildAt(0).findViewById(R.id.tv_Time).performClick();
        AppStart.idle(Duration.ZERO);
        TimePickerDialog picker = (TimePickerDialog) main.getFragmentManager().findFragmentByTag("Timepickerdialog");
        Calendar at = Calendar.getInstance();
        at.setTime(AppUtils.parseDateOrNow(time, "hh:mm a"));
        // Calls the listener directly with the 24-hour clock; "08:00 PM" parses to HOUR_OF_DAY 20,
        // MINUTE 0, seconds 0.
        picker.getOnTimeSetListener().onTimeSet(picker, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), 0);
        // Calling the listener does not close the picker, so it is dismissed by hand.
        picker.dismiss();
        AppStart.idle(Duration.ZERO);

        if (refill) {
            main.findViewById(R.id.switch_Refill).performClick();
            AppStart.idle(Duration.ZERO);
        }
        if (stock > 0)
            pickOnWheel(main.findViewById(R.id.edt_unitStock), stock);
        if (level > 0)
            pickOnWheel(main.findViewById(R.id.edt_remindMe), level);
        main.findViewById(R.id.btn_save).performClick();
        AppStart.idle(Duration.ofSeconds(1));
    }

    private static void pickOnWheel(View field, int units) {
        field.performClick();
        AppStart.idle(Duration.ZERO);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelHorizontalView) wheel.findViewById(R.id.wheel_unit)).setCurrentItem(units - 1);
        wheel.findViewById(R.id.tv_ok).performClick();
        AppStart.idle(Duration.ZERO);
    }

    /** The app opened again from the launcher (the login screen is past): its main screen. */
    private static MainActivity reopen() {
        // Goes through the splash screen to a new MainActivity, as a launcher start would.
        return AppStart.next(AppStart.splash(), MainActivity.class);
    }

    /** With the device unlocked, the alarm opens the main screen's alarm screen. */
    private MainActivity openAlarmScreen() throws Exception {
        Intent started = fireAlarm(AppStart.mainScreen());
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is built into a new MainActivity; swipeLayout's presence shows it
        // opened as the alarm screen.
        MainActivity alert = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        AppStart.idle(Duration.ofSeconds(1));
        assertNotNull(alert.findViewById(R.id.swipeLayout));
        return alert;
    }

    /** A medicine due now in alarm style, its tick and the scheduled alarm fired: what the alarm starts. */
    private Intent fireAlarm(MainActivity main) throws Exception {
        addMedicine(main, "Aspirin", now(), false, 0, 0);
        // With alert style "1" the tick posts no notification; the assertion below checks 1002
        // stays empty and the AlarmRec alarm is fired.
        new AppPreferences(app).setAlertStyle("1");
        fire(SendAlertBroadcast.class, true);
        assertNull(shadowOf(notifications).getNotification(1002));
        fire(AlarmRec.class);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Default false: the started activity must be flagged as an alarm.
        assertTrue(started.getBooleanExtra("isAlarm", false));
        return started;
    }

    /** This minute as the form writes it; waits past a minute boundary that is too near. */
    private static String now() {
        // After second 40 it sleeps in 500 ms steps; at 10:15:45 it waits until 10:16:00, leaving
        // about twenty seconds before the minute changes.
        while (Calendar.getInstance().get(Calendar.SECOND) > 40) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // English "hh:mm aa" gives e.g. "08:05 PM", the form addMedicine parses with "hh:mm a".
        return new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(new Date());
    }

    /** A time two hours from now, never due during the test. */
    private static String laterTime() {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 2);
        return new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(later.getTime());
    }

    /** Drags the alarm screen's slider two thirds of its width to one side and lets go. */
    private static void swipe(MainActivity alert, boolean toRight) {
        View slider = alert.findViewById(R.id.swipeLayout);
        float from = slider.getWidth() / 2f;
        // Two thirds of the width past the centre: width 900 gives from 450 and to 1050 to the
        // right or -150 to the left.
        float to = toRight ? from + slider.getWidth() * 2 / 3f : from - slider.getWidth() * 2 / 3f;
        float y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // A move at the midpoint, then the end, 50 ms apart, so the slider sees a drag rather than
        // a jump.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, y, 0));
        // One second lets the slider's release and the action it triggers run.
        AppStart.idle(Duration.ofSeconds(1));
    }

    /** Runs a queued JobIntentService's work the way its job would. */
    private static void work(Class<? extends JobIntentService> type) throws Exception {
        JobIntentService service = Robolectric.setupService(type);
        // onHandleWork is protected, hence the reflection; invoking the base class's declared
        // method dispatches to the subclass override.
        Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        // An empty Intent: the work tested here reads nothing from it.
        onHandleWork.invoke(service, new Intent());
        AppStart.idle(Duration.ZERO);
    }

    private ScheduledAlarm alarm(Class<?> receiver) {
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Matches on the class of the saved intent's component, returning the first scheduled
            // alarm for that receiver or null when none is.
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                return alarm;
        }
        return null;
    }

    private void fire(Class<?> receiver) {
        fire(receiver, false);
    }

    /** Fires the receiver's scheduled alarm, arming it first (as its service does) when asked. */
    private void fire(Class<?> receiver, boolean arm) {
        // Arms only when missing, so an alarm already scheduled is not scheduled a second time.
        if (arm && alarm(receiver) == null) {
            try {
                // Any receiver other than SendAlertBroadcast is armed by Reminder_Service.
                work(receiver == SendAlertBroadcast.class ? AlertService.class : Reminder_Service.class);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        ScheduledAlarm alarm = alarm(receiver);
        assertNotNull(receiver.getSimpleName() + " alarm", alarm);
        // Delivers the alarm's PendingIntent; idling lets the receiver and any work it queues run.
        shadowOf(alarms).fireAlarm(alarm);
        AppStart.idle(Duration.ZERO);
    }

    private void clearAlarms() {
        // Cancels by each alarm's PendingIntent.
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            alarms.cancel(alarm.operation);
    }

    private JobInfo pendingJob(int id) {
        for (JobInfo job : jobs.getAllPendingJobs()) {
            if (job.getId() == id)
                return job;
        }
        return null;
    }

    private int historyCount(String where) {
        Cursor c = PillDatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM tbl_medihistory WHERE " + where, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    private int stock() {
        Cursor c = PillDatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT medi_unit_instock FROM tbl_addreminder WHERE medi_name = 'Aspirin'", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

}
