/*
 * Home screen that requests storage and foreground-service permissions on launch and schedules a
 * repeating six-hour broadcast. It offers two entries, one to the video list and one to the junk
 * cleaner, plus a drawer of rate, share, more-apps, feedback and about items. An entry click sets
 * checkedVal and calls scanFile, which switches on that value to start the matching activity and
 * then resets it to 0. Each drawer item briefly flashes a highlight before calling its
 * BaseActivity helper. Back first closes an open drawer and otherwise shows the exit prompt.
 */
package com.q4u.duplicatevideoremover.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.q4u.duplicatevideoremover.R;
import com.q4u.duplicatevideoremover.broadcastReceiver.MyStartServiceReceiver;
import com.q4u.duplicatevideoremover.cleanexpert.ui.JunkCleanActivity;
import com.q4u.duplicatevideoremover.database.DatabaseHelper;
import com.q4u.duplicatevideoremover.preferences.MyPreferences;

public class MainActivity extends BaseActivity {

    private RelativeLayout scanAllVideo;
    private RelativeLayout cleanTheJunk;
    /**
     * Selects the target in scanFile: 2 opens the video list, 6 the junk cleaner, and 0 shows a
     * toast. Each click sets it just before scanFile reads it.
     */
    private int checkedVal = 0;

    private RelativeLayout rateApp,shareApp,moreApp,feedback,aboutus;
    private ImageView iv_rate,iv_share,iv_more,iv_feedback,iv_about;
    private TextView tv_rate,tv_share,tv_more,tv_feedback,tv_about;
    private DrawerLayout drawerLayout;
    DatabaseHelper databaseHelperVideo;

    MyPreferences preferences;
    /**
     * Hides BaseActivity's public dialog field. The overrides below use this one, while
     * BaseActivity's own methods and its onDestroy still work on the inherited field.
     */
    ProgressDialog dialog = null;

    private static final int MY_ALL_PERMISSION_REQUEST = 200;
    /**
     * Requested together in this order, so onRequestPermissionsResult reads results by position:
     * read, write, then foreground service.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.FOREGROUND_SERVICE};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The request does not block setup; the views are built right away and the answer arrives
        // later in onRequestPermissionsResult.
        if (!checkPermission()) {
            requestPermission();
        }

        databaseHelperVideo = new DatabaseHelper(getApplicationContext());

        configureNavigationDrawer();
        configureToolbar();
        createResource();
        setListenerToRes();

        preferences = new MyPreferences(this);
        setAlarm(this);


        LinearLayout banner = findViewById(R.id.adsbanner);
        banner.addView(getBannerLarge());

        callOnAppLaunch();
    }

    private void configureToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("DUPLICATE VIDEO REMOVER");
        toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionbar = getSupportActionBar();
            actionbar.setHomeAsUpIndicator(R.drawable.more_40x40);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void configureNavigationDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout_main);
        NavigationView navigationView = findViewById(R.id.navigation);

        rateApp = findViewById(R.id.rateApp);
        iv_rate = findViewById(R.id.iv_rateapp);
        tv_rate = findViewById(R.id.tv_rate_app);
        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("MainActivity.onClick rateApp clicked");
                setValueOnClick(rateApp, iv_rate, R.drawable.rate_us_white_40x40
                        , R.drawable.rate_us_colored_40x40,tv_rate);
                showRateApp(MainActivity.this);
            }
        });

        moreApp = findViewById(R.id.moreApp);
        iv_more = findViewById(R.id.iv_moreapp);
        tv_more = findViewById(R.id.tv_more_app);
        moreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("MainActivity.onClick moreApp clicked");
                setValueOnClick(moreApp, iv_more, R.drawable.more_apps_white_40x40
                        , R.drawable.more_apps_colored_40x40,tv_more);
                showMoreApp(MainActivity.this);
            }
        });

        shareApp = findViewById(R.id.shareApp);
        iv_share = findViewById(R.id.iv_shareapp);
        tv_share = findViewById(R.id.tv_share_app);
        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("MainActivity.onClick shareApp clicked");
                setValueOnClick(shareApp, iv_share, R.drawable.share_white_40x40
                        , R.drawable.share_colored_40x40,tv_share);
                shareMyApp(MainActivity.this);
            }
        });

        feedback = findViewById(R.id.feedback);
        iv_feedback = findViewById(R.id.iv_feedback);
        tv_feedback = findViewById(R.id.tv_feedback_app);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("MainActivity.onClick feedback clicked");
                setValueOnClick(feedback,iv_feedback, R.drawable.feedback_white_40x40,
                        R.drawable.feedback_colored_40x40,tv_feedback);
                showFeedback(MainActivity.this);
            }
        });

        aboutus = findViewById(R.id.aboutUs);
        iv_about = findViewById(R.id.iv_aboutUs);
        tv_about = findViewById(R.id.tv_about_app);
        aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("MainActivity.onClick aboutus clicked");
                setValueOnClick(aboutus, iv_about, R.drawable.about_us_white_40x40,
                        R.drawable.about_us_color_40x40,tv_about);

                showAboutUs(MainActivity.this);
            }
        });

    }

    /**
     * Flashes a drawer row. The white icon, primary background and white text appear at once;
     * after 100 ms, a handler on the main looper restores the deep-white background, black text
     * and the colored icon passed as resource2. The parameters are final so the delayed runnable
     * can capture them.
     */
    public void setValueOnClick(final RelativeLayout rl, final ImageView iv, final int resource1, final int resource2, final TextView tv) {
        rl.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tv.setTextColor(getResources().getColor(R.color.white));
        iv.setImageResource(resource1);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rl.setBackgroundColor(getResources().getColor(R.color.deep_white));
                iv.setImageResource(resource2);
                tv.setTextColor(getResources().getColor(R.color.black));
            }
        }, 100);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button opens the drawer. Every other item is also reported as handled, because
        // the method returns true.
        if (id == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void setAlarm(Context context) {
        Intent intent = new Intent(context, MyStartServiceReceiver.class);
        // FLAG_NO_CREATE returns null unless a matching broadcast PendingIntent already exists.
        // The alarm is therefore registered only when none is pending, and relaunching the app
        // does not stack another one.
        boolean alarmUp = (PendingIntent.getBroadcast(MainActivity.this, 0,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null);

        System.out.println("SplashActivityV3.setAlarm " + alarmUp);
        if (!alarmUp) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    0,
                    intent,
                    0);

            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC fires by wall-clock time without waking the device. The first run comes six
            // hours out and then repeats every six hours: 6 × 3,600,000 = 21,600,000 ms.
            manager.setRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR * 6,
                    AlarmManager.INTERVAL_HOUR * 6,
                    pendingIntent);
            System.out.println("MainActivity.setAlarm");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super here: an open drawer is closed; otherwise the exit prompt and
        // exit handling run. Both paths return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                return false;
            } else {
                exitPrompt(this);
                manageAppExit();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void createResource() {
        scanAllVideo= findViewById(R.id.scan_video);
        cleanTheJunk = findViewById(R.id.show_all_video);
    }


    private void setListenerToRes() {

        scanAllVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedVal = 2;
                scanFile();
            }
        });

        cleanTheJunk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedVal = 6;
                scanFile();
                // The full-screen ad is requested after the junk cleaner activity has been
                // started.
                showFullAds();
            }
        });

    }

    private void scanFile() {
        switch (checkedVal) {
            case 0: {
                // Reached only if scanFile runs while checkedVal is still 0; both click handlers
                // set a value first.
                Toast.makeText(this, "Plz check one to scan", Toast.LENGTH_SHORT).show();
                break;
            }
            case 2: {
                Intent intent = new Intent(MainActivity.this, ListVideoActivity.class);
                startActivity(intent);
                checkedVal = 0;
                break;
            }
            // The break after this block's closing brace still ends case 6, so nothing falls
            // through to default.
            case 6: {
                showJunkCleaner();
                checkedVal = 0;
            }
            break;
            default:
                break;
        }
    }

    /**
     * @return true if all permissions granted otherwise false
     */
    private boolean checkPermission() {
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.FOREGROUND_SERVICE);

        // All three permissions must be granted; a single denial returns false, and onCreate then
        // sends a new request.
        if (result1 == PackageManager.PERMISSION_GRANTED
                && result2 == PackageManager.PERMISSION_GRANTED &&
                result3 == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, permissions, MY_ALL_PERMISSION_REQUEST);
    }

    private void showJunkCleaner() {
        Intent intent = new Intent(MainActivity.this, JunkCleanActivity.class);
        startActivity(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_ALL_PERMISSION_REQUEST:
                if (grantResults.length > 0) {
                    boolean readGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean foregroundServiceGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    // Read plus write granted counts as success whatever the foreground result. A
                    // new request goes out only when the foreground service is also denied and
                    // checkPermission still fails. Example: read denied, write granted, foreground
                    // granted means neither branch runs and no new request is made.
                    if ((readGranted && writeGranted)) {
                        System.out.println("MainActivity.onCreate first launch of day");
                    } else if (!foregroundServiceGranted && !checkPermission()) {
                        requestPermission();
                    }
                }
                break;
        }
    }


    @Override
    public void loadingProgressIndicator() {
        // The true argument makes the dialog indeterminate. Unlike the base version, this does not
        // dismiss an earlier dialog first or change whether it can be cancelled.
        dialog = ProgressDialog.show(this, null, "please wait...", true);
        dialog.show();
    }

    @Override
    public void progressComplete() {
        if (dialog != null && dialog.isShowing()) {
            // cancel() also dismisses the dialog and notifies a cancel listener if one is set, so
            // the dismiss call after it has nothing left to close.
            dialog.cancel();
            dialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
