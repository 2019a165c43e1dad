package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's media store, which Robolectric does not have: it serves the video
 * files found on external storage (_data, _display_name, _size), and deleting a row deletes
 * its file, as a phone's does. The start and the tests register it under MediaStore's authority;
 * the app does not declare it.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE};
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // uri and sortOrder are ignored: every URI lists the same files, in sorted name order
        // within each folder, while the platform media store honours both.
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        List<File> videos = matching(selection, selectionArgs);
        for (File video : videos) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = value(video, columns[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = 0;
        for (File video : matching(selection, selectionArgs)) {
            if (video.delete()) {
                deleted++;
            }
        }
        return deleted;
    }

    /** Takes no selection, or one of the form "column=?". */
    private List<File> matching(String selection, String[] selectionArgs) {
        List<File> videos = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), videos);
        if (selection == null) {
            return videos;
        }
        // Only a single "column=?" or "column = ?" is understood, unlike the platform media store,
        // which takes any SQL where-clause.
        String column = selection.replace("=?", "").replace(" = ?", "").trim();
        List<File> matched = new ArrayList<>();
        for (File video : videos) {
            if (String.valueOf(value(video, column)).equals(selectionArgs[0])) {
                matched.add(video);
            }
        }
        return matched;
    }

    private void scan(File dir, List<File> videos) {
        String[] names = dir.list();
        if (names == null) {
            return;
        }
        Arrays.sort(names);
        for (String name : names) {
            File file = new File(dir, name);
            String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            if (file.isDirectory()) {
                scan(file, videos);
            } else if (VIDEO_TYPES.contains(type)) {
                videos.add(file);
            }
        }
    }

    private Object value(File video, String column) {
        switch (column) {
            case MediaStore.Video.Media.DATA:
                return video.getAbsolutePath();
            case MediaStore.Video.Media.DISPLAY_NAME:
                return video.getName();
            case MediaStore.Video.Media.SIZE:
                return video.length();
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return "video/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert and update throw here, whereas the platform media store supports both.
        throw new UnsupportedOperationException("The media store stand-in finds its videos on storage");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in finds its videos on storage");
    }
}
