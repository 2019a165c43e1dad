/*
 * Checks the home screen's drawer rows, its Back handling and how pushed values are routed, by
 * reading the Intents that TestSupport.next returns and the latest dialog or toast. setUp starts
 * MainActivity and clears Robolectric's started-activity queue, so each test sees only the Intents
 * it causes. route and target build MapperActivity with the pushed extras; launchWith follows a
 * pushed value through SplashActivity, which copies its extras, into MainActivity.
 */
package com.q4u.duplicatevideoremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.q4u.duplicatevideoremover.activity.MainActivity;
import com.q4u.duplicatevideoremover.activity.ScanVideoActivity;
import com.q4u.duplicatevideoremover.activity.SplashActivity;
import com.q4u.duplicatevideoremover.mapper.MapperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.fcm.MapperUtils;

/** The drawer's actions, Back on the home screen, pushed actions through MapperActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeActionsTest {
    /**
     * The app's package, expected at the end of the store and share links.
     */
    private static final String PACKAGE = "com.q4u.duplicatevideoremover";
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.setUp();
        main = TestSupport.start(MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Runs the drawer's slide, which moves on as the drawer is drawn. */
    private DrawerLayout settledDrawer() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout_main);
        for (int i = 0; i < 3; i++) {
            TestSupport.idle();
            drawer.computeScroll();
        }
        return drawer;
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private String dialogText(int id) {
        return ((TextView) latestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void drawerRowsFlashAndReachTheirActions() {
        // The home item opens the drawer; it only reports open after the slide has run.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settledDrawer().isDrawerOpen(Gravity.START));

        View rate = main.findViewById(R.id.rateApp);
        rate.performClick();
        // Tapping a row paints it colorPrimary at once and back to deep_white once queued work
        // runs.
        assertEquals(main.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) rate.getBackground()).getColor());
        TestSupport.idle();
        assertEquals(main.getResources().getColor(R.color.deep_white), ((ColorDrawable) rate.getBackground()).getColor());
        // Rate goes through a dialog; its positive button opens the store page for this package.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("market://details?id=" + PACKAGE, TestSupport.next(main).getDataString());

        main.findViewById(R.id.moreApp).performClick();
        Intent more = TestSupport.next(main);
        // More apps opens a market link directly, with no dialog.
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market", more.getData().getScheme());

        main.findViewById(R.id.shareApp).performClick();
        Intent share = TestSupport.next(main);
        // Share wraps the text Intent in a chooser; the link in its text ends with this package's
        // id.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + PACKAGE));

        main.findViewById(R.id.feedback).performClick();
        Intent mail = TestSupport.next(main);
        // Feedback opens a mailto Intent whose subject names the app.
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Duplicate Video Remover"));

        main.findViewById(R.id.aboutUs).performClick();
        assertEquals("Version 1.0", dialogText(android.R.id.message));
    }

    @Test
    public void backClosesTheDrawerFirstThenPromptsToExit() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout_main);
        // Opened without animation so the drawer counts as open at once.
        drawer.openDrawer(Gravity.START, false);
        // While the drawer is open, Back only closes it and shows no dialog.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(settledDrawer().isDrawerOpen(Gravity.START));
        assertNull(ShadowAlertDialog.getLatestDialog());

        // A second Back asks before exiting; its positive button finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Do you want to exit?", dialogText(android.R.id.message));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(main.isFinishing());
    }

    private Intent route(String value, String type) {
        // Returns null when MapperActivity starts nothing for these extras.
        Intent intent = new Intent().putExtra(MapperUtils.keyValue, value).putExtra(MapperUtils.mapperType, type);
        MapperActivity mapper = Robolectric.buildActivity(MapperActivity.class, intent).setup().get();
        return TestSupport.next(mapper);
    }

    private String target(String value) {
        return route(value, null).getComponent().getClassName();
    }

    @Test
    public void mapperRoutesEachPushedValue() {
        assertEquals(ScanVideoActivity.class.getName(), target(MapperUtils.LAUNCH_DUPLICATE));
        assertEquals(MainActivity.class.getName(), target(MapperUtils.gcmAppLaunch));
        assertEquals(SplashActivity.class.getName(), target(MapperUtils.LAUNCH_SPLASH));
        assertEquals(SplashActivity.class.getName(), target("unknown"));
        assertEquals(SplashActivity.class.getName(), target(null));
        // With type5 an app-launch value starts no activity at all.
        assertNull(route(MapperUtils.gcmAppLaunch, "type5"));
        assertEquals("market", route(MapperUtils.gcmMoreApp, null).getData().getScheme());
        // MapperActivity passes each of these five values to SplashActivity, keeping the value in
        // keyValue.
        for (String value : new String[]{MapperUtils.gcmForceAppUpdate, MapperUtils.gcmFeedbackApp,
                MapperUtils.gcmRateApp, MapperUtils.gcmShareApp, MapperUtils.gcmRemoveAds}) {
            Intent splash = route(value, null);
            assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
            assertEquals(value, splash.getStringExtra(MapperUtils.keyValue));
        }
    }

    private MainActivity launchWith(String value) {
        Intent pushed = new Intent().putExtra(MapperUtils.keyValue, value);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, pushed).setup().get();
        // SplashActivity only forwards its extras, so MainActivity receives the pushed value.
        MainActivity launched = Robolectric.buildActivity(MainActivity.class, TestSupport.next(splash)).setup().get();
        TestSupport.idle();
        return launched;
    }

    @Test
    public void pushedValuesReachTheSdkThroughSplashAndMainActivity() {
        // Force update opens the store page, share a chooser, feedback a mailto link, rate the
        // rate dialog, and remove ads ends in a toast saying no purchase was made.
        assertEquals("market://details?id=" + PACKAGE, TestSupport.next(launchWith(MapperUtils.gcmForceAppUpdate)).getDataString());
        assertEquals(Intent.ACTION_CHOOSER, TestSupport.next(launchWith(MapperUtils.gcmShareApp)).getAction());
        assertEquals("mailto", TestSupport.next(launchWith(MapperUtils.gcmFeedbackApp)).getData().getScheme());
        launchWith(MapperUtils.gcmRateApp);
        assertEquals("Rate", latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        launchWith(MapperUtils.gcmRemoveAds);
        assertEquals("The purchase was not made; ads stay.", ShadowToast.getTextOfLatestToast());
    }
}
