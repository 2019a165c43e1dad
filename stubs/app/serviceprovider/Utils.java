/*
 * Starts store-search, store-page, share-chooser and feedback-mail intents, each with
 * FLAG_ACTIVITY_NEW_TASK so a plain Context can start them.
 */
package app.serviceprovider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the maker's ads and services SDK, which can't be had: the store, share and
 * feedback actions, done with plain Android intents.
 */
public class Utils {

    private static final String STORE_DETAILS = "market://details?id=";

    public void moreApps(Context context) {
        open(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + context.getPackageName())));
    }

    public void rateApp(Context context) {
        open(context, new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_DETAILS + context.getPackageName())));
    }

    public void shareUrl(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        open(context, Intent.createChooser(share, "Share via"));
    }

    public void sendFeedback(Context context) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + context.getApplicationInfo().loadLabel(context.getPackageManager()));
        open(context, mail);
    }

    private void open(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
