/*
 * After the device finishes booting, re-arms the repeating alarm that sends broadcasts to
 * MyStartServiceReceiver, but only when the notification preference is on. Alarms set through
 * AlarmManager do not survive a reboot.
 */
package com.q4u.duplicatevideoremover.broadcastReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.q4u.duplicatevideoremover.preferences.MyPreferences;

public class BootReceiver extends BroadcastReceiver {

    MyPreferences preference;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        preference = new MyPreferences(context);
        if(action.equals("android.intent.action.BOOT_COMPLETED") && preference.isNotificationValue()){
            setAlarm(context);
        }
    }

    private void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context,MyStartServiceReceiver.class);
        // The intent, request code 0 and flags 0 are the same on every call, so setRepeating
        // replaces any alarm already set for this PendingIntent rather than adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context,0,i,0);
        // RTC does not wake the device. For a boot at time T, the alarm fires at T+6h, T+12h and
        // so on.
        alarmManager.setRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR*6,
                AlarmManager.INTERVAL_HOUR*6,pi);
    }
}
