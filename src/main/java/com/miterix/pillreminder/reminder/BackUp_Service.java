/*
 * Arms the next backup alarm for BackUpBroadcast but does not run a backup itself. Callers enter
 * through enqueueBackup, which queues the work under job id 51. onHandleWork then reads the
 * frequency from AppPreferences and sets the alarm with the same request code and intent that the
 * receiver uses, which replaces any pending alarm. Unlike the receiver, it checks only the never
 * setting and not whether backup is on.
 */
package com.miterix.pillreminder.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.prefs.AppPreferences;

import java.util.Calendar;

public class BackUp_Service extends JobIntentService {

    AppPreferences settings;

    private static Context context;

    public static void enqueueBackup(Context context, Intent work) {
        DebugLog.log("BackUp_Service"," enqueueWork calleddd.....");
        BackUp_Service.context = context;
        // All work for this class must use the same job id, 51; Reminder_Service uses a different
        // one, 88.
        enqueueWork(context, BackUp_Service.class, 51, work);
    }

    @Override
    protected final void onHandleWork(Intent intent) {
        DebugLog.log("BackUp_Service"," onHandleWork calleddd.....");
        Log.e("OnServiceStartedddd", "BackUp_Service....");

        settings = new AppPreferences(getApplicationContext());

        // Returning here cancels nothing, so a backup alarm that is already pending stays in
        // place.
        if (settings.isNever()) {
            DebugLog.log("BackUp_Service", "Is never ==> " + settings.isNever());
            return;
        }

        Calendar current = Calendar.getInstance();

        // Same rule as BackUpBroadcast: add 24, 168 or 720 hours, or add nothing, which sets the
        // alarm for the current moment.
        if (settings.isDaily()) {
            current.add(Calendar.HOUR, 24);
        } else if (settings.isWeekly()) {
            current.add(Calendar.HOUR, 168);
        } else if (settings.isMonthly()) {
            current.add(Calendar.HOUR, 720);
        }

        AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(getApplicationContext(), BackUpBroadcast.class);
        // This equals the receiver's own PendingIntent, so the alarm replaces the receiver's
        // pending one rather than adding to it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, i, 0);

        DebugLog.log("current--time", current.getTime().toString());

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
