/*
 * Shows the notification settings screen: a switch that turns notifications on or off, and four
 * radio buttons that choose an interval. onCreate first loads the values stored in MyPreferences
 * into the views: the switch state directly, and the radio selection through setRadioGroupId. Only
 * after that does it attach the listeners that write changes back, so loading the screen stores
 * nothing. The radio group is visible only while the switch is on.
 */
package com.q4u.duplicatevideoremover.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.q4u.duplicatevideoremover.R;
import com.q4u.duplicatevideoremover.preferences.MyPreferences;
import com.q4u.duplicatevideoremover.utils.CodeUtil;

public class NotificationSettingActivity extends BaseActivity {
    SharedPreferences sharedPreferences;
    private Switch switch_notify;
    private RadioGroup rg_time;
    private MyPreferences preferences;
    private RadioButton min_15, hour_1, hour_3, hour_6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        Toolbar toolbar = findViewById(R.id.toolbar_notifi);
        toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        toolbar.setTitle("Notification Settings");
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_40x40);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        preferences = new MyPreferences(this);
        switch_notify = findViewById(R.id.switch_noty);
        rg_time = findViewById(R.id.rg_settings);

        //radio buttons
        min_15 = findViewById(R.id.rb_15min);
        hour_1 = findViewById(R.id.rb_1hour);
        hour_3 = findViewById(R.id.rb_3hour);
        hour_6 = findViewById(R.id.rb_6hour);

        // No checked-change listener is attached yet, so this setChecked stores nothing. The
        // visibility block below applies the loaded state to the radio group by hand.
        switch_notify.setChecked(preferences.isNotificationValue());
        if (switch_notify.isChecked()) {
            rg_time.setVisibility(View.VISIBLE);
        } else {
            rg_time.setVisibility(View.GONE);
        }
        // A tap that changes the switch reaches both this listener and the checked-change listener
        // below. Both show or hide the group and store the same boolean, so the stored flag
        // matches the switch either way.
        switch_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_notify.isChecked()) {
                    rg_time.setVisibility(View.VISIBLE);
                    preferences.setNotificationValue(true);
                } else {
                    rg_time.setVisibility(View.GONE);
                    preferences.setNotificationValue(false);
                }
            }
        });

        // Fires on every change of the checked state, not only on taps, so visibility and the
        // stored flag stay in step with the switch.
        switch_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rg_time.setVisibility(View.VISIBLE);
                    preferences.setNotificationValue(true);
                } else {
                    rg_time.setVisibility(View.GONE);
                    preferences.setNotificationValue(false);
                }
            }
        });
        // The saved selection is restored before the listener is attached, so restoring it does
        // not store the time again.
        setRadioGroupId(rg_time);
        rg_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button id stores one CodeUtil constant, and an id outside these four cases
                // stores nothing. setRadioGroupId reads back the same pairing, so the two must be
                // changed together.
                switch (checkedId) {
                    case R.id.rb_15min:
                        preferences.setNotificationTime(CodeUtil.DAY_1);
                        break;
                    case R.id.rb_1hour:
                        preferences.setNotificationTime(CodeUtil.DAY_7);
                        break;
                    case R.id.rb_3hour:
                        preferences.setNotificationTime(CodeUtil.DAY_15);
                        break;
                    case R.id.rb_6hour:
                        preferences.setNotificationTime(CodeUtil.DAY_30);
                        break;
                }
            }
        });
        // The banner comes from getBannerRectangle, inherited from BaseActivity; the layout must
        // provide the adsbanner container.
        LinearLayout adsLayout = findViewById(R.id.adsbanner);
        adsLayout.addView(getBannerRectangle());
    }

    public void setRadioGroupId(RadioGroup rg_time) {
        //check selected value from shared pref
        long recentTime = preferences.getNotificationTime();
        // 1 day entry checks the 15min button
        if (recentTime == CodeUtil.DAY_1) {
            rg_time.check(R.id.rb_15min);
        }
        // 7 day entry checks the 1hour button
        else if (recentTime == CodeUtil.DAY_7) {
            rg_time.check(R.id.rb_1hour);
        }
        // 15 day entry checks the 3hour button
        else if (recentTime == CodeUtil.DAY_15) {
            rg_time.check(R.id.rb_3hour);
        }
        // anything else checks the 6hour button
        else {
            rg_time.check(R.id.rb_6hour);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
