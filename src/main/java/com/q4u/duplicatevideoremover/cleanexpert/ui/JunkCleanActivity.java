/*
 * Scans for junk and deletes it, both through JunkTask on a background thread. onCreate starts a
 * scanning task; its worker walks the two cache folders counting every file and external storage
 * counting only matching files, and onPostExecute copies the result into junkFiles and the list.
 * Clean starts a deleting task over whatever junkFiles holds at that moment. Both kinds of task
 * end by emptying junkFiles and the list before showing their result.
 */
package com.q4u.duplicatevideoremover.cleanexpert.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.q4u.duplicatevideoremover.R;
import com.q4u.duplicatevideoremover.activity.BaseActivity;
import com.q4u.duplicatevideoremover.utils.CodeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds junk: every file in the app's cache folders, and every file on external storage that ends
 * in .tmp or .log or lies in a .thumbnails folder. It lists them with their total, and Clean
 * deletes them.
 */
public class JunkCleanActivity extends BaseActivity {
    /**
     * Files of the last scan, filled only in onPostExecute on the main thread and read by the
     * deleting worker; empty before a scan ends and after any clean.
     */
    private final List<File> junkFiles = new ArrayList<>();
    private TextView junkTotal;
    private ArrayAdapter<String> junkAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clean);
        Toolbar toolbar = findViewById(R.id.toolbar_junk);
        toolbar.setTitle("Junk Cleaner");
        toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_40x40);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        junkTotal = findViewById(R.id.tv_junk_total);
        junkAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView junkList = findViewById(R.id.lv_junk);
        junkList.setAdapter(junkAdapter);
        findViewById(R.id.btn_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing scanned there is nothing to delete, so no task starts and the shown
                // text stays as it is.
                if (!junkFiles.isEmpty()) {
                    new JunkTask(true).execute();
                }
            }
        });
        new JunkTask(false).execute();
    }

    /**
     * Adds each plain file under dir that counts as junk, depth first; isAllJunk, once set by a
     * .thumbnails folder, stays set for every folder below it, so dir/.thumbnails/a/b.jpg is added
     * though its name has no junk suffix. Folders themselves are never added.
     */
    private void findJunk(File dir, boolean isAllJunk, Set<File> found) {
        // getExternalCacheDir may return null, and listFiles gives null for anything that is not a
        // readable folder; either case ends this branch of the walk.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                findJunk(file, isAllJunk || name.equals(".thumbnails"), found);
            } else if (isAllJunk || name.endsWith(".tmp") || name.endsWith(".log")) {
                found.add(file);
            }
        }
    }

    /** Finds the junk, or with clean set deletes the junk found before; the result is its size. */
    private class JunkTask extends AsyncTask<Void, Void, Long> {
        private final boolean clean;
        /**
         * A set, so a path reached from more than one root is counted once; its insertion order
         * becomes the order of the list rows.
         */
        private final Set<File> found = new LinkedHashSet<>();

        JunkTask(boolean clean) {
            this.clean = clean;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingProgressIndicator();
        }

        @Override
        protected Long doInBackground(Void... voids) {
            long size = 0;
            if (clean) {
                for (File file : junkFiles) {
                    // The length is read before deleting, since File.length reports 0 once the
                    // file is gone; a failed delete adds nothing, so Freed counts only bytes
                    // actually removed.
                    long length = file.length();
                    if (file.delete()) {
                        size += length;
                    }
                }
            } else {
                findJunk(getCacheDir(), true, found);
                findJunk(getExternalCacheDir(), true, found);
                findJunk(Environment.getExternalStorageDirectory(), false, found);
                for (File file : found) {
                    size += file.length();
                }
            }
            return size;
        }

        @Override
        protected void onPostExecute(Long size) {
            super.onPostExecute(size);
            progressComplete();
            CodeUtil codeUtil = new CodeUtil();
            // Cleared in every case: after a clean even files that failed to delete leave the
            // list, and a scan replaces any earlier result.
            junkFiles.clear();
            junkAdapter.clear();
            if (clean) {
                junkTotal.setText("Freed : " + codeUtil.formatSize(size));
            } else if (found.isEmpty()) {
                junkTotal.setText("No junk found");
            } else {
                junkFiles.addAll(found);
                for (File file : found) {
                    junkAdapter.add(file.getName() + "  " + codeUtil.formatSize(file.length()));
                }
                junkTotal.setText("Junk : " + codeUtil.formatSize(size));
            }
        }
    }
}
