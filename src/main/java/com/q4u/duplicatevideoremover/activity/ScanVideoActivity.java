/*
 * Shows the duplicate-video results in a MaterialViewPager with a single VideoRecyclerViewFragment
 * page, a delete button and a rescan button. Each button first asks for confirmation in an
 * AlertDialog. Delete passes the work to the current fragment and then goes back. Rescan closes
 * this screen, sets the hashing flag to 0 and starts ScanPromptActivity, which hashes all videos
 * again and opens this screen once it finishes. The footer view is exposed through a public static
 * field.
 */
package com.q4u.duplicatevideoremover.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.q4u.duplicatevideoremover.R;
import com.q4u.duplicatevideoremover.database.DatabaseHelper;
import com.q4u.duplicatevideoremover.database.TempDatabaseHelper;
import com.q4u.duplicatevideoremover.fragment.VideoRecyclerViewFragment;
import com.q4u.duplicatevideoremover.preferences.MyPreferences;

public class ScanVideoActivity extends DrawerActivity{

    @BindView(R.id.materialViewPager)
    MaterialViewPager mViewPager;
    Toolbar toolbar;
    VideoRecyclerViewFragment videoFragment;
    Button delete;
    DatabaseHelper databaseHelperVideo;
    TempDatabaseHelper tempDatabaseHelperVideo;
    MyPreferences preferences;
    /**
     * footer is static, so it always refers to the footer view of the most recently created
     * instance, until that instance is destroyed.
     */
    public static RelativeLayout footer;
    ImageView refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_video);
        setTitle("");

        // Binding must come after setContentView and before mViewPager is used on the next lines,
        // or getToolbar would run on a null field.
        ButterKnife.bind(this);
        databaseHelperVideo = new DatabaseHelper(getApplicationContext());
        tempDatabaseHelperVideo = new TempDatabaseHelper(getApplicationContext());
        preferences = new MyPreferences(this);
        toolbar = mViewPager.getToolbar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        toolbar.setTitle("Duplicate Videos");
        toolbar.setNavigationIcon(R.drawable.back_40x40);
        delete = findViewById(R.id.btn_delete);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Call alert
                AlertDialog.Builder builder = new AlertDialog.Builder(ScanVideoActivity.this, R.style.MyAlertDialogStyle);
                builder.setMessage("Are you sure to delete?").setTitle("Delete").create();
                builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Acts on videoFragment, which is assigned in the adapter's instantiateItem.
                        deleteSelectedItem();
                    }
                }).setNegativeButton("Cancel", null);
                builder.show();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("ScanVideoActivity.onClick back pressed");
                onBackPressed();
            }
        });
        // The refresh icon belongs to the pager's own header and is fetched the same way as the
        // toolbar.
        refresh=mViewPager.getRefreshImage();
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Call alert
                AlertDialog.Builder builder = new AlertDialog.Builder(ScanVideoActivity.this, R.style.MyAlertDialogStyle);
                builder.setMessage("Are you sure want to rescan the all video? It will take some time to complete this process..").setTitle("Rescan").create();
                builder.setPositiveButton("Rescan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish runs first, but refreshCode still starts the scan screen from
                        // this finishing activity, so the user lands on ScanPromptActivity instead
                        // of the previous screen.
                        finish();
                        refreshCode();
                    }
                }).setNegativeButton("Cancel", null);
                builder.show();
            }
        });

        footer = findViewById(R.id.footer);
        mViewPager.setImageHeaderDarkLayerAlpha();

        // getCount is 1, so only position 0 is requested, and both switch branches return the same
        // fragment. instantiateItem keeps videoFragment on the page's fragment, new from getItem
        // or restored after the activity is recreated.
        mViewPager.getViewPager().setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                videoFragment = VideoRecyclerViewFragment.newInstance();

                switch (position % 4) {
                    case 0:
                        return videoFragment;
                    default:
                        return videoFragment;
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                videoFragment = (VideoRecyclerViewFragment) super.instantiateItem(container, position);
                return videoFragment;
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position % 4) {
                    case 0:
                        return "";
                }
                return "";
            }
        });
        LinearLayout adsLayout = findViewById(R.id.adsbanner);
        // The header-style banner comes from getBannerHeader, inherited through DrawerActivity.
        adsLayout.addView(getBannerHeader());

    }

    /**
     * Calls the fragment's getSelectedItem, then leaves through onBackPressed. videoFragment must
     * already have been set by instantiateItem.
     */
    private void deleteSelectedItem() {
        videoFragment.getSelectedItem();
       onBackPressed();
    }

    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the static footer go with this instance, unless a newer one has replaced it.
        if (footer == findViewById(R.id.footer))
            footer = null;
    }

    private void refreshCode() {
        // The value 0 makes ScanPromptActivity's background task hash every video again instead of
        // going straight to its result step. setRescan(false) is stored before the launch as well.
        preferences.setValOnSharedPref(0);
        preferences.setRescan(false);
        Intent gotoScan = new Intent(ScanVideoActivity.this, ScanPromptActivity.class);
        startActivity(gotoScan);
    }
}
