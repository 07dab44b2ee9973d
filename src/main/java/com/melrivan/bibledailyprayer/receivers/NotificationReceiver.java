/*
 * Shows the daily notification when its alarm broadcast arrives. onReceive starts a background
 * task that downloads the image at the stored URL. When the task finishes, the main thread builds
 * a notification with a custom layout. The layout holds the image, or the launcher icon if there
 * is none, plus the stored title and description. Tapping the notification opens
 * SplashScreenActivity.
 */
package com.melrivan.bibledailyprayer.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.SplashScreenActivity;
import com.melrivan.bibledailyprayer.utils.Preferences;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The URL goes in a one-element array that reaches doInBackground unchanged;
        // downloadBitmap reads only its first entry.
        new NotificationImageTask(context).execute(new String[]{Preferences.getInstance(context).getNotificationImage()});
    }

    private class NotificationImageTask extends AsyncTask {
        Context context;

        public NotificationImageTask(Context context) {
            this.context = context;

        }

        /**
         * Returns null on any exception while opening or reading the connection, and BitmapFactory
         * also gives null for data it cannot decode. The finally block closes the stream and
         * disconnects whenever decoding is reached.
         */
        protected Bitmap downloadBitmap(String... url) {
            try {
                URL imageUrl = new URL(url[0]);
                HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(input);
                } finally {
                    input.close();
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showNotification(Bitmap image) {
            super.onPostExecute(image);
            RemoteViews customNotificationView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
            Intent notificationIntent = new Intent(context, SplashScreenActivity.class);
            // FLAG_UPDATE_CURRENT reuses a matching pending intent with request code 0 and
            // replaces its extras with this intent's.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Because the id is fixed, each new notification replaces the previous one instead of
            // stacking.
            int notificationId = 100;
            // The vibration pattern alternates off and on times in milliseconds: wait 1 s, buzz 1
            // s, wait, buzz, wait. The light blinks red, 3 s on and 3 s off, and auto-cancel
            // removes the notification when it is tapped.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setTicker("Custom Notification Ticker")
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setContent(customNotificationView)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setSound(defaultSound)
                    .setLights(Color.RED, 3000, 3000);
            // Fall back to the launcher icon when no image was downloaded
            if (image == null) {
                customNotificationView.setImageViewResource(R.id.mImgNotification, R.mipmap.ic_launcher);
            } else {
                customNotificationView.setImageViewBitmap(R.id.mImgNotification, image);
            }
            // Title and description are read from preferences when the notification is shown, not
            // when the alarm was scheduled.
            customNotificationView.setTextViewText(R.id.mTxtNotificationTitle, Preferences.getInstance(context).getNotificationTitle());
            customNotificationView.setTextViewText(R.id.mTxtNotification, Preferences.getInstance(context).getNotificationDescription());
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, builder.build());
        }

        /**
         * Runs on a worker thread. The cast holds because execute was given a String array, and
         * the raw varargs call passes it through as that same array.
         */
        @Override
        protected Object doInBackground(Object[] url) {
            return downloadBitmap((String[]) url);
        }

        /**
         * Runs on the main thread with the bitmap, or null, returned by doInBackground.
         */
        @Override
        protected void onPostExecute(Object image) {
            showNotification((Bitmap) image);
        }
    }


}
