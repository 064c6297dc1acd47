/*
 * Logs every broadcast it receives and shows the action and intent URI in a long toast; nothing
 * else is read from the intent.
 */
package com.bralavan.draw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * 记录并提示收到的广播内容
 */

public class NluBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "MyBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action is concatenated as the text "null".
        String message = "Action: " + intent.getAction() + "\n" + "URI: " + intent.toUri(Intent.URI_INTENT_SCHEME) + "\n";
        Log.d(TAG, message);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

    }
}
