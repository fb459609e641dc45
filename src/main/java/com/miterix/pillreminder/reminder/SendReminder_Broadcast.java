/*
 * Runs the hourly refill check. Each delivery asks the database whether a refill reminder is due
 * and, while alarms are on, re-arms itself 60 minutes ahead. When both hold, it posts a
 * high-priority notification that opens MainActivity. Reminder_Service or
 * startReminderServiceRepeat arms the first alarm, and the receiver carries it forward from there.
 * Once isAlarmOn is false, no new alarm is set, so the chain stops after the current delivery; the
 * notification is also withheld, even when refills are due.
 */
package com.miterix.pillreminder.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.data.DateUtils;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.prefs.AppPreferences;

import java.util.Calendar;

public class SendReminder_Broadcast extends BroadcastReceiver {

    AppPreferences settings;
    boolean sendNotification = false;
    PillDatabaseHelper database;

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        DebugLog.log("SendReminder_Broadcast", "onReceive");

        settings = new AppPreferences(context);
        database = PillDatabaseHelper.getInstance(context);

        this.context = context;

        String dateInStringFormat = DateUtils.getFullFormattedCurrentTime();

        DateUtils.convertDate(dateInStringFormat, context.getResources().getString(R.string.currentDateFormat), "yyyy-MM-dd");

        // The database is queried on every delivery, including when alarms are off; the result
        // only matters in the combined check further down.
        sendNotification = database.hasRefillReminder();

        DebugLog.log("SendReminder_Broadcast", "is_sendNotification --> " + sendNotification);

        if (settings.isAlarmOn()) {
            Calendar current = Calendar.getInstance();

            // The next alarm is 60 minutes from now, so a delivery at 09:15 re-arms for 10:15. The
            // unchanged request code replaces the previous alarm instead of stacking another.
            current.add(Calendar.MINUTE, 60);

            Intent i = new Intent(this.context, SendReminder_Broadcast.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, i, 0);

            AlarmManager alarm = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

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

        if (sendNotification && settings.isAlarmOn()) {

            DebugLog.log("display_Noti", "Refill Notification");

            // The flag is written to preferences on every delivery that notifies, before the
            // notification is built, so it outlives this receiver.
            settings.setShowRefillReminderFrag(true);

            Intent iNotification = new Intent(context, MainActivity.class);

            // MainActivity receives isAlarm set to false when it is opened from this notification.
            iNotification.putExtra("isAlarm", false);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder notificationBuilder;

            // From Oreo a notification must name an existing channel. Importance and vibration
            // then come from the channel, and the builder's priority and vibrate values are not
            // used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel channel = notificationManager.getNotificationChannel("pillReminder_channel_1");

                // A null result means the channel has not been created yet, so it is built only
                // once and reused on later deliveries.
                if (channel == null) {

                    channel = new NotificationChannel("pillReminder_channel_1",
                            "pillReminder_channel", NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription("pillReminder_first_channel");
                    channel.enableVibration(true);
                    // The values are millisecond durations that start with a wait: wait 100,
                    // vibrate 200, wait 300, and so on.
                    channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                    notificationManager.createNotificationChannel(channel);
                }

                notificationBuilder = new NotificationCompat.Builder(context, "pillReminder_channel_1");

                // SINGLE_TOP together with CLEAR_TOP brings an existing MainActivity forward,
                // clears the activities above it, and delivers the intent to it instead of
                // stacking a new instance.
                iNotification.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Request code 0 with flags 0 returns any existing matching PendingIntent, which
                // keeps the extras it was first created with.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, iNotification, 0);

                notificationBuilder
                        .setContentTitle("Pill Reminder")
                        .setSmallIcon(notificationIcon())
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

                NotificationCompat.Builder contentBuilder = notificationBuilder
                        .setContentText("Medicines running low please refill medicine!")
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_LIGHTS);

                contentBuilder.setContentIntent(contentIntent);

                contentBuilder
                        .setTicker("Pill Reminder")
                        .setWhen(System.currentTimeMillis())
                        .setVibrate(new long[]{1000, 1000});

                // The fixed id 1002 makes a new refill notice replace one still showing rather
                // than add a second.
                notificationManager.notify(1002, notificationBuilder.build());

            } else {

                // Before Oreo there are no channels, so the builder's high priority and its
                // vibrate pattern (wait 1 s, buzz 1 s) decide how the notice appears.
                notificationBuilder = new NotificationCompat.Builder(context);

                iNotification.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, iNotification, 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // setColor tints the notification from Lollipop on, where the small icon is
                    // drawn as a silhouette.
                    notificationBuilder.setColor(context.getResources().getColor(R.color.colorBlue));
                }

                notificationBuilder
                        .setContentTitle("Pill Reminder")
                        .setSmallIcon(notificationIcon())
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

                NotificationCompat.Builder contentBuilder = notificationBuilder
                        .setContentText("Medicines running low please refill medicine!")
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_LIGHTS);

                contentBuilder.setContentIntent(contentIntent);

                contentBuilder
                        .setTicker("Pill Reminder")
                        .setWhen(System.currentTimeMillis())
                        .setVibrate(new long[]{1000, 1000})
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

                notificationManager.notify(1002, notificationBuilder.build());

            }
        }

    }

    /**
     * From Lollipop on, the small icon is drawn from its alpha channel only, so a separate
     * drawable is returned there; earlier versions get the mipmap icon.
     */
    private static int notificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_notification_2 : R.mipmap.icon_notification;
    }

}
