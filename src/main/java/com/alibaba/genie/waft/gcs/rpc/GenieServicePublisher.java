/*
 * A content provider built on ARanger's provider; it runs service discovery through
 * GenieRPCInitializer when created and logs how many milliseconds discovery took.
 */
package com.alibaba.genie.waft.gcs.rpc;

import android.content.Context;
import android.util.Log;

import com.taobao.aranger.core.ipc.provider.ARangerProvider;

/**
 * @hide
 */
public class GenieServicePublisher extends ARangerProvider {

    private static final String TAG = "GenieServicePublisher";

    public GenieServicePublisher() {
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Discovery needs a context, so a missing one fails creation outright.
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        }
        long startTime = System.currentTimeMillis();
        GenieRPCInitializer.getInstance(context).discover();
        Log.d(TAG, "onCreate() called. discover time = " + (System.currentTimeMillis() - startTime));
        return true;
    }
}
