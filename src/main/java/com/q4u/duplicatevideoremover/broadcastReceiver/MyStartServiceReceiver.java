/*
 * On each alarm broadcast, runs a throttled background scan that finds videos with identical MD5
 * content and posts a notification counting the extra copies. onReceive checks the enabled flag
 * and the time since the last notification, then starts AsynTaskForVideo, which rebuilds the main
 * table with one hash per MediaStore video. Its onPostExecute starts AsynTaskForVideoNotify, which
 * groups rows by hash, notifies, and copies the main table into the temp one. The context and both
 * database helpers must be set, by onReceive or getDuplicateGroups, before any other method runs.
 * The val field carries the count from grouping to the notification.
 */
package com.q4u.duplicatevideoremover.broadcastReceiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;

import app.fcm.MapperUtils;
import app.server.v2.DataHubConstant;

import com.q4u.duplicatevideoremover.R;
import com.q4u.duplicatevideoremover.database.DatabaseHelper;
import com.q4u.duplicatevideoremover.database.ModelDB;
import com.q4u.duplicatevideoremover.database.TempDatabaseHelper;
import com.q4u.duplicatevideoremover.model.ModelDuplicate;
import com.q4u.duplicatevideoremover.preferences.MyPreferences;
import com.q4u.duplicatevideoremover.utils.CodeUtil;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MyStartServiceReceiver extends BroadcastReceiver {

    MyPreferences preference;
    DatabaseHelper databaseHelper;
    TempDatabaseHelper tempDatabaseHelper;
    private String CHANNEL_NAME = "DuplicateVideo";
    private String NOTIFICATION_CHANNEL_DISCRIPTION = "Duplicate Video Notification";
    long chk_trigger_time;
    /**
     * Running total of surplus copies added by setVideoHashValFromDB: a group of n identical
     * videos adds n - 1. It is only ever increased, so it sums every grouping run made on this
     * instance.
     */
    int val;
    long trigger_Time;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        preference = new MyPreferences(context);
        databaseHelper = new DatabaseHelper(context);
        tempDatabaseHelper = new TempDatabaseHelper(context);
        this.context = context;

        if (preference.isNotificationValue()){
            long lastNotifTime = preference.getLastNotificationTime();
            long notifTimeDifference = System.currentTimeMillis() - lastNotifTime;

            // With no stored time (0) the difference equals the whole current epoch time, so the
            // check passes, the scan is skipped and only now is saved. The first real scan
            // therefore comes one full interval later.
            if (notifTimeDifference >= preference.getNotificationTime()){
                if (lastNotifTime != 0) {
                    displayNotification(this.context);
                }
                // The time is saved when the scan starts, not when it ends. A later alarm inside
                // the interval is skipped even if this scan is still running.
                preference.setLastNotificationTime(System.currentTimeMillis());
                System.out.println("NotificationService its working if . ");
            }else {
                System.out.println("NotificationService its working else.");
            }
        }
    }

    private void displayNotification(Context context) {
        // Hashing and grouping run off the main thread and the receiver returns at once. Both
        // tasks keep using this instance's fields.
        AsynTaskForVideo asynTaskForVideo = new AsynTaskForVideo(context);
        asynTaskForVideo.execute();
    }

    /**
     * The duplicate groups of the stored hashes, keyed 0..n-1, for VideoRecyclerViewFragment.
     */
    public static HashMap<Integer, List<ModelDuplicate>> getDuplicateGroups(Context context) {
        // Builds a bare receiver and fills only the context and the two helpers, which is all that
        // getAllMedia and setVideoHashValFromDB read. val starts at 0 on this new instance.
        MyStartServiceReceiver receiver = new MyStartServiceReceiver();
        receiver.context = context;
        receiver.databaseHelper = new DatabaseHelper(context);
        receiver.tempDatabaseHelper = new TempDatabaseHelper(context);
        return receiver.setVideoHashValFromDB();
    }

    /**
     * Works only from stored hashes. It removes rows whose files are gone from both tables, scans
     * the larger table, and turns each set of rows sharing a hash into one group of MediaStore
     * entries.
     */
    private HashMap<Integer,List<ModelDuplicate>> setVideoHashValFromDB() {

        HashMap<Integer, List<ModelDuplicate>> videoFileTempHashMap = new HashMap<>();
        List<ModelDuplicate> videoArrayList = getAllMedia();
        System.out.println("VideoRecyclerViewFragment.setVideoHashValFromDB 000 " + videoArrayList.size());
        List<ModelDuplicate> tempVideoArrayList = new ArrayList<>();

        List<ModelDB> dbArrayList = databaseHelper.getAllFiles();
        List<ModelDB> tempdbArrayList = tempDatabaseHelper.getAllFiles();
        System.out.println("VideoRecyclerViewFragment.setVideoHashValFromDB 00A " + dbArrayList.size());

        try {
            /* get local db files and remove notfound files from DB */
            for (int i = 0; i < dbArrayList.size(); i++) {
                String path = dbArrayList.get(i).getPath();
                File videoFile = new File(path);

                if (!videoFile.exists())
                    databaseHelper.deleteDB(dbArrayList.get(i));
            }

            for (int i = 0; i < tempdbArrayList.size(); i++) {
                String path = tempdbArrayList.get(i).getPath();
                File videoFile = new File(path);

                if (!videoFile.exists())
                    tempDatabaseHelper.deleteDB(tempdbArrayList.get(i));
            }
            /* using iteration find matched md5hash from DatabaseHelper */
            dbArrayList = databaseHelper.getAllFiles();
            tempdbArrayList = tempDatabaseHelper.getAllFiles();
            if (dbArrayList.size() >= 0) {
                // The temp table is used only when it holds strictly more rows; on a tie the main
                // table is kept.
                if (dbArrayList.size() < tempdbArrayList.size())
                    dbArrayList = tempdbArrayList;
            }
            int counterPos = 0;
            // For row j the inner loop walks every row k, j included, so a hash held by only one
            // row yields a one-item list. A null hash never matches: the null check skips j, and
            // equalsIgnoreCase(null) is false.
            for (int j = 0; j < dbArrayList.size(); j++) {
                String md5hashNaught = dbArrayList.get(j).getMd5hash();
                for (int k = 0; k < dbArrayList.size(); k++) {
                    String md5hashNext = dbArrayList.get(k).getMd5hash();

                    if (md5hashNaught != null && md5hashNaught.equalsIgnoreCase(md5hashNext)) {
                        // The DB row's path picks its video from the MediaStore list; a row whose
                        // video is no longer there adds nothing.
                        for (ModelDuplicate video : videoArrayList) {
                            if (dbArrayList.get(k).getPath().equals(video.getUri()))
                                tempVideoArrayList.add(video);
                        }
                    }

                }

                // Each member of a group builds its own list here, so a pair A, B is stored twice,
                // under two keys.
                if (tempVideoArrayList.size() > 1) {
                    videoFileTempHashMap.put(counterPos, tempVideoArrayList);
                    counterPos++;
                }
                tempVideoArrayList = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("VideoRecyclerViewFragment.setVideoHashValFromDB exception occurs=" + e);
        }

        HashMap<Integer, List<ModelDuplicate>> map = new HashMap<>();
        // Lists built by different members hold the same MediaStore objects in the same order, so
        // the set keeps one of each. Example: A and B share a hash and C is alone. Keys 0 and 1
        // both hold [A, B], the set keeps one, and val grows by 1.
        HashSet<List<ModelDuplicate>> duplicates = new HashSet<>();
        for (Map.Entry<Integer, List<ModelDuplicate>> entry : videoFileTempHashMap.entrySet()) {
            duplicates.add(entry.getValue());
        }

        // Keys are renumbered from 0 in the set's iteration order, which HashSet does not tie to
        // table order.
        int i = 0;
        for (List<ModelDuplicate> group : duplicates) {
            map.put(i, group);
            val = val + (group.size() - 1);
            i++;
        }
        return map;
    }

    public ArrayList<ModelDuplicate> getAllMedia() {
        ArrayList<ModelDuplicate> videoList = new ArrayList<>();
        //set columns to get from database
        String[] projection = {MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE};
        // Only path, display name and size are read; the path becomes the URI that table rows are
        // matched against.
        Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            // If the query returns null or no rows, the first access throws and the catch swallows
            // it. An empty list is returned.
            videoCursor.moveToFirst();
            do {
                ModelDuplicate model = new ModelDuplicate();
                model.setNameList(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                model.setUri(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                long videoSize = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                model.setSize(new CodeUtil().formatSize(videoSize));
                model.setChecked(false);
                videoList.add(model);
            } while (videoCursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (videoCursor != null)
                videoCursor.close();
        }
        return videoList;
    }

    /**
     * Streams the file through MD5 in 1024-byte chunks until read returns -1. Any exception, such
     * as a missing or unreadable file, returns null. doInBackground stores that null as the hash,
     * and grouping never matches it.
     */
    private String fileToMD5(String filePath) {

        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0) {
                    digest.update(buffer, 0, numRead);
                }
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

    private String convertHashToString(byte[] md5Bytes) {
        String returnVal = "";
        for (int i = 0; i < md5Bytes.length; i++) {
            // The mask turns a signed byte into 0..255, and adding 0x100 forces three hex digits
            // so that substring(1) keeps a leading zero. For byte 0x0a: 10 + 256 = 266, which
            // gives "10a" and then "0a". Byte -1 gives 511, "1ff", then "ff". Sixteen bytes give
            // 32 characters.
            returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        // Stored in upper case, but grouping compares with equalsIgnoreCase, so case does not
        // matter there.
        return returnVal.toUpperCase();
    }

    private void createNotification(int val) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(DataHubConstant.CUSTOM_ACTION);
        // The package name as a category narrows the implicit intent to activities that declare
        // that category.
        intent.addCategory(context.getPackageName());
        intent.putExtra(MapperUtils.keyValue, MapperUtils.LAUNCH_DUPLICATE);
        //create the pending intent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationChannel notificationChannel;
        // Channels exist only from Android O. Creating one whose id already exists does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(context.getResources().getString(R.string.fcm_defaultSenderId), CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(NOTIFICATION_CHANNEL_DISCRIPTION);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        //add the pending intent to the notification builder
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.fcm_defaultSenderId))
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(val + " Duplicate Video found..");
        // For val 3 the text reads "3 Duplicate Video found..". The same pending intent is also
        // set directly on the built notification below.
        notificationBuilder.setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.status_app_icon);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.app_icon);
        }
        Notification notification = notificationBuilder.build();
        notification.contentIntent = pendingIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // The fixed id 0 means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notification);
    }

    /**
     * First stage: clears the main table, then stores name, path and MD5 for every current
     * MediaStore video, so rows for removed videos do not survive. The result is the number of
     * videos processed.
     */
    private class AsynTaskForVideo extends AsyncTask<Integer, Integer, Integer> {

        private Context ctx;

        AsynTaskForVideo(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // Clears the first-full-scan flag, then starts grouping only after every hash is
            // written, since grouping reads the rebuilt table.
            preference.setFirstFullScan(false);
            AsynTaskForVideoNotify asynTaskForVideoNotify = new AsynTaskForVideoNotify();
            asynTaskForVideoNotify.execute();
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            List<ModelDuplicate> tempList = new ArrayList<>();
            List<ModelDuplicate> videoList = getAllMedia();
            databaseHelper.deleteDatabaseForVideo();
            for (ModelDuplicate duplicate : videoList){
                String md5Hash = fileToMD5(duplicate.getUri());
                databaseHelper.insertValue(duplicate.getNameList(),duplicate.getUri(),md5Hash);
                tempList.add(duplicate);
            }
            System.out.println("AsynTaskForVideo.doInBackground return templist="+tempList.size());
            return tempList.size();
        }
    }

    /**
     * Second stage: grouping runs in the background and raises val. On the main thread it then
     * notifies when val is positive and overwrites the temp table with the main table's rows.
     */
    private class AsynTaskForVideoNotify extends AsyncTask<Void, Void, HashMap<Integer, List<ModelDuplicate>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(HashMap<Integer, List<ModelDuplicate>> map) {
            super.onPostExecute(map);

            System.out.println("AsynTaskForVideoNotify.onPostExecute123");

            if (val > 0){
                createNotification(val);
            }

            System.out.println("inside onPost");

            // The temp table is cleared first, so the copy replaces its old rows instead of adding
            // to them.
            tempDatabaseHelper.deleteDatabaseForVideo();
            List<ModelDB> fileListTemp = databaseHelper.getAllFiles();

            System.out.println("AsynTaskForVideo.doInBackground fileListTemp.size="+fileListTemp.size());
            for (int i = 0; i < fileListTemp.size(); i++) {
                tempDatabaseHelper.insertValue(fileListTemp.get(i).getName(), fileListTemp.get(i).getPath(), fileListTemp.get(i).getMd5hash());
            }
        }

        @Override
        protected HashMap<Integer, List<ModelDuplicate>> doInBackground(Void... integers) {
            return setVideoHashValFromDB();
        }
    }
}
