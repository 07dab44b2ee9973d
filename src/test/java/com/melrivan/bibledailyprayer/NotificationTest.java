/*
 * Robolectric tests of the daily prayer reminder. setUp clears state, reports the network as down
 * and keeps the shadow alarm manager in a field. The first test launches the splash screen, fires
 * the alarm it scheduled, and inspects notification 100 by rendering its custom layout. The second
 * test sends boot broadcasts and checks that a boot re-arms the alarm at the stored hour and
 * minute, and clears it once notifications are turned off.
 */
package com.melrivan.bibledailyprayer;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrivan.bibledailyprayer.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshState();
        // Network reported down; no stub server runs in this class.
        SplashTest.network(context, false);
        // Kept in a field so each test can peek at and fire whatever alarm the app scheduled.
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void alarmPostsStoredTitleAndMessage() throws Exception {
        Preferences prefs = Preferences.getInstance(context);
        prefs.setNotificationAvailable(true);
        prefs.setNotificationTitle("Daily prayer");
        prefs.setNotificationDescription("Take a moment to pray today.");
        // The alarm fired next must exist by now, so the splash launch is what schedules it.
        SplashTest.launch();
        // fireAlarm delivers the alarm's PendingIntent at once instead of waiting for its trigger
        // time.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so poll until id 100 appears before reading
        // it.
        TestSupport.waitFor(() -> shadowOf(manager).getNotification(100) != null);
        Notification notification = shadowOf(manager).getNotification(100);
        // contentView is a RemoteViews; apply inflates it into real views under a throwaway parent
        // so the TextViews can be read.
        View view = notification.contentView.apply(context, new FrameLayout(context));
        assertEquals("Daily prayer", ((TextView) view.findViewById(R.id.mTxtNotificationTitle)).getText().toString());
        assertEquals("Take a moment to pray today.", ((TextView) view.findViewById(R.id.mTxtNotification)).getText().toString());
        // Both texts read on the light notification background (contrast of at least 4.5:1 on white).
        for (int id : new int[]{R.id.mTxtNotificationTitle, R.id.mTxtNotification}) {
            // Against white, contrast is 1.05 / (L + 0.05); for 4.5:1 this needs L at most about
            // 0.183, and L = 0.18 gives 1.05 / 0.23, about 4.57.
            assertTrue(Color.luminance(((TextView) view.findViewById(id)).getCurrentTextColor()) < 0.18f);
        }
        // Tapping the notification must open the splash screen.
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootReArmsOrCancelsTheAlarm() throws Exception {
        Preferences prefs = Preferences.getInstance(context);
        prefs.setNotificationAvailable(true);
        prefs.setNotificationHour(7);
        prefs.setNotificationMinutes(30);
        // Taken before the broadcast so assertDailyAlarm can judge the trigger time against it.
        long before = System.currentTimeMillis();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Lets the boot receiver run before the alarm is inspected.
        TestSupport.idle(100);
        SplashTest.assertDailyAlarm(alarms.peekNextScheduledAlarm(), 7, 30, before);

        prefs.setNotificationAvailable(false);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle(100);
        // After the second boot, with notifications off, no alarm remains scheduled, including the
        // one the first boot set.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
