/*
 * On each broadcast, reads the current preferences and passes the same intent on to queued
 * background work. The alert and reminder services run only when the alarm setting is on, and the
 * backup service only when the backup setting is on.
 */
package com.miterix.pillreminder.notification;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.miterix.pillreminder.alert.AlertService;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.reminder.BackUp_Service;
import com.miterix.pillreminder.reminder.Reminder_Service;

public class ReceiverNotification extends BroadcastReceiver{
	AppPreferences settings;
	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.log("Service starts", "Ohhhhhhh");
		// Preferences are reloaded on every broadcast, so the latest settings decide what runs.
		settings = new AppPreferences(context);
		if (settings.isAlarmOn()){
			 // setComponent changes and returns the very same Intent, so every enqueue call here
			 // receives one shared object whose target component is overwritten before each call.
			 AlertService.enqueueAlert(context,
			 intent.setComponent(new
			 ComponentName(context.getPackageName(),
			 AlertService.class.getName())));
			 
			 Reminder_Service.enqueueReminder(context, intent.setComponent(new ComponentName(context.getPackageName(), Reminder_Service.class.getName())));
		}
		
		// This check is separate from the alarm check, so with both settings on, all three
		// services are enqueued.
		if (settings.isBackUpOn()) {
			BackUp_Service.enqueueBackup(context, intent.setComponent(new ComponentName(context.getPackageName(), BackUp_Service.class.getName())));
		}
	}	
}
