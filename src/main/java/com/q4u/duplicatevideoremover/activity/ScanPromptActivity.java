/*
 * Computes an MD5 hash for every video in the media store while showing progress, then opens
 * ScanVideoActivity. onCreate starts AsynTaskForVideo at once. Its background step reads
 * getAllMedia, clears the main DatabaseHelper table and inserts one name, path and hash row per
 * video. onPostExecute copies every row into TempDatabaseHelper and closes this screen. A
 * preference value of 0 or 1 decides whether hashing runs at all. Back or destroy cancels the
 * task, which stops the loop before the next file.
 */
package com.q4u.duplicatevideoremover.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adshandler.AHandler;

import com.q4u.duplicatevideoremover.R;
import com.q4u.duplicatevideoremover.database.DatabaseHelper;
import com.q4u.duplicatevideoremover.database.ModelDB;
import com.q4u.duplicatevideoremover.database.TempDatabaseHelper;
import com.q4u.duplicatevideoremover.model.ModelDuplicate;
import com.q4u.duplicatevideoremover.preferences.MyPreferences;
import com.q4u.duplicatevideoremover.utils.CodeUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class ScanPromptActivity extends AppCompatActivity{

    private ProgressBar spinner;
    private AsynTaskForVideo duplicateFoundAsyncTask;

    private DatabaseHelper databaseHelperVideo;

    private TempDatabaseHelper tempDatabaseHelperVideo;
    TextView appName;
    TextView updateSize;
    TextView totalSize;
    ImageView back;

    private MyPreferences preference;
    /**
     * Written on the worker thread before the first publishProgress call, and read in
     * onProgressUpdate for the "/total" label.
     */
    private int totalval=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanprompt_activity);

        spinner = findViewById(R.id.appIcon);
        appName = findViewById(R.id.appName);
        updateSize = findViewById(R.id.updateSize);
        totalSize = findViewById(R.id.totalSize);
        preference=new MyPreferences(this);

       databaseHelperVideo = new DatabaseHelper(getApplicationContext());
        tempDatabaseHelperVideo = new TempDatabaseHelper(getApplicationContext());
        duplicateFoundAsyncTask = new AsynTaskForVideo(true);
        duplicateFoundAsyncTask.execute();

        back = findViewById(R.id.back_scan);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LinearLayout adsLayout = findViewById(R.id.adsLayout);
        adsLayout.addView(new AHandler().getBannerLarge(this));
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     *  AsynTask to hash all videos and store them in the database
     */
           private class AsynTaskForVideo extends AsyncTask<Integer, Integer, Void> {

        boolean isFullDuplicateScan;

        AsynTaskForVideo(boolean isFullDuplicateScan) {
            this.isFullDuplicateScan = isFullDuplicateScan;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            // A value of 0 means hashing is still needed. It is set to 1 after a loop that was not
            // cancelled, and ScanVideoActivity.refreshCode sets it back to 0 to force a rescan. With
            // any other value the task goes straight to onPostExecute.
            if(preference.getValueOnSharedPref()==0) {
                List<ModelDuplicate> fileList = new ArrayList<>();
                List<ModelDuplicate> videoList = getAllMedia();
                totalval = videoList.size();
                // The table is cleared before hashing. A cancelled run therefore leaves only the
                // rows written so far, and the flag stays 0, so the next visit hashes everything
                // again.
                databaseHelperVideo.deleteDatabaseForVideo();
                for (ModelDuplicate file : videoList) {

                    if (isCancelled()) {
                        break;
                    }
                    // A file that cannot be read gives a null hash, and its row is still inserted.
                    String md5hash = fileToMD5(file.getUri());
                    databaseHelperVideo.insertValue(file.getNameList(), file.getUri(), md5hash);
                    fileList.add(file);
                    // Reports how many videos are done. For example, after the third of 10 videos
                    // the labels read "3" and "/10".
                    publishProgress(fileList.size());
                }
                if (!isCancelled())
                    preference.setValOnSharedPref(1);
            }
                return null;
            }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            updateSize.setText(values[0]+"");
            totalSize.setText("/"+totalval);
        }

        /**
         * Runs instead of onPostExecute once the task is cancelled. A cancelled scan closes the
         * screen without opening the results or copying the table.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            finish();

        }

              // after All execution needs to launch Video Activity
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            System.out.println("inside onPost");
            Intent intent=new Intent(ScanPromptActivity.this,ScanVideoActivity.class);
            startActivity(intent);
            // The temp table is rebuilt on the main thread: it is cleared, then filled with one
            // insert per row of the main table.
            tempDatabaseHelperVideo.deleteDatabaseForVideo();
            List<ModelDB> fileListTemp = databaseHelperVideo.getAllFiles();
            System.out.println("AsynTaskForVideo.doInBackground fileListTemp.size="+fileListTemp.size());
            for (int i = 0; i < fileListTemp.size(); i++) {
                tempDatabaseHelperVideo.insertValue(fileListTemp.get(i).getName(), fileListTemp.get(i).getPath(), fileListTemp.get(i).getMd5hash());
            }
            // Marks the first full scan as done; onBackPressed sets it back to true when a scan is
            // cut short.
            preference.setFirstFullScan(false);
            finish();


        }
    }

    /**
     *  API to get all videos from the media store
     * @return
     */
    public ArrayList<ModelDuplicate> getAllMedia() {
        ArrayList<ModelDuplicate> videoList = new ArrayList<ModelDuplicate>();
        String[] proj ={MediaStore.Video.VideoColumns.DATA,MediaStore.Video.VideoColumns.DISPLAY_NAME,MediaStore.Video.VideoColumns.SIZE};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                proj, null, null, null);
        try{
            // With an empty cursor, moveToFirst fails but the do-while body still runs. The column
            // read then throws, the catch swallows it, and the empty list is returned. A null
            // cursor ends the same way. An error part-way through keeps the videos already added.
            cursor.moveToFirst();
            do {
                ModelDuplicate modelDuplicate=new ModelDuplicate();
                String nameList = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                modelDuplicate.setNameList(nameList);
                modelDuplicate.setUri(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)));
                //for size
                long videoSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                // The size is kept only as text produced by CodeUtil.formatSize.
                String videoSizeFormatted = new CodeUtil().formatSize(videoSize);
                modelDuplicate.setSize(videoSizeFormatted);
                modelDuplicate.setChecked(false);
                //end size
                videoList.add(modelDuplicate);
            } while(cursor.moveToNext());
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if (cursor != null)
                cursor.close();
        }

        return videoList;
    }

         /**
     *  method to create hash of files to uniquely identify
     * @param path
     * @return
     */
    public static String fileToMD5(String path) {
        // Feeds the file into the digest in 1024-byte chunks. Any exception, such as a null or
        // missing path or a read error, makes the method return null. The stream is closed in
        // finally in every case.
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0)
                    digest.update(buffer, 0, numRead);
            }
            byte[] md5Bytes = digest.digest();
            return convertHashToString(md5Bytes);
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     *  helper method to create hashcode for files
     * @param md5Bytes
     * @return
     */
    private static String convertHashToString(byte[] md5Bytes) {
        // Each byte becomes two hex digits. It is masked to 0–255 and offset by 0x100, so the
        // base-16 text always has three digits, and the first one is dropped. For 0x0A: 10 + 256 =
        // 266, "10a", then "0a". A 16-byte MD5 gives 32 characters, uppercased at the end.
        String returnVal = "";
        for (int i = 0; i < md5Bytes.length; i++) {
            returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return returnVal.toUpperCase();
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending or running task, so the worker stops at its next isCancelled check.
        if (duplicateFoundAsyncTask != null &&
                duplicateFoundAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            duplicateFoundAsyncTask.cancel(true);

    }


    @Override
    public void onBackPressed() {
        // Only a running scan is cancelled here, and the first full scan is flagged as not done
        // again. super.onBackPressed still runs afterwards.
        if (duplicateFoundAsyncTask != null &&
                duplicateFoundAsyncTask.getStatus() == AsyncTask.Status.RUNNING){
            duplicateFoundAsyncTask.cancel(true);
            preference.setFirstFullScan(true);
            finish();
        }
        super.onBackPressed();
    }


}
