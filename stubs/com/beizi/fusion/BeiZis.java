// Stand-in for the BeiZi ad SDK (ads are not rebuilt here): the set-up calls the app makes; no ads are
// fetched or shown. It keeps whether personalised ads are allowed, as the SDK would for its ad requests.
package com.beizi.fusion;

import android.content.Context;
import android.util.Log;

public final class BeiZis {

    private static final String TAG = "BeiZis";

    /** Whether personalised ads are allowed (the SDK's default: yes). */
    public static volatile boolean supportPersonalized = true;

    private BeiZis() {
    }

    public static void init(Context context, String appId) {
        Log.i(TAG, "init (stand-in, no ads)");
    }

    public static void setSupportPersonalized(boolean support) {
        supportPersonalized = support;
        Log.i(TAG, "personalised ads: " + support);
    }
}
