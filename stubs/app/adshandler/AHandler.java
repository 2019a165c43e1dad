/*
 * Returns empty LinearLayouts for every banner and native ad and leaves the full-screen,
 * background-launch and exit calls empty; v2CallonAppLaunch maps the launch intent's
 * MapperUtils.keyValue extra to the rate dialog, share, feedback, store page or a remove-ads
 * purchase, and the about and exit prompts are plain AlertDialogs.
 */
package app.adshandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.fcm.MapperUtils;
import app.serviceprovider.Utils;

/**
 * Stand-in for the maker's ads and services SDK, which can't be had. Ads stay plain: banners are
 * empty layouts and no full-screen ad shows. The rest is done with plain Android dialogs and
 * intents.
 */
public class AHandler {

    public View getBannerHeader(Activity activity) {
        return new LinearLayout(activity);
    }

    public View getBannerLarge(Activity activity) {
        return new LinearLayout(activity);
    }

    public View getBannerRectangle(Activity activity) {
        return new LinearLayout(activity);
    }

    public View showNativeMedium(Activity activity) {
        return new LinearLayout(activity);
    }

    public void showFullAds(Activity activity, boolean isForce) {
    }

    public void v2CallOnBGLaunch(Activity activity) {
    }

    public void v2ManageAppExit(Activity activity) {
    }

    /** Acts on the pushed value that reached the launched screen as MapperUtils.keyValue. */
    public void v2CallonAppLaunch(Activity activity) {
        String value = activity.getIntent().getStringExtra(MapperUtils.keyValue);
        if (MapperUtils.gcmRateApp.equals(value)) {
            new PromptHander().ratee(activity, activity.getApplicationInfo().loadIcon(activity.getPackageManager()), false);
        } else if (MapperUtils.gcmShareApp.equals(value)) {
            new Utils().shareUrl(activity);
        } else if (MapperUtils.gcmFeedbackApp.equals(value)) {
            new Utils().sendFeedback(activity);
        } else if (MapperUtils.gcmForceAppUpdate.equals(value)) {
            new Utils().rateApp(activity);
        } else if (MapperUtils.gcmRemoveAds.equals(value) && !new Billing().purchase(activity, "remove_ads")) {
            Toast.makeText(activity, "The purchase was not made; ads stay.", Toast.LENGTH_LONG).show();
        }
    }

    public void showAboutUs(Activity activity) {
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setMessage("Version " + version)
                .setPositiveButton("OK", null)
                .show();
    }

    public void showExitPrompt(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
