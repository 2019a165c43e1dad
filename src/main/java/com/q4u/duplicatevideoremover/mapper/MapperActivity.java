/*
 * A routing activity with a transparent window. It reads a value and a type string from the
 * launching intent, finishes itself and starts another screen. A type of "type5" only closes it.
 * Known values open the splash, scan or main screen, run moreApps, or go back to the splash screen
 * with the value attached. Unknown or missing values, and any exception, fall back to the splash
 * screen.
 */
package com.q4u.duplicatevideoremover.mapper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import app.adshandler.AHandler;
import app.fcm.MapperUtils;
import app.serviceprovider.Utils;

import com.q4u.duplicatevideoremover.activity.MainActivity;
import com.q4u.duplicatevideoremover.activity.ScanVideoActivity;
import com.q4u.duplicatevideoremover.activity.SplashActivity;

public class MapperActivity extends Activity {
	private AHandler aHandler;
	/**
	 * These defaults are replaced in onCreate by getStringExtra, which returns null when an extra
	 * is absent.
	 */
	private String value = " ";
	private String type = " ";
	Intent intent;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A transparent background keeps this short-lived screen from showing anything.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		aHandler = new AHandler();
		aHandler.v2CallOnBGLaunch(this);
		intent = getIntent();
		value = intent.getStringExtra(MapperUtils.keyValue);
		type = intent.getStringExtra(MapperUtils.mapperType);
		System.out.println("0643 key value " + value + " "+ type);

		try {
			// The type is checked before the value, so "type5" closes the activity even if a value
			// is present.
			if (type!=null && type.equalsIgnoreCase("type5")) {
				finish();
			} else if (value != null) {
				if ( value.equalsIgnoreCase(MapperUtils.gcmForceAppUpdate)) {
					// finish() only marks the activity to close once onCreate returns, so the
					// startActivity calls after it still run.
					finish();
					launchAppWithMapper(MapperUtils.gcmForceAppUpdate);
				}
				else if (value.equalsIgnoreCase(MapperUtils.LAUNCH_SPLASH)) {
					finish();
					startActivity(new Intent(this, SplashActivity.class));
				}
				else if (value.equalsIgnoreCase(MapperUtils.LAUNCH_DUPLICATE)) {
					finish();
					startActivity(new Intent(this, ScanVideoActivity.class));
				}
				else if (value.equalsIgnoreCase(MapperUtils.gcmAppLaunch)) {
					finish();
					startActivity(new Intent(this, MainActivity.class));
				}
				else if (value.equalsIgnoreCase(MapperUtils.gcmMoreApp)) {
					finish();
					new Utils().moreApps(this);
				} else if (value.equalsIgnoreCase(MapperUtils.gcmFeedbackApp)) {
					finish();
					launchAppWithMapper(MapperUtils.gcmFeedbackApp);
				} else if (value.equalsIgnoreCase(MapperUtils.gcmRateApp)) {
					finish();
					launchAppWithMapper(MapperUtils.gcmRateApp);
				} else if (value.equalsIgnoreCase(MapperUtils.gcmShareApp)) {
					finish();
					launchAppWithMapper(MapperUtils.gcmShareApp);
				} else if (value.equalsIgnoreCase(MapperUtils.gcmRemoveAds)) {
					finish();
					launchAppWithMapper(MapperUtils.gcmRemoveAds);
				}
				else {
					// Any unrecognised value falls back to the splash screen.
					finish();
					startActivity(new Intent(this, SplashActivity.class));
				}
			} else {
				finish();
				startActivity(new Intent(this, SplashActivity.class));
			}
		} catch (Exception e) {
			// Any exception during routing also lands on the splash screen, so the user is not
			// left on a blank activity.
			finish();
			startActivity(new Intent(this, SplashActivity.class));

		}
	}


	/**
	 * Forwards the chosen value to SplashActivity under the same extra key, so that screen
	 * receives the request as its own intent extra.
	 */
	private void launchAppWithMapper(String str){
		Intent in1 = new Intent(MapperActivity.this, SplashActivity.class);
		in1.putExtra(MapperUtils.keyValue, str);
		startActivity(in1);
	}
}
