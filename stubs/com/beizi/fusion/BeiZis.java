// Stand-in for the BeiZi ad SDK (ads are not rebuilt here): the set-up calls the app makes; no ads are
// fetched or shown.
package com.beizi.fusion;

import android.content.Context;
import android.util.Log;

public final class BeiZis {

    private static final String TAG = "BeiZis";

    private BeiZis() {
    }

    public static void init(Context context, String appId) {
        Log.i(TAG, "init (stand-in, no ads)");
    }

    public static void setSupportPersonalized(boolean support) {
        Log.i(TAG, "personalised ads: " + support);
    }
}
