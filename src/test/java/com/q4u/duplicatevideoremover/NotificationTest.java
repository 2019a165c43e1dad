/*
 * Exercises the notification settings screen, the receiver that the repeating alarm fires, and the
 * boot broadcast under Robolectric, then checks saved preferences, posted notifications and
 * scheduled alarms. Before each test, setUp registers the media provider and writes three videos
 * to external storage, two of them with equal bytes, so a run that notifies finds exactly one
 * duplicate. alarmFires sends an explicit broadcast and then drains the main looper, so the
 * receiver's work has finished before any assert reads its results. The preferences object is a
 * second MyPreferences over the same application, so it reads and writes the values the app itself
 * stores.
 */
package com.q4u.duplicatevideoremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.q4u.duplicatevideoremover.activity.ListVideoActivity;
import com.q4u.duplicatevideoremover.activity.NotificationSettingActivity;
import com.q4u.duplicatevideoremover.activity.ScanVideoActivity;
import com.q4u.duplicatevideoremover.broadcastReceiver.MyStartServiceReceiver;
import com.q4u.duplicatevideoremover.mapper.MapperActivity;
import com.q4u.duplicatevideoremover.preferences.MyPreferences;
import com.q4u.duplicatevideoremover.utils.CodeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notification settings, the background check, the alarm after boot. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Application app;
    private MyPreferences preferences;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        // Shares the application's stored preferences, so a value set here is seen by the
        // activities and receivers, and a value they save is read back here.
        preferences = new MyPreferences(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // a.mp4 and b.mp4 have equal content and form the single duplicate that the notification
        // text counts; c.mp4 differs and must not be counted.
        TestSupport.video("a.mp4", "same bytes");
        TestSupport.video("b.mp4", "same bytes");
        TestSupport.video("c.mp4", "other bytes");
    }

    /**
     * setup() takes the activity through create, start and resume, so views hold the state loaded
     * from preferences; each call builds a new instance.
     */
    private NotificationSettingActivity openSettings(Intent intent) {
        return Robolectric.buildActivity(NotificationSettingActivity.class, intent).setup().get();
    }

    @Test
    public void settingsShowAndSaveTheSwitchAndTheInterval() {
        ListVideoActivity list = TestSupport.start(ListVideoActivity.class);
        list.findViewById(R.id.iv_setting).performClick();
        Intent intent = TestSupport.next(list);
        NotificationSettingActivity settings = openSettings(intent);
        Switch notify = settings.findViewById(R.id.switch_noty);
        RadioGroup intervals = settings.findViewById(R.id.rg_settings);
        // Fresh defaults: the switch is on, the interval group is shown, and the rb_15min button
        // is checked.
        assertTrue(notify.isChecked());
        assertEquals(View.VISIBLE, intervals.getVisibility());
        assertEquals(R.id.rb_15min, intervals.getCheckedRadioButtonId());

        ((RadioButton) settings.findViewById(R.id.rb_3hour)).performClick();
        // The button with id rb_3hour saves CodeUtil.DAY_15, and its label is checked below as
        // "Every 15 days"; go by the constant, not the id.
        assertEquals(CodeUtil.DAY_15, preferences.getNotificationTime());
        // Turning the switch off both saves false and hides the interval group at once.
        notify.performClick();
        assertFalse(preferences.isNotificationValue());
        assertEquals(View.GONE, intervals.getVisibility());

        // A new instance from the same intent proves that the switch, the visibility and the
        // checked button come from saved preferences, not from the first screen's views.
        NotificationSettingActivity reopened = openSettings(intent);
        assertFalse(((Switch) reopened.findViewById(R.id.switch_noty)).isChecked());
        assertEquals(View.GONE, reopened.findViewById(R.id.rg_settings).getVisibility());
        assertEquals(R.id.rb_3hour, ((RadioGroup) reopened.findViewById(R.id.rg_settings)).getCheckedRadioButtonId());
        assertEquals("Every 15 days", ((RadioButton) reopened.findViewById(R.id.rb_3hour)).getText().toString());
    }

    private void alarmFires() {
        app.sendBroadcast(new Intent(app, MyStartServiceReceiver.class));
        TestSupport.idle();
    }

    @Test
    public void laterRunRehashesAndNotifiesTheDuplicates() throws Exception {
        alarmFires();
        // The first alarm only records a time and posts nothing; a notification waits until enough
        // time has passed since that stored time.
        assertTrue(preferences.getLastNotificationTime() > 0);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // Backdating the last run by CodeUtil.DAY_7 makes the next alarm count as due, so this run
        // hashes the files again and posts the duplicate count.
        preferences.setLastNotificationTime(System.currentTimeMillis() - CodeUtil.DAY_7);
        alarmFires();
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("1 Duplicate Video found..", notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel id is taken from the fcm_defaultSenderId string resource.
        assertEquals(app.getString(R.string.fcm_defaultSenderId), notification.getChannelId());

        // The content intent is a PendingIntent; its saved intent must resolve to MapperActivity,
        // which then forwards on to ScanVideoActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MapperActivity.class.getName(),
                app.getPackageManager().resolveActivity(tap, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        MapperActivity mapper = Robolectric.buildActivity(MapperActivity.class, tap).setup().get();
        assertEquals(ScanVideoActivity.class.getName(), TestSupport.next(mapper).getComponent().getClassName());
    }

    @Test
    public void nothingHappensWhenOffOrBeforeTheInterval() {
        // One hour since the last run is not enough: the stored time staying as set shows the
        // receiver returned before recording a new run.
        long hourAgo = System.currentTimeMillis() - AlarmManager.INTERVAL_HOUR;
        preferences.setLastNotificationTime(hourAgo);
        alarmFires();
        assertEquals(hourAgo, preferences.getLastNotificationTime());

        // With notifications off, even a last time of 1 ms after the epoch, far past any interval,
        // leaves the time untouched and posts nothing.
        preferences.setNotificationValue(false);
        preferences.setLastNotificationTime(1);
        alarmFires();
        assertEquals(1, preferences.getLastNotificationTime());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void bootSetsTheAlarmOnlyWithNotificationsOn() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        preferences.setNotificationValue(false);
        // An implicit BOOT_COMPLETED broadcast reaches whichever receiver the manifest registers
        // for it; with notifications off, no alarm may be scheduled.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        preferences.setNotificationValue(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();
        // With notifications on, boot schedules a repeating alarm every 6 hours, i.e. 6 ×
        // 3,600,000 = 21,600,000 ms.
        assertEquals(AlarmManager.INTERVAL_HOUR * 6, shadowOf(alarms).getScheduledAlarms().get(0).getIntervalMs());
    }
}
