/*
 * Shows messages through one shared Toast, changing its text and duration in place so that
 * repeated calls replace the current message instead of queueing new ones.
 */
package com.bralavan.draw.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    static Toast toast;

    public static void show(Context context, String msg, int duration) {
        try {
            if (toast != null) {
                toast.setText(msg);
                toast.setDuration(duration);
            } else {
                toast = Toast.makeText(context, msg, duration);
            }
            toast.show();
        }catch (Exception e){
            // Any failure, such as a call from a thread without a looper, falls back to a new
            // toast posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, duration).show());
        }
    }
}
