/*
 * Puts files on the emulated storage, opens the junk cleaner the way a user would, and checks its
 * totals, list rows and deletions. open reaches JunkCleanActivity through MainActivity's
 * show_all_video row and idles so the first scan has finished before any assertion.
 */
package com.q4u.duplicatevideoremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.q4u.duplicatevideoremover.activity.MainActivity;
import com.q4u.duplicatevideoremover.cleanexpert.ui.JunkCleanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The junk cleaner finds, shows and cleans junk, and leaves videos alone. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /**
     * Makes dir if needed and writes size zero bytes, so the file's length is exactly size.
     */
    private File junk(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private JunkCleanActivity open() {
        MainActivity main = TestSupport.start(MainActivity.class);
        main.findViewById(R.id.show_all_video).performClick();
        Intent intent = TestSupport.next(main);
        assertEquals(JunkCleanActivity.class.getName(), intent.getComponent().getClassName());
        JunkCleanActivity cleaner = Robolectric.buildActivity(JunkCleanActivity.class, intent).setup().get();
        TestSupport.idle();
        return cleaner;
    }

    private String total(JunkCleanActivity cleaner) {
        return ((TextView) cleaner.findViewById(R.id.tv_junk_total)).getText().toString();
    }

    @Test
    public void findsShowsAndCleansJunkButKeepsVideos() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // One file per junk rule: any file in the app cache, a .tmp file, a .log file in a
        // subfolder and a plain image under .thumbnails; 1024 + 512 + 256 + 256 = 2048 bytes,
        // shown as 2.0KB.
        File[] junk = {
                junk(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin", 1024),
                junk(storage, "download.tmp", 512),
                junk(new File(storage, "logs"), "app.log", 256),
                junk(new File(storage, "DCIM/.thumbnails"), "thumb.jpg", 256)};
        // Matches no junk rule, so it must outlive the clean.
        File video = TestSupport.video("keep.mp4", "video");

        JunkCleanActivity cleaner = open();
        assertEquals("Junk : 2.0KB", total(cleaner));
        ListView list = cleaner.findViewById(R.id.lv_junk);
        assertEquals(4, list.getAdapter().getCount());

        cleaner.findViewById(R.id.btn_clean).performClick();
        TestSupport.idle();
        for (File file : junk) {
            assertFalse(file.getPath(), file.exists());
        }
        assertTrue(video.exists());
        // All four deletes succeed, so the freed total equals the scanned total and the list is
        // emptied.
        assertEquals("Freed : 2.0KB", total(cleaner));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void withNoJunkItSaysSoAndCleanHasNothingToDo() throws Exception {
        File video = TestSupport.video("keep.mp4", "video");
        JunkCleanActivity cleaner = open();
        assertEquals("No junk found", total(cleaner));
        // With no junk, Clean starts no task, so the text stays unchanged and the video is
        // untouched.
        cleaner.findViewById(R.id.btn_clean).performClick();
        TestSupport.idle();
        assertEquals("No junk found", total(cleaner));
        assertTrue(video.exists());
    }
}
