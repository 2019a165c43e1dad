/*
 * Drives the duplicate finder end to end under Robolectric with three videos, two of them
 * byte-identical. findDuplicates clicks the list screen's find row and returns the Intent that
 * TestSupport.next gives for it; follow checks that Intent's target and builds that activity; scan
 * chains these from the prompt to the results. confirm presses a button, then the positive button
 * of the dialog it opened. Each test starts from TestSupport.setUp and the three files made in
 * setUp, and several read or set the stored scan flags through MyPreferences.
 */
package com.q4u.duplicatevideoremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.q4u.duplicatevideoremover.activity.ListVideoActivity;
import com.q4u.duplicatevideoremover.activity.ScanPromptActivity;
import com.q4u.duplicatevideoremover.activity.ScanVideoActivity;
import com.q4u.duplicatevideoremover.activity.VideoActivity;
import com.q4u.duplicatevideoremover.database.DatabaseHelper;
import com.q4u.duplicatevideoremover.database.TempDatabaseHelper;
import com.q4u.duplicatevideoremover.preferences.MyPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import mediastore.MediaStoreProvider;

/** First scan, results, delete, rescan, and findDuplicateVideo's routes. */
@RunWith(RobolectricTestRunner.class)
public class DuplicatesTest {
    private File first;
    private File copy;
    private File other;
    private MyPreferences preferences;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        first = TestSupport.video("a.mp4", "same bytes");
        copy = TestSupport.video("b.mp4", "same bytes");
        other = TestSupport.video("c.mp4", "other bytes");
        preferences = new MyPreferences(RuntimeEnvironment.getApplication());
    }

    private Intent findDuplicates() {
        ListVideoActivity list = TestSupport.start(ListVideoActivity.class);
        list.findViewById(R.id.rl_find_dupli).performClick();
        return TestSupport.next(list);
    }

    private <T extends Activity> T follow(Intent intent, Class<T> type) {
        // Fails at once when the previous screen went somewhere other than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        TestSupport.idle();
        return activity;
    }

    private ScanVideoActivity scan() {
        ScanPromptActivity prompt = follow(findDuplicates(), ScanPromptActivity.class);
        return follow(TestSupport.next(prompt), ScanVideoActivity.class);
    }

    private void confirm(View button) {
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    @Test
    public void firstScanHashesEveryVideoIntoBothDatabases() {
        ScanPromptActivity prompt = follow(findDuplicates(), ScanPromptActivity.class);
        // Both counters show all three videos once the first scan ends.
        assertEquals("3", ((TextView) prompt.findViewById(R.id.updateSize)).getText().toString());
        assertEquals("/3", ((TextView) prompt.findViewById(R.id.totalSize)).getText().toString());
        assertEquals(ScanVideoActivity.class.getName(), TestSupport.next(prompt).getComponent().getClassName());
        assertEquals(3, new DatabaseHelper(prompt).getAllFiles().size());
        assertEquals(3, new TempDatabaseHelper(prompt).getAllFiles().size());
        // Emptying the temp store leaves the main store's three rows, so the two stores are
        // separate.
        TempDatabaseHelper.getInstance(prompt).deleteDatabaseForVideo();
        assertEquals(3, new DatabaseHelper(prompt).getAllFiles().size());
        assertFalse(preferences.isFirstFullScan());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void resultsShowOneGroupWithTheSecondCopyChecked() {
        ScanVideoActivity results = scan();
        RecyclerView recycler = results.findViewById(R.id.recyclerView);
        // One group of two copies: a header row plus two video rows make 3 items; c.mp4 has no
        // match and gets no row.
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals("Group 1", ((TextView) recycler.getChildAt(0).findViewById(R.id.list_item_header)).getText().toString());
        CheckBox firstBox = recycler.getChildAt(1).findViewById(R.id.checkbox);
        CheckBox copyBox = recycler.getChildAt(2).findViewById(R.id.checkbox);
        // The first video of the group is left unchecked and the later copy is pre-checked for
        // deletion.
        assertFalse(firstBox.isChecked());
        assertTrue(copyBox.isChecked());

        recycler.getChildAt(2).findViewById(R.id.thumbnail).performClick();
        Intent play = TestSupport.next(results);
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(copy.getAbsolutePath(), play.getStringExtra("video"));

        // Flipping both boxes swaps the choice, and the delete that follows removes only a.mp4, so
        // deletion reads the boxes' current state.
        firstBox.performClick();
        copyBox.performClick();
        confirm(results.findViewById(R.id.btn_delete));
        assertFalse(first.exists());
        assertTrue(copy.exists());
    }

    @Test
    public void deleteRemovesTheCheckedCopyAndTheListShrinks() {
        ScanVideoActivity results = scan();
        confirm(results.findViewById(R.id.btn_delete));
        assertTrue(results.isFinishing());
        assertTrue(first.exists());
        assertFalse(copy.exists());
        assertTrue(other.exists());

        ListVideoActivity list = TestSupport.start(ListVideoActivity.class);
        assertEquals("Total Videos : 2", ((TextView) list.findViewById(R.id.total_file)).getText().toString());

        // After the first scan, find goes straight to results without the prompt; with only a.mp4
        // and c.mp4 left there is no group, so the empty text shows and the footer hides.
        ScanVideoActivity again = follow(findDuplicates(), ScanVideoActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_no_duplicate).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.footer).getVisibility());
    }

    @Test
    public void deleteStillWorksAfterTheScreenIsRecreated() {
        Intent toResults = TestSupport.next(follow(findDuplicates(), ScanPromptActivity.class));
        ActivityController<ScanVideoActivity> controller = Robolectric.buildActivity(ScanVideoActivity.class, toResults);
        // The delete after a recreate must still find the pre-checked copy.
        ScanVideoActivity results = controller.setup().visible().recreate().visible().get();
        TestSupport.idle();
        confirm(results.findViewById(R.id.btn_delete));
        assertTrue(first.exists());
        assertFalse(copy.exists());
    }

    @Test
    public void rescanHashesEverythingAgain() throws Exception {
        ScanVideoActivity results = scan();
        // d.mp4 matches c.mp4 byte for byte and appears only after the first scan, so only a full
        // rescan can see it.
        File third = TestSupport.video("d.mp4", "other bytes");
        MaterialViewPager pager = results.findViewById(R.id.materialViewPager);
        confirm(pager.getRefreshImage());
        assertTrue(results.isFinishing());
        ScanPromptActivity prompt = follow(TestSupport.next(results), ScanPromptActivity.class);
        assertEquals("/4", ((TextView) prompt.findViewById(R.id.totalSize)).getText().toString());
        // The new file is the fourth stored row, after the three from the first scan.
        assertEquals(third.getAbsolutePath(), new DatabaseHelper(prompt).getAllFiles().get(3).getPath());
        ScanVideoActivity rescanned = follow(TestSupport.next(prompt), ScanVideoActivity.class);
        RecyclerView recycler = rescanned.findViewById(R.id.recyclerView);
        // Two groups of two copies, each a header and two videos: 2 × 3 = 6 rows.
        assertEquals(6, recycler.getAdapter().getItemCount());
    }

    @Test
    public void findDuplicatesRoutesByStoredScanState() {
        scan();
        assertEquals(ScanVideoActivity.class.getName(), findDuplicates().getComponent().getClassName());

        // A pending first full scan with the counter at 1 sends find to the prompt, and the
        // counter is reset to 0 on the way.
        preferences.setFirstFullScan(true);
        preferences.setValOnSharedPref(1);
        assertEquals(ScanPromptActivity.class.getName(), findDuplicates().getComponent().getClassName());
        assertEquals(0, preferences.getValueOnSharedPref());

        // With rescan off, even empty stores send find straight to results.
        preferences.setRescan(false);
        new DatabaseHelper(RuntimeEnvironment.getApplication()).deleteDatabaseForVideo();
        new TempDatabaseHelper(RuntimeEnvironment.getApplication()).deleteDatabaseForVideo();
        assertEquals(ScanVideoActivity.class.getName(), findDuplicates().getComponent().getClassName());
    }

    /** The media store that presses Back on the scan screen while the scan's worker reads it. */
    public static class StoreWithBackPressed extends MediaStoreProvider {
        /**
         * Static, since Robolectric creates the provider itself; the test points it at the screen
         * whose Back should be pressed.
         */
        static Activity screen;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (screen != null) {
                screen.onBackPressed();
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Test
    public void backDuringTheScanCancelsIt() {
        Intent toPrompt = findDuplicates();
        // Registered under the media authority, so the scan's media-store queries reach this
        // provider.
        Robolectric.setupContentProvider(StoreWithBackPressed.class, "media");
        ActivityController<ScanPromptActivity> controller = Robolectric.buildActivity(ScanPromptActivity.class, toPrompt);
        // Set before setup so Back is pressed during the scan that setup starts, and cleared after
        // so later queries press nothing.
        StoreWithBackPressed.screen = controller.get();
        ScanPromptActivity prompt = controller.setup().get();
        StoreWithBackPressed.screen = null;
        TestSupport.idle();
        // A cancelled scan finishes the prompt, keeps the first-scan flag set, leaves the counter
        // at 0, starts no next screen and stores no hashes in the temp store.
        assertTrue(prompt.isFinishing());
        assertTrue(preferences.isFirstFullScan());
        assertEquals(0, preferences.getValueOnSharedPref());
        assertNull(TestSupport.next(prompt));
        assertEquals(0, new TempDatabaseHelper(prompt).getAllFiles().size());
    }
}
