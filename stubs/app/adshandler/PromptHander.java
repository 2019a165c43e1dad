package app.adshandler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import app.serviceprovider.Utils;

/**
 * Stand-in for the maker's ads and services SDK, which can't be had: the rate prompt, a plain
 * dialog whose "Rate" opens the app's store page.
 */
public class PromptHander {

    public void ratee(final Context context, Drawable icon, boolean isFromExit) {
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle("Rate Us")
                .setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Utils().rateApp(context);
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
