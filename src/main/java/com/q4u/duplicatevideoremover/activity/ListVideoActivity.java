/*
 * Lists the videos in the device's external media store in a grid, with their count and total
 * size, and sends the user on to a scan screen. Each onResume starts a background task that shows
 * the inherited progress dialog and fills the static mlist through getAllMedia, which also sets
 * the static AllFileSize. Back on the main thread, the task writes both totals and binds a new
 * GridViewAdapter. The find-duplicates button chooses between ScanPromptActivity and
 * ScanVideoActivity using two stored flags.
 */
package com.q4u.duplicatevideoremover.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q4u.duplicatevideoremover.R;
import com.q4u.duplicatevideoremover.adapter.GridViewAdapter;
import com.q4u.duplicatevideoremover.database.DatabaseHelper;
import com.q4u.duplicatevideoremover.database.TempDatabaseHelper;
import com.q4u.duplicatevideoremover.model.ModelDuplicate;
import com.q4u.duplicatevideoremover.preferences.MyPreferences;
import com.q4u.duplicatevideoremover.utils.CodeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListVideoActivity extends BaseActivity {

    DatabaseHelper databaseHelperVideo;
    TempDatabaseHelper tempDatabaseHelperVideo;
     GridView recList;
     GridViewAdapter va ;
    /**
     * Static and replaced on every load. onPostExecute reads it only after doInBackground has
     * assigned it.
     */
    public static List<ModelDuplicate> mlist ;
    private String totalfileNum;
    private TextView totalfile ;
    private TextView totalSize;
    MyPreferences preferences;

    private RelativeLayout rl_find_duplicate_video;
    private int launch_Count = 0;
    /**
     * Set by getAllMedia from a worker thread and read by onPostExecute on the main thread.
     */
    public static String AllFileSize = "0 KB";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_video);

         databaseHelperVideo = new DatabaseHelper(getApplicationContext());
         tempDatabaseHelperVideo = new TempDatabaseHelper(getApplicationContext());
        preferences = new MyPreferences(this);


        recList = findViewById(R.id.cardList);

        configureToolbar();

        rl_find_duplicate_video = findViewById(R.id.rl_find_dupli);
        rl_find_duplicate_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findDuplicateVideo();
            }
        });

        LinearLayout banner = findViewById(R.id.adsbanner);
        banner.addView(getBannerHeader());
    }

    /**
     * Both values arrive already formatted as strings, and the two labels are looked up again on
     * each call.
     */
    private void configureTotalfilesize(String fileSize, String AllFileSize) {
totalfile = findViewById(R.id.total_file);
totalSize = findViewById(R.id.total_size);
totalfile.setText("Total Videos : "+fileSize);
totalSize.setText("Size : "+AllFileSize);
    }

    private void findDuplicateVideo() {
        int dbSize = databaseHelperVideo.getAllFiles().size();
        int tempDBSize = tempDatabaseHelperVideo.getAllFiles().size();
        System.out.println("ListVideoActivity.findDuplicateVideo testpurpose  dbSize : " + dbSize+ " isFirstFullScan= "+preferences.isFirstFullScan());
        System.out.println("ListVideoActivity.findDuplicateVideo testpurpose  tempDBSize : " + tempDBSize+ " isRescan= "+preferences.isRescan());


        // ScanPromptActivity opens only when isFirstFullScan and isRescan are both true, because
        // then neither earlier branch can match. Every other combination opens ScanVideoActivity,
        // whatever the database sizes are. Example: dbSize 4 with isFirstFullScan false takes the
        // first branch; dbSize 0, tempDBSize 3 and isRescan false takes the second.
        if (dbSize > 0 && !preferences.isFirstFullScan())
        {
            System.out.println("ListVideoActivity.findDuplicateVideo test if");

            startActivity(new Intent(this, ScanVideoActivity.class));
        } else if (tempDBSize > 0 &&  !preferences.isRescan()) {
            System.out.println("ListVideoActivity.findDuplicateVideo test else if");

            startActivity(new Intent(this, ScanVideoActivity.class));
        } else {
            System.out.println("ListVideoActivity.findDuplicateVideo test else");

            if (preferences.isFirstFullScan() && preferences.isRescan()) {
                preferences.setValOnSharedPref(0);
                startActivity(new Intent(this, ScanPromptActivity.class));
            } else {
                startActivity(new Intent(this, ScanVideoActivity.class));
            }
        }
    }

    private void configureToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_list);
        toolbar.setTitle("All Videos");
        toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_40x40);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

           final ImageView iv_setting = findViewById(R.id.iv_setting);
           iv_setting.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   Intent intent = new Intent(ListVideoActivity.this, NotificationSettingActivity.class);
                   startActivity(intent);
               }
           });

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new task is created on each resume because an AsyncTask instance can run only once.
        // The thread pool executor lets it run alongside other tasks instead of queuing behind
        // them. Returning from a child screen therefore reloads the whole list.
        AsynTaskForAllVideo task =new AsynTaskForAllVideo();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showAllVideo() {
        mlist = getAllMedia();

    }

    /**
     * Its Integer parameters are never read. The results travel back through the static mlist and
     * AllFileSize fields rather than through the Void result.
     */
    private class AsynTaskForAllVideo extends AsyncTask<Integer, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingProgressIndicator();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // like setting a progress bar
            if (dialog != null){
                dialog.setMessage("Please wait.... Scanning for "+values[0]+" file/s completed.");
            }

        }

        @Override
        protected void onPostExecute(Void aLong) {
            super.onPostExecute(aLong);
            // The dialog closes before the views update. mlist holds a list here even after a
            // failed query, because getAllMedia returns its list in that case too.
            progressComplete();

            totalfileNum = String.valueOf(mlist.size());
            configureTotalfilesize(totalfileNum,AllFileSize);
            // Every item arrives with checked set to false, so no earlier selection survives a
            // resume.
            va = new GridViewAdapter(ListVideoActivity.this,mlist);
            recList.setAdapter(va);


        }

        @Override
        protected Void doInBackground(Integer... param) {
            showAllVideo();

            return null;
        }
    }


    /**
     * Reads the path, display name and size of every row in the external video table, with no
     * filter and no sort order. It builds one ModelDuplicate per row and sums the raw byte sizes.
     * It runs on the worker thread and touches no views.
     */
    public ArrayList<ModelDuplicate> getAllMedia() {
        long totalBytes = 0;
        ArrayList<ModelDuplicate> videoItemList = new ArrayList<>();
        String[] projection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE };
        ModelDuplicate singleVideoItem;
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            // If the query yields no rows, the do-while still reads once; that read throws, is
            // caught, and leaves the list empty. A null cursor ends the same way.
            cursor.moveToFirst();
            do {
                singleVideoItem = new ModelDuplicate();
                singleVideoItem.setNameList(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                singleVideoItem.setUri(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                // Raw bytes are summed in a long before formatting, so the total is exact: for
                // example, 700 and 300 bytes add to 1000 before a single formatSize call.
                totalBytes += fileSize;
                singleVideoItem.setSize(new CodeUtil().formatSize(fileSize));
                File file1 = new File(singleVideoItem.getUri());
                // The date comes from the file's last-modified time, and only when the DATA path
                // exists on disk; otherwise the model keeps its default date.
                if (file1.exists()) {
                    singleVideoItem.setDate(file1.lastModified());
                }
                singleVideoItem.setChecked (false);
                videoItemList.add(singleVideoItem);
            } while (cursor.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("ListVideoActivity.getAllMedia exception occurs=" + e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Reversing puts the last rows the provider returned first. With no sort order requested,
        // that order is whatever the provider gives.
        Collections.reverse(videoItemList);
        System.out.println("ListVideoActivity.getAllMedia videoItemList size=" + videoItemList.size());
        // This is written even after a failed query, so the shown total covers only the rows read
        // before the failure.
        AllFileSize = new CodeUtil().formatSize(totalBytes);
        return videoItemList;
    }


}
