/*
 * Each delivery of the backup alarm schedules the next one before anything else, and only then
 * checks the network, so the chain of alarms continues on days when the network is down. The alarm
 * time is one interval after the current time, chosen from the frequency in AppPreferences.
 * BackUp_Service and startReminderServiceRepeat build the same PendingIntent for this receiver, so
 * whichever of the three sets it last decides when it fires next.
 */
package com.miterix.pillreminder.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.github.a.a.a_2;
import com.github.a.a.b_2;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;

import java.io.InputStream;
import java.util.Calendar;

/**
 * Receiver for the backup alarm. While backup is on and not set to never, each delivery schedules
 * the next one, then starts an a_2 run when a network is connected.
 */
public class BackUpBroadcast extends BroadcastReceiver implements b_2 {

    PillDatabaseHelper database;
    AppPreferences settings;
    a_2 backupTask;

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        Log.e("BackUpBroadcast", "onReceive");

        // A new PillDatabaseHelper is made on every delivery; it is passed to a_2.a below.
        database = new PillDatabaseHelper(context);
        settings = new AppPreferences(context);

        if (settings.isBackUpOn()) {

            if (!settings.isNever()) {

                settings = new AppPreferences(this.context);

                Calendar current = Calendar.getInstance();

                // Hours added to now are 24 for daily, 168 (7 days) for weekly and 720 (30 days)
                // for monthly. If none of the three is set, nothing is added and the alarm time is
                // the current moment.
                if (settings.isDaily()) {
                    current.add(Calendar.HOUR, 24);
                } else if (settings.isWeekly()) {
                    current.add(Calendar.HOUR, 168);
                } else if (settings.isMonthly()) {
                    current.add(Calendar.HOUR, 720);
                }

                AlarmManager alarm = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

                Intent i = new Intent(this.context, BackUpBroadcast.class);
                // Request code 0 with this plain intent yields an equal PendingIntent on every
                // call, so the new alarm replaces any pending backup alarm instead of adding a
                // second one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, i, 0);

                if (alarm != null) {
                    // From M, setExactAndAllowWhileIdle lets the alarm fire during Doze. From
                    // KitKat, set is inexact, so setExact keeps the time. Before KitKat, set is
                    // already exact.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), pendingIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarm.setExact(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), pendingIntent);
                    } else {
                        alarm.set(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), pendingIntent);
                    }
                }

                if (AppUtils.isNetworkConnected(context)) {
                    // This receiver is passed as the b_2 argument, and a_2.h is assigned after the
                    // instance exists and before b() is called.
                    backupTask = a_2.a(context, database, this);
                    a_2.h = DebugLog.enabled;
                    backupTask.b();
                } else {
                    DebugLog.log("BackUpBroadcast","Network not Available");
                }

            }
        }


    }

    /**
     * Both b_2 methods have empty bodies, so nothing received through them is used.
     */
    @Override
    public final void a(InputStream result) {

    }

    @Override
    public final void B_() {

    }

}
