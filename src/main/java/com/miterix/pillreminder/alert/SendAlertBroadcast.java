/*
 * Runs on each minute alarm and first re-arms itself for the next minute. When the database
 * reports a dose for today at the current hh:mm, it records history and refill data for each dose
 * at that time and alerts the user. The alert style preference picks the path: "1" hands the due
 * reminders to AlarmScheduler for an immediate alarm screen through AlarmRec, and any other value
 * posts a notification. The alarm-on preference gates both the re-arm and the alert.
 */
package com.miterix.pillreminder.alert;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.Pill;
import com.miterix.pillreminder.data.Prescription;
import com.miterix.pillreminder.data.Reminder;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class SendAlertBroadcast extends BroadcastReceiver {

    AppPreferences preferences;
    PillDatabaseHelper database;
    private Context context;
    AlarmScheduler scheduler;

    /**
     * Recomputed on every broadcast. The time uses hh:mm aa so it can be compared to each dose's
     * time string.
     */
    boolean alertDue = false;
    String todayDate = "";
    String currentTime = "";

    /**
     * From Lollipop the small icon is drawn from its alpha channel only, so a separate drawable is
     * used there; older versions get the mipmap.
     */
    private static int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_notification_1 : R.mipmap.icon_notification;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("SendAlertBroadcast", "onReceive");
        preferences = new AppPreferences(context);
        database = PillDatabaseHelper.getInstance(context);
        scheduler = new AlarmScheduler();
        this.context = context;
        // Both strings are reformatted from the current time string in the currentDateFormat
        // resource pattern; at 2:05 in the afternoon, currentTime is 02:05 PM.
        todayDate = AppUtils.formatDateString(AppUtils.getCurrentTimeString(), context.getResources().getString(R.string.currentDateFormat),
                "yyyy-MM-dd");
        currentTime = AppUtils.formatDateString(AppUtils.getCurrentTimeString(), context.getResources().getString(R.string.currentDateFormat),
                "hh:mm aa");

        // hasScheduledDose only decides whether to go on; the doses themselves are filtered again
        // below by exact time match.
        alertDue = database.hasScheduledDose(todayDate, currentTime);

        // Collects only the doses due this minute; these are what AlarmScheduler receives when the
        // style is "1".
        ArrayList<Reminder> pillList = new ArrayList<>();

        // Re-arms for the start of the next minute on every delivery, even when nothing is due, to
        // keep the chain going; a late delivery then does not carry over and skip a minute. The
        // same intent and request code 0 keep a single pending alarm. With the switch off the
        // chain stops until AlertService starts it again.
        if (preferences.isAlarmOn()) {

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent alertIntent = new Intent(context, SendAlertBroadcast.class);

            PendingIntent alertPendingIntent = PendingIntent.getBroadcast(context, 0, alertIntent, 0);

            // Example: a delivery at 08:30:42.300 sets the next trigger to 08:31:00.000.
            Calendar nextMinute = Calendar.getInstance();
            nextMinute.add(Calendar.MINUTE, 1);
            nextMinute.set(Calendar.SECOND, 0);
            nextMinute.set(Calendar.MILLISECOND, 0);

// schedule the alarm!
            if (alarmManager != null) {
                // Same version split as AlarmScheduler: exact and able to fire in Doze from
                // Marshmallow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextMinute.getTimeInMillis(), alertPendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextMinute.getTimeInMillis(), alertPendingIntent);
                } else alarmManager.set(AlarmManager.RTC_WAKEUP, nextMinute.getTimeInMillis(), alertPendingIntent);
            }
        }


        DebugLog.log("SendAlertBroadcast", "is_sendAlert --> " + alertDue + " todayDate ---> " + todayDate + " strTime --> " + currentTime);
        // Reached after the re-arm, so any failure below cannot stop the minute chain.
        if (alertDue && preferences.isAlarmOn()) {


            database.updateTmpDateForInsertTime(todayDate);
            Prescription prescription = database.getPillsForDate(todayDate);
            // Any exception in this block, such as a null prescription or dose list, is printed
            // and this minute's alert is dropped.
            try {
                if (prescription.doses.size() > 0) {
                    for (int i = 0; i < prescription.doses.size(); i++) {
                        // Only doses whose time equals currentTime, ignoring case, are handled.
                        // With currentTime 08:30 AM, a dose at 08:30 am matches and one at 08:31
                        // AM does not.
                        if (prescription.doses.get(i).time.equalsIgnoreCase(currentTime)) {
                            Reminder pillItem = prescription.doses.get(i);
                            pillList.add(pillItem);
                            // update pill history
                            int historyId = database.getHistoryId(pillItem.reminderId, currentTime, todayDate);
                            // Stock is copied onto the reminder only when positive. With no stock
                            // and an empty popup flag, the pill's refill popup flag is reset to 0.
                            int unitsInStock = database.getUnitsInStock(pillItem.reminderId);
                            if (unitsInStock > 0)
                                pillItem.setUnitsInStock(unitsInStock);
                            else if (pillItem.refillPopupShown.isEmpty())
                                database.setRefillPopupShown(prescription.doses.get(i).reminderId, 0);

                            // A historyId above 0 means a row exists for this reminder, time and
                            // date, so it is updated; otherwise a new row is inserted with id 0.
                            if (historyId > 0)
                                database.updateHistoryDetail(pillItem.reminderId, historyId, new Pill(pillItem.reminderId, historyId, pillItem.noAction, pillItem.skipped,
                                        pillItem.taken, pillItem.dose, pillItem.time));
                            else
                                database.insertHistoryDetail(new Pill(pillItem.reminderId, 0, pillItem.noAction,
                                        pillItem.skipped, pillItem.taken, pillItem.dose, pillItem.time));
                            // Refill data is written for every matching dose. The stock value is
                            // the database value only when that value was positive.
                            database.updateRefillData(pillItem.reminderId,  pillItem.unitsInStock, pillItem.remindMe, false);
                        }
                    }

                    // Style "1" uses delay 0, so AlarmScheduler fires AlarmRec at once with just
                    // the doses matched this minute.
                    if (preferences.getAlertStyle().equals("1"))
                        AlarmScheduler.scheduleAlarm(context, 0, pillList);
                    else {

                        // isAlarm false opens MainActivity normally. CLEAR_TOP with SINGLE_TOP
                        // reuses an existing instance at the top instead of stacking a new one.
                        Intent openIntent = new Intent(context, MainActivity.class);
                        openIntent.putExtra("isAlarm", false);
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        NotificationCompat.Builder nb;
                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        // From Oreo, notifications need a channel. It is created only once, and
                        // its importance, vibration and sound cannot be changed afterwards for the same
                        // id.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            String channelId = "PillReminder_channel_1";
                            // The channel's sound path is read only when the channel is first
                            // created. A later change to the alert sound preference therefore does
                            // not reach Oreo notifications.
                            if (mNotificationManager.getNotificationChannel(channelId) == null) {
                                NotificationChannel alertChannel = new NotificationChannel(channelId, "PillReminder_channel", NotificationManager.IMPORTANCE_HIGH);
                                alertChannel.setDescription("PillReminder_first_channel");
                                alertChannel.enableVibration(true);
                                alertChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                                // From Oreo the channel's sound plays, not the notification's.
                                alertChannel.setSound(Uri.parse(preferences.getAlertSoundPath()), new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                                mNotificationManager.createNotificationChannel(alertChannel);
                            }
                            nb = new NotificationCompat.Builder(context, channelId);
                            String msg = "It's time to take medicine";
                            String title = "Pill Reminder";

                            openIntent.setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // The request code is the current time cut to an int, so each
                            // notification gets its own PendingIntent instead of reusing an
                            // earlier one.
                            PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
                                    (int) System.currentTimeMillis(), openIntent, 0);
                            NotificationCompat.Builder notifyBuilder = nb.setContentTitle(title).setSmallIcon(getNotificationIcon());
                            notifyBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                            // Only the default lights come from the system; sound and vibration
                            // are set explicitly.
                            notifyBuilder = notifyBuilder.setContentText(msg).setAutoCancel(true).setDefaults(Notification.DEFAULT_LIGHTS);

                            notifyBuilder.setContentIntent(resultPendingIntent);
                            // The pattern {1000, 1000} waits one second, then vibrates for one
                            // second; on Oreo the channel pattern above applies instead.
                            notifyBuilder.setTicker("Pill Reminder").setWhen(System.currentTimeMillis()).setVibrate(new long[]{1000, 1000});
                        } else {
                            nb = new NotificationCompat.Builder(context);
                            String msg = "It's time to take medicine";
                            String title = "Pill Reminder";
                            openIntent.setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
                                    (int) System.currentTimeMillis(), openIntent, 0);
                            // setColor tints the notification on Lollipop and later.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                nb.setColor(context.getResources().getColor(R.color.colorPrimary));
                            }
                            NotificationCompat.Builder notifyBuilder = nb.setContentTitle(title).setSmallIcon(getNotificationIcon());
                            notifyBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                            notifyBuilder = notifyBuilder.setContentText(msg).setAutoCancel(true).setDefaults(Notification.DEFAULT_LIGHTS);
                            notifyBuilder.setContentIntent(resultPendingIntent);
                            // Before Oreo, high priority takes the place of the channel's high
                            // importance.
                            notifyBuilder.setTicker("Pill Reminder").setWhen(System.currentTimeMillis()).
                                    setVibrate(new long[]{1000, 1000}).setPriority(NotificationCompat.PRIORITY_HIGH);
                        }

                        // Set on both builders, but only pre-Oreo devices play it.
                        Uri uri = Uri.parse(preferences.getAlertSoundPath());
                        nb.setSound(uri);
                        // The fixed id 1002 means a new alert replaces one still showing instead
                        // of stacking.
                        mNotificationManager.notify(1002, nb.build());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
