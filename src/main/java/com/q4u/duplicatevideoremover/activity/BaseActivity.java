/*
 * Gives each screen that extends it one set of helpers: rate, share, feedback, more-apps and about
 * prompts, banner, native and full-screen ads, launch and exit handling, a short toast and one
 * progress dialog. Each helper forwards to a library object held in a field, passing either this
 * activity or the given context. The dialog field is public so subclasses and their background
 * tasks can change its message.
 */
package com.q4u.duplicatevideoremover.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import app.adshandler.AHandler;
import app.adshandler.PromptHander;
import app.serviceprovider.Utils;

import com.q4u.duplicatevideoremover.R;

public class BaseActivity extends AppCompatActivity {
    private AHandler aHandler = new AHandler();
    private Utils utils = new Utils();
    private PromptHander promptHander = new PromptHander();
    /**
     * Holds at most one progress dialog per activity and stays null until loadingProgressIndicator
     * first runs.
     */
    public ProgressDialog dialog = null;

    public void showRateApp(Context context) {
        promptHander.ratee(context, getResources().getDrawable(R.drawable.app_icon), false);
    }

    public void showMoreApp(Context context) {

        utils.moreApps(context);
    }

    public void shareMyApp(Context context) {
        utils.shareUrl(context);
    }

    public void showFeedback(Context context) {
        utils.sendFeedback(context);
    }

    public void showAboutUs(Activity activity) {
        aHandler.showAboutUs(activity);
    }

    public void showFullAds() {
        // showFullAds gets false here and true in showFullAdsMust; that flag is the only
        // difference between the two methods.
        aHandler.showFullAds(this, false);
    }

    public void showFullAdsMust() {
        aHandler.showFullAds(this, true);
    }

    public void callOnAppLaunch() {
        aHandler.v2CallonAppLaunch(this);
    }

    public View getBannerRectangle() {
        return aHandler.getBannerRectangle(this);
    }

    public View getBannerHeader() {
        return aHandler.getBannerHeader(this);
    }

    public View getBannerLarge() {
        return aHandler.getBannerLarge(this);
    }

    public void manageAppExit() {
        aHandler.v2ManageAppExit(this);
    }

    public View getNativeMedium() {
        return aHandler.showNativeMedium(this);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void exitPrompt(Activity activity) {
        aHandler.showExitPrompt(activity);
    }

    public void loadingProgressIndicator() {
        // ProgressDialog.show already displays the dialog, so the later show() call only re-shows
        // it; an earlier dialog still showing is dismissed before the field is replaced.
        progressComplete();
        dialog = ProgressDialog.show(this, null, "Please Wait...");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void progressComplete() {
        // The null and isShowing checks let this run repeatedly, or before any dialog was ever
        // created.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        // Unlike progressComplete, this guards only against null and skips the isShowing check.
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from outliving its activity, which would leak its window.
        if (dialog != null)
            dialog.dismiss();
    }
}
