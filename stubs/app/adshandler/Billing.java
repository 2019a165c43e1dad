package app.adshandler;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service, which can't be had here: no purchase goes
 * through, so every answer is unpaid.
 */
public class Billing {

    public boolean purchase(Activity activity, String product) {
        return false;
    }
}
