/*
 * Re-arms the app's alarms from a JobScheduler job. While alarms are on, it sets
 * SendAlertBroadcast and SendReminder_Broadcast to fire immediately. While backup is on and the
 * frequency is not never, it sets BackUpBroadcast one interval ahead. All of this runs
 * synchronously in onStartJob. Each PendingIntent matches the one its receiver builds for itself,
 * so every call replaces a pending alarm rather than adding one.
 */
package com.miterix.pillreminder.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.miterix.pillreminder.alert.SendAlertBroadcast;
import com.miterix.pillreminder.prefs.AppPreferences;

import java.util.Calendar;

public class startReminderServiceRepeat extends JobService {

    AppPreferences settings;
    public static Intent repeatIntent;

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.e("jobschedulerepeat", "onReceive");

        // The backup block below reads settings too, so it must be assigned before either check.
        settings = new AppPreferences(getApplicationContext());
        if (settings.isAlarmOn()) {

            // No time is added here, so both alarms below fire at once; SendReminder_Broadcast
            // then moves itself forward hourly.
            Calendar current = Calendar.getInstance();

            AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

            Intent i = new Intent(getApplicationContext(), SendAlertBroadcast.class);
            // Both alarms use request code 0, but their intents name different receivers. The two
            // PendingIntents therefore differ, and setting the second does not replace the first.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, i, 0);

            if (alarm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarm.setExact(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), pendingIntent);
                } else {
                    alarm.set(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), pendingIntent);
                }
            }

            Intent reminderIntent = new Intent(getApplicationContext(), SendReminder_Broadcast.class);
            PendingIntent reminderPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, reminderIntent, 0);

            AlarmManager reminderAlarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

            if (reminderAlarm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    reminderAlarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), reminderPendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    reminderAlarm.setExact(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), reminderPendingIntent);
                } else {
                    reminderAlarm.set(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), reminderPendingIntent);
                }
            }


        }

        // This check is independent of the alarm setting, so backup is still rescheduled while
        // reminders are off.
        if (settings.isBackUpOn()) {

            if (!settings.isNever()) {

                Calendar current = Calendar.getInstance();

                // Same hours as BackUpBroadcast: 24, 168 or 720. If no frequency is set, nothing
                // is added and the alarm fires now.
                if (settings.isDaily()) {
                    current.add(Calendar.HOUR, 24);
                } else if (settings.isWeekly()) {
                    current.add(Calendar.HOUR, 168);
                } else if (settings.isMonthly()) {
                    current.add(Calendar.HOUR, 720);
                }

                AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

                Intent i = new Intent(getApplicationContext(), BackUpBroadcast.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, i, 0);

                if (alarm != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), pendingIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarm.setExact(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), pendingIntent);
                    } else {
                        alarm.set(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), pendingIntent);
                    }
                }

            }
        }

        // Returning false tells JobScheduler that no work continues on another thread, so the job
        // is finished when this method returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks JobScheduler to reschedule the job if it is stopped before
        // finishing.
        return true;
    }
}
