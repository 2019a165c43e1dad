/*
 * Wraps the app's default SharedPreferences in typed getters and setters for scan flags,
 * notification settings, a stored int and a last-notification timestamp. The constructor opens the
 * store and creates one Editor that every setter reuses. Each setter puts one value and commits at
 * once, so the write is synchronous and the next getter sees it. Getters fall back to fixed
 * defaults for keys never written.
 */
package com.q4u.duplicatevideoremover.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.q4u.duplicatevideoremover.utils.CodeUtil;

public class MyPreferences {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private final String KEY_FIRST_FULL_SCAN = "key_first_full_scan";
    private final String KEY_RESCAN = "key_rescan";
    private final String KEY_NOTIFICATION = "key_notification";
    private final String KEY_NOTIFICATION_VALUE = "key_notification_value";
    private final String DB_Check_Time = "DB_Check_Time";
    private final String LAST_NOTIFY_TIME = "last_notify_time";

    public MyPreferences(Context context) {
        sharedPreferences = PreferenceManager.
                getDefaultSharedPreferences(context);
        // One editor serves the object's whole lifetime; because each setter commits right after
        // its put, no pending change carries into the next call.
        editor = sharedPreferences.edit();
    }

    public boolean isFirstFullScan() {
        // Defaults to true when the key has never been written, as does isRescan.
        return sharedPreferences.getBoolean(KEY_FIRST_FULL_SCAN, true);
    }

    public void setFirstFullScan(boolean value) {
        editor.putBoolean(KEY_FIRST_FULL_SCAN, value);
        // commit writes to disk synchronously on the calling thread, unlike apply.
        editor.commit();
    }

    public boolean isRescan() {
        return sharedPreferences.getBoolean(KEY_RESCAN, true);
    }

    public void setRescan(boolean value) {
        editor.putBoolean(KEY_RESCAN, value);
        editor.commit();
    }

    public boolean isNotificationValue() {
        // Read from KEY_NOTIFICATION, a different key from the long interval stored under
        // KEY_NOTIFICATION_VALUE.
        return sharedPreferences.getBoolean(KEY_NOTIFICATION, true);
    }

    public void setNotificationValue(boolean value) {
        editor.putBoolean(KEY_NOTIFICATION, value);
        editor.commit();
    }


    public long getNotificationTime() {
        // With nothing stored this returns CodeUtil.DAY_1, which is 86,400,000 ms.
        return sharedPreferences.getLong(KEY_NOTIFICATION_VALUE, CodeUtil.DAY_1);
    }

    public void setNotificationTime(long interval) {
        editor.putLong(KEY_NOTIFICATION_VALUE, interval);
        editor.commit();
    }

    public void setValOnSharedPref(int index) {
        //Store the index into the preference and retrieve it as you want in further usages
        editor.putInt(DB_Check_Time, index);
        editor.commit();
    }

    public int getValueOnSharedPref() {
        // Returns 0 until setValOnSharedPref has stored something.
        return sharedPreferences.getInt(DB_Check_Time, 0);
    }


    public void setLastNotificationTime(long interval) {
        editor.putLong(LAST_NOTIFY_TIME, interval);
        editor.commit();
    }

    public long getLastNotificationTime() {
        // Returns 0 when no time was ever stored.
        return sharedPreferences.getLong(LAST_NOTIFY_TIME, 0);
    }
}
