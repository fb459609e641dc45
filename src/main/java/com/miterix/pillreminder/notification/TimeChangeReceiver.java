/*
 * Runs the same dispatch as ReceiverNotification: it checks the preferences and enqueues the alert
 * and reminder services when the alarm is on, and the backup service when backup is on. The work
 * goes through each service's enqueue method, not through the wakeful start helper of the base
 * class.
 */
package com.miterix.pillreminder.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.miterix.pillreminder.alert.AlertService;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.reminder.BackUp_Service;
import com.miterix.pillreminder.reminder.Reminder_Service;

public class TimeChangeReceiver extends WakefulBroadcastReceiver{
	AppPreferences settings;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.log("TimeChangeReceiver", " on receive calledd...");
		// A new AppPreferences is built on every call, so each broadcast sees the current
		// settings.
		settings = new AppPreferences(context);
		
		if (settings.isAlarmOn()) {
			// setComponent retargets the incoming Intent in place and returns it, so all enqueue
			// calls here share one Intent object with a different component set before each.
			AlertService.enqueueAlert(context,
					 intent.setComponent(new
					 ComponentName(context.getPackageName(),
					 AlertService.class.getName())));
					 
			Reminder_Service.enqueueReminder(context, intent.setComponent(new ComponentName(context.getPackageName(), Reminder_Service.class.getName())));
		}
		
		// Evaluated regardless of the alarm setting, so backup can be enqueued even when alarms
		// are off.
		if (settings.isBackUpOn()) {
			BackUp_Service.enqueueBackup(context, intent.setComponent(new ComponentName(context.getPackageName(), BackUp_Service.class.getName())));
		}
	}

}
