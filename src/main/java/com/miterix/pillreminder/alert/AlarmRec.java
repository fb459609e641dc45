/*
 * Deserialises the reminder list that AlarmScheduler stored as a JSON string, wakes the screen
 * with a full wake lock and starts one activity in a new, cleared task. The keyguard check decides
 * both the target screen and which data travels under MyPills.
 */
package com.miterix.pillreminder.alert;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterix.pillreminder.AlertActivity;
import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.Reminder;
import com.miterix.pillreminder.database.PillDatabaseHelper;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Receives the alarm set by AlarmScheduler and opens MainActivity in alarm mode with the due
 * reminders, or AlertActivity with the day's doses while the device is locked.
 */
public class AlarmRec extends WakefulBroadcastReceiver {

    PillDatabaseHelper database;

    @Override
    public void onReceive(final Context context, Intent intent) {
        database = PillDatabaseHelper.getInstance(context);

        // A TypeToken keeps the ArrayList<Reminder> element type, which Gson cannot recover from a
        // plain class under erasure.
        Type listType = new TypeToken<ArrayList<Reminder>>() {   }.getType();
        Gson gson = new Gson();

        Bundle bundle = intent.getExtras();

        // Read under myPills in lower camel case, matching AlarmScheduler, while the outgoing
        // extra below uses MyPills.
        ArrayList<Reminder> pills = (ArrayList<Reminder>) gson.fromJson(bundle.getString("myPills"), listType);
        DebugLog.log("OnAlarmRec", " --pill size " + pills);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken; the lock is held only
        // around the startActivity call.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.FULL_WAKE_LOCK, "app:pillreminder");
        wakeLock.acquire();
        boolean locked = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
        Intent launchIntent = new Intent(context, locked ? AlertActivity.class : MainActivity.class);
        launchIntent.putExtra("isAlarm", true);
        launchIntent.putExtra("MyPills", pills);
        // A second put under MyPills replaces the list. A locked device therefore gets today's
        // full result from getPillsForDate, keyed by a yyyy-MM-dd date, instead of just the due
        // reminders.
        if (locked)
            launchIntent.putExtra("MyPills", database.getPillsForDate(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date())));
        // NEW_TASK is required to start an activity from a receiver context; CLEAR_TASK removes
        // any activities already in that task.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launchIntent);

        wakeLock.release();

    }
}
