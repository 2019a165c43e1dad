/*
 * Follows a launch from SplashActivity to MainActivity in one test: the launch extra has to
 * survive the hand-off, the splash has to finish, and MainActivity's first setup has to request
 * the three permissions and schedule the repeating alarm. A second MainActivity is then built to
 * check that the number of scheduled alarms stays at one.
 */
package com.q4u.duplicatevideoremover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.q4u.duplicatevideoremover.activity.MainActivity;
import com.q4u.duplicatevideoremover.activity.SplashActivity;
import com.q4u.duplicatevideoremover.broadcastReceiver.MyStartServiceReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.fcm.MapperUtils;

/** The splash opens MainActivity, which asks for the permissions and sets the alarm once. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void splashOpensMainActivityWhichAsksForPermissionsAndSetsTheAlarmOnce() {
        // A value under MapperUtils.keyValue checks that the splash copies the launch extra into
        // the MainActivity intent unchanged.
        Intent launch = new Intent().putExtra(MapperUtils.keyValue, "something");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent main = TestSupport.next(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("something", main.getStringExtra(MapperUtils.keyValue));
        assertTrue(splash.isFinishing());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The requested permissions must come in exactly this order, because the array comparison
        // checks position by position.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.FOREGROUND_SERVICE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The first scheduled alarm repeats every 6 hours and its PendingIntent targets
        // MyStartServiceReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_HOUR * 6, alarm.getIntervalMs());
        assertEquals(MyStartServiceReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // A second launch, this time without extras, must still leave exactly one scheduled alarm.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }
}
