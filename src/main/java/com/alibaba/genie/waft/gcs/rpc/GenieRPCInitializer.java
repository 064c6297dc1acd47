/*
 * Publishes this app's services to a shared registry by reading meta-data on its own
 * GenieServicePublisher provider. Each meta-data key that is tagged with the startup string
 * resource names a class; each such class that implements IGenieServiceStartup is built and
 * created with the context, then asked for its publish pairs. Pairs from all startups are gathered
 * first, and only if there is at least one is the collector connection opened through
 * ServiceCollectorHolder and one ServiceMetadata sent per pair.
 */
package com.alibaba.genie.waft.gcs.rpc;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.alibaba.genie.waft.gcs.registry.api.IServiceCollector;
import com.alibaba.genie.waft.gcs.registry.api.ServiceMetadata;
import com.alibaba.genie.waft.gcs.rpc.initializer.IGenieServiceStartup;
import com.taobao.aranger.exception.IPCException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * @hide
 */
class GenieRPCInitializer {

    /**
     * Used for the package name, package manager and resources, and handed to every startup's
     * create call.
     */
    final Context mContext;
    private static final String TAG = "GenieRPCInitializer";

    private static final Object sLock = new Object();
    private static volatile GenieRPCInitializer sInstance;

    GenieRPCInitializer(Context context) {
        mContext = context;
    }

    /**
     * Lazy double-checked singleton; volatile makes the published instance visible across threads,
     * and only the first caller's context is kept, later arguments are ignored.
     */
    static GenieRPCInitializer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new GenieRPCInitializer(context);
                }
            }
        }
        return sInstance;
    }

    void discover() {
        try {
            String publisherName = GenieServicePublisher.class.getName();
            ComponentName componentName = new ComponentName(mContext.getPackageName(), publisherName);
            ProviderInfo providerInfo = mContext.getPackageManager().getProviderInfo(componentName, PackageManager.GET_META_DATA);
            Bundle metaData = providerInfo.metaData;
            // Meta-data keys are class names and their values are type tags; only entries whose
            // value equals this resource string are treated as startups.
            String startupTypeName = mContext.getString(R.string.waft_gcs_startup);
            if (metaData == null) {
                return;
            }
            Set<String> keys = metaData.keySet();
            List<Pair<String, String>> serviceInfoExtraList = new ArrayList<>();
            for (String key : keys) {
                // Non-string values read as null and never match the tag.
                final String type = metaData.getString(key, null);
                if (startupTypeName.equals(type)) {
                    Class<IGenieServiceStartup> startupInterface = IGenieServiceStartup.class;
                    // A key naming a class that cannot be loaded throws ClassNotFoundException to
                    // the outer catch, so the remaining keys are not examined; loadable classes
                    // not implementing the interface are skipped.
                    Class<?> startup = Class.forName(key);
                    if (startupInterface.isAssignableFrom(startup)) {
                        serviceInfoExtraList.addAll(handleStartup((Class<IGenieServiceStartup>) startup));
                    }
                }
            }
            if (serviceInfoExtraList.isEmpty()) {
                return;
            }
            // Reconnects whenever the holder reports a stale or missing link, which also covers
            // the first call.
            if (!ServiceCollectorHolder.isConnect()) {
                ServiceCollectorHolder.connect();
            }
            IServiceCollector collector = ServiceCollectorHolder.get();
            if (collector == null) {
                Log.e(TAG, "discover: IServiceCollector is null");
                return;
            }
            // Each pair's first and second go into the metadata beside this package name and the
            // publisher class name.
            for (Pair<String, String> pair : serviceInfoExtraList) {
                collector.collect(new ServiceMetadata(mContext.getPackageName(), GenieServicePublisher.class.getName(), pair.first, pair.second));
            }

        } catch (PackageManager.NameNotFoundException | ClassNotFoundException | IPCException e) {
            Log.e(TAG, "discover: ", e);
        }
    }

    /**
     * Shares sLock with instance creation, so startups run one at a time; any failure in
     * construction (a no-argument constructor is required), create or publish is logged and gives
     * an empty list, so one bad startup does not stop the others.
     */
    private List<Pair<String, String>> handleStartup(Class<? extends IGenieServiceStartup> startupClazz) {
        synchronized (sLock) {
            try {
                IGenieServiceStartup serviceStartup = startupClazz.getDeclaredConstructor().newInstance();
                serviceStartup.create(mContext);
                List<Pair<String, String>> publishServiceExtraList = serviceStartup.publish();
                if (publishServiceExtraList == null) {
                    publishServiceExtraList = new ArrayList<>(0);
                }
                return publishServiceExtraList;
            } catch (Throwable t) {
                Log.e(TAG, "handleStartup: " + startupClazz.getName(), t);
                return new ArrayList<>(0);
            }
        }
    }
}
