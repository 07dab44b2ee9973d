/*
 * Sets up or clears the daily prayer notification alarm each time this receiver fires, based on
 * the stored notification setting. When notifications are enabled, it works out the next time the
 * stored hour and minute come round. It then registers a repeating wake-up alarm that broadcasts
 * to NotificationReceiver. When they are disabled, it cancels that alarm.
 */
package com.melrivan.bibledailyprayer.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrivan.bibledailyprayer.utils.Preferences;

import java.util.Calendar;

public class NotificationBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Preferences.getInstance(context).isNotificationAvailable()) {
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent notificationIntent = new Intent(context, NotificationReceiver.class);
            // The else branch rebuilds the same intent with request code 100, which lets cancel
            // match and remove this alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, notificationIntent, 0);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.HOUR_OF_DAY, Preferences.getInstance(context).getNotificationHour());
            calendar.set(Calendar.MINUTE, Preferences.getInstance(context).getNotificationMinutes());
            calendar.set(Calendar.SECOND, 0);
            // If today's time has already passed, the alarm moves to tomorrow. For example, at
            // 20:15 with a stored time of 08:30, the first alarm is at 08:30 tomorrow and then
            // every 24 hours. Calendar is lenient by default, so day 31 + 1 rolls over into the
            // next month.
            if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                calendar.set(Calendar.HOUR_OF_DAY, Preferences.getInstance(context).getNotificationHour());
                calendar.set(Calendar.MINUTE, Preferences.getInstance(context).getNotificationMinutes());
                calendar.set(Calendar.SECOND, 0);
            }
            // RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            if (!Preferences.getInstance(context).isNotificationAvailable()) {
                Intent notificationIntent = new Intent(context, NotificationReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, notificationIntent, 0);
                AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmMgr.cancel(pendingIntent);
            }
        }
    }


}
