/*
 * Makes SendReminder_Broadcast run almost at once: onHandleWork takes the current time, adds
 * nothing, and sets an exact wakeup alarm for it. From there the receiver re-arms itself every
 * hour while alarms are on. Work enters through enqueueReminder under job id 88.
 */
package com.miterix.pillreminder.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.JobIntentService;

import com.miterix.pillreminder.data.DebugLog;

import java.util.Calendar;

public class Reminder_Service extends JobIntentService {

    private static Context context;

    public static void enqueueReminder(Context context, Intent work) {
        DebugLog.log("Reminder_Service", " enqueueWork calleddd.....");
        Reminder_Service.context = context;
        enqueueWork(context, Reminder_Service.class, 88, work);
    }

    @Override
    protected final void onHandleWork(Intent intent) {
        DebugLog.log("Reminder_Service", " onHandleWork calleddd.....");

        DebugLog.log("Reminder_Service", "onStart");

        Calendar current = Calendar.getInstance();

        Intent i = new Intent(getApplicationContext(), SendReminder_Broadcast.class);
        // Request code 0 with this intent matches the PendingIntent that SendReminder_Broadcast
        // and startReminderServiceRepeat build, so the three share one alarm and the latest call
        // wins.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, i, 0);

        AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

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
