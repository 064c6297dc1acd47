/*
 * Builds and shows a modal loading dialog with a message, and closes it again.
 */
package com.bralavan.draw.util;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.bralavan.draw.R;

/**
 * 加载中对话框
 */
public class LoadingUtil {
    private static final String TAG = "LoadingUtil";

    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.Loading);
        dialog.setContentView(R.layout.dialog_loading);
        ((TextView) dialog.findViewById(R.id.tipTextView)).setText(msg);
        // Neither back press nor an outside touch closes it, so it stays until dismissed in code,
        // for example through closeDialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    // 可在任意线程调用
    public static void closeDialog(Dialog dialog) {
        try {
            // A null or already hidden dialog is left alone; an exception from dismiss is logged
            // rather than thrown.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
