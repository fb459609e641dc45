/*
 * Serialises a reminder list to JSON and sets a one-shot wakeup alarm that broadcasts it to
 * AlarmRec. The delay is relative: _millis is added to the current wall-clock time, so 0 fires at
 * once and 300000 fires five minutes after the call.
 */
package com.miterix.pillreminder.alert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.Reminder;

import java.util.ArrayList;

public final class AlarmScheduler {

    public static void scheduleAlarm(Context context, long _millis, ArrayList<Reminder> pillList) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmRec.class);
        Gson gson = new Gson();
        String send = gson.toJson(pillList);
        DebugLog.log("isMovedToLeft", " snooze alarm setup" + send);
        alarmIntent.putExtra("onetime", Boolean.TRUE);
        alarmIntent.putExtra("myPills", send);

        // There is one PendingIntent for this receiver, so a new call replaces any alarm not yet
        // delivered, and its pill list.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // schedule the alarm!
        if (alarmManager != null) {
            // From Marshmallow, setExactAndAllowWhileIdle lets the alarm fire in Doze. From KitKat
            // set() is inexact, so setExact is used there; older versions keep set(), which was
            // exact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + _millis, pi);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + _millis, pi);
            } else
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + _millis, pi);
        }


    }
}
