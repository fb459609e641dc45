package com.miterix.pillreminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.miterix.pillreminder.alert.AlertService;
import com.miterix.pillreminder.alert.SendAlertBroadcast;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.reminder.Reminder_Service;
import com.miterix.pillreminder.reminder.SendReminder_Broadcast;

/**
 * Turns alarms on or off from a switch. The preference is saved first, whichever way it goes.
 */
final class AlarmToggleListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    AlarmToggleListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        MainActivity.prefs.setAlarmOn(flag);
        if(flag)
        {
            ComponentName componentname = new ComponentName(MainActivity.activity.getPackageName(), AlertService.class.getName());
            // getIntent() returns the same Intent each time, so the second setComponent replaces
            // the first target on that one object.
            AlertService.enqueueAlert(MainActivity.activity, activity.getIntent().setComponent(componentname));
            componentname = new ComponentName(MainActivity.activity.getPackageName(), Reminder_Service.class.getName());
            Reminder_Service.enqueueReminder(MainActivity.activity, activity.getIntent().setComponent(componentname));
        } else
        {
            // AlarmManager.cancel removes only alarms whose PendingIntent matches this one: the
            // same receiver class and request code 0.
            Intent intent = new Intent(activity, SendAlertBroadcast.class);
            PendingIntent pendingintent = PendingIntent.getBroadcast(activity, 0, intent, 0);
            AlarmManager alarmmanager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
            DebugLog.log("sdkdadhasjkdahda"," alarm cancel "+alarmmanager);
            // getSystemService may return null. In that case nothing is cancelled.
            if(alarmmanager != null)
                alarmmanager.cancel(pendingintent);
            intent = new Intent(activity, SendReminder_Broadcast.class);
            PendingIntent pendingintent2 = PendingIntent.getBroadcast(activity, 0, intent, 0);
            AlarmManager alarmmanager2 = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
            DebugLog.log("sdkdadhasjkdahda"," alarm cancel "+alarmmanager2);
            if(alarmmanager2 != null)
                alarmmanager2.cancel(pendingintent2);
        }
    }

    final MainActivity activity;
}
