package com.q4u.duplicatevideoremover.activity;

/**
 * Base of ScanVideoActivity; it takes all its members from BaseActivity.
 */
public class DrawerActivity extends BaseActivity {
}
