/*
 * Opens ListVideoActivity the way a user does, through MainActivity's scan_video button. It then
 * checks the video count, the total size and the grid, and that tapping a cell hands the file's
 * path to VideoActivity's VideoView. Files are written with TestSupport.video before openList, so
 * they exist when the list scans storage. A last test runs CodeUtil.formatSize directly across its
 * unit boundaries.
 */
package com.q4u.duplicatevideoremover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.q4u.duplicatevideoremover.activity.ListVideoActivity;
import com.q4u.duplicatevideoremover.activity.MainActivity;
import com.q4u.duplicatevideoremover.activity.VideoActivity;
import com.q4u.duplicatevideoremover.utils.CodeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** All videos, playing one, and the size format the list shows. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /**
     * The list is built from the intent MainActivity actually started, and idle() lets its scan
     * finish, so the counts are final when read.
     */
    private ListVideoActivity openList() {
        MainActivity main = TestSupport.start(MainActivity.class);
        main.findViewById(R.id.scan_video).performClick();
        Intent intent = TestSupport.next(main);
        assertEquals(ListVideoActivity.class.getName(), intent.getComponent().getClassName());
        ListVideoActivity list = Robolectric.buildActivity(ListVideoActivity.class, intent).setup().get();
        TestSupport.idle();
        return list;
    }

    private String text(ListVideoActivity list, int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEveryVideoWithCountAndTotalSize() throws Exception {
        // new char[2048] is 2048 NUL characters, each one byte in UTF-8, so the files are 2048 and
        // 1024 bytes; 3072 / 1024 gives "3.0KB". The .3gp file counts as a video too.
        TestSupport.video("a.mp4", new String(new char[2048]));
        TestSupport.video("b.3gp", new String(new char[1024]));
        ListVideoActivity list = openList();
        assertEquals("Total Videos : 2", text(list, R.id.total_file));
        assertEquals("Size : 3.0KB", text(list, R.id.total_size));
        assertEquals(2, ((GridView) list.findViewById(R.id.cardList)).getAdapter().getCount());
    }

    @Test
    public void listWithNoVideosSaysZero() {
        // No file is written in this test, so both totals show zero.
        ListVideoActivity list = openList();
        assertEquals("Total Videos : 0", text(list, R.id.total_file));
        assertEquals("Size : 0.0KB", text(list, R.id.total_size));
    }

    @Test
    public void tapOnGridCellPlaysThatVideo() throws Exception {
        File video = TestSupport.video("a.mp4", "video");
        ListVideoActivity list = openList();
        GridView grid = list.findViewById(R.id.cardList);
        // getView with a null convertView builds a new cell for position 0; clicking its image
        // starts the player.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_view_grid).performClick();
        Intent play = TestSupport.next(list);
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the file's absolute path under the "video" extra and passes it on to
        // the VideoView unchanged.
        assertEquals(video.getAbsolutePath(), play.getStringExtra("video"));

        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        VideoView view = player.findViewById(R.id.video_view);
        assertEquals(video.getAbsolutePath(), shadowOf(view).getVideoPath());
    }

    @Test
    public void formatSizeChangesUnitAtEachBoundary() {
        // Units switch at exact powers of 1024, and because one decimal is shown, 1048575 / 1024 =
        // 1023.999 rounds to "1024.0KB"; the same happens just below 1 GB, giving "1024.0MB".
        CodeUtil util = new CodeUtil();
        assertEquals("0.0KB", util.formatSize(0));
        assertEquals("1.5KB", util.formatSize(1536));
        assertEquals("1024.0KB", util.formatSize(1048575));
        assertEquals("1.0MB", util.formatSize(1048576));
        assertEquals("1024.0MB", util.formatSize(1073741823));
        assertEquals("1.0GB", util.formatSize(1073741824));
    }
}
