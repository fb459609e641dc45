/*
 * Background work queued by enqueueAlert that starts two repeating mechanisms. One is a persisted
 * periodic job run by startReminderServiceRepeat; the other is an immediate exact alarm to
 * SendAlertBroadcast, which then re-arms itself each minute. The intent reaches the job class only
 * through its static repeatIntent field, set before the job is scheduled.
 */
package com.miterix.pillreminder.alert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.JobIntentService;

import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.reminder.startReminderServiceRepeat;

import java.util.Calendar;

public class AlertService extends JobIntentService {

    private static Context appContext;

    public static void enqueueAlert(Context context, Intent intent) {
        DebugLog.log("AlertService", " enqueueWork calleddd.....");
        appContext = context;

        // JobIntentService needs one fixed job id per service class; 89 is that id here.
        enqueueWork(context, AlertService.class, 89, intent);
    }

    @Override
    protected final void onHandleWork(Intent intent) {
        DebugLog.log("AlertService", " onHandleWork calleddd.....");

        DebugLog.log("AlertService", "onStart");

        ComponentName serviceComponent = new ComponentName(getApplicationContext(), startReminderServiceRepeat.class);
        // Arguments to JobService
        startReminderServiceRepeat.repeatIntent = intent;
        // Scheduling again with id 18 replaces the existing job instead of adding another.
        JobInfo.Builder builder = new JobInfo.Builder(18, serviceComponent);
        // 20 * 60 * 1000 = 1,200,000 ms, so the job runs every 20 minutes. setPersisted keeps the
        // job across reboots, which needs the boot-completed permission.
        builder.setPeriodic(20 * 60 * 1000);
        builder.setPersisted(true);

        JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.schedule(builder.build());
        }
        // The calendar is left unmodified, so the trigger is now and the alarm fires at once. The
        // intent and request code 0 match SendAlertBroadcast's re-arm, so this replaces any
        // pending minute alarm rather than starting a second chain.
        Calendar triggerTime = Calendar.getInstance();
        Intent alertIntent = new Intent(getApplicationContext(), SendAlertBroadcast.class);
        PendingIntent alertPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, alertIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime.getTimeInMillis(), alertPendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime.getTimeInMillis(), alertPendingIntent);
            } else alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime.getTimeInMillis(), alertPendingIntent);
        }
    }

}
