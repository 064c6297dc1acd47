/*
 * Holds one process-wide proxy to a remote IServiceCollector that lives in a content provider of
 * the registry package, built through ARanger. connect drops any old proxy, checks that the
 * provider can be reached, then creates the proxy; get returns it or null. isConnect reports a
 * usable link only when ARanger is connected, a proxy exists and the provider is still reachable.
 * All public methods are synchronized on the class, which guards sServiceCollector.
 */
package com.alibaba.genie.waft.gcs.rpc;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alibaba.genie.waft.gcs.registry.api.IServiceCollector;
import com.taobao.aranger.ARanger;
import com.taobao.aranger.utils.IPCUtils;
import com.taobao.aranger.utils.ReflectUtils;

import java.lang.reflect.Method;

/**
 * @hide
 */
public class ServiceCollectorHolder {

    // configuration
    private static final String REGISTRY_PKG = "com.alibaba.ailabs.genie.smartapp";
    // The provider hosting the registry
    private static final String REGISTRY_PROVIDER_INSTALLER = "com.alibaba.genie.waft.gcs.registry.GenieRegistryInstaller";
    // The name of the service inside the provider, it must be consistent
    private static final String REGISTRY_SERVICE_COLLECTOR = "com.alibaba.genie.waft.gcs.registry.ServiceCollector";

    private static final String TAG = "ServiceCollectorHolder";

    /**
     * Same component is used both to create the proxy and to check that the provider can be
     * reached.
     */
    private static final ComponentName ourComponentName = new ComponentName(REGISTRY_PKG, REGISTRY_PROVIDER_INSTALLER);
    private static IServiceCollector sServiceCollector;

    public static synchronized void connect() {
        try {
            // Cleared first, so every early return or exception leaves get() returning null.
            sServiceCollector = null;
            final Context context = ARanger.getContext();
            if (context == null) {
                return;
            }
            Log.d(TAG, "connect() called. pkg = " + context.getPackageName());
            if (!checkValid()) {
                Log.e(TAG, "connecting. failed to checkValid GenieRegistryInstaller");
                return;
            }
            sServiceCollector = ARanger.createSingleton(ourComponentName, REGISTRY_SERVICE_COLLECTOR, IServiceCollector.class);
        } catch (Throwable e) {
            Log.e(TAG, "static initializer: ServiceCollector create", e);
        }
    }

    public static synchronized boolean isConnect() {
        // Short-circuit order means the provider check runs only when ARanger is connected and a
        // proxy exists.
        boolean result = ARanger.isConnect(ourComponentName) && sServiceCollector != null && checkValid();
        Log.d(TAG, "isConnect() called. " + result);
        return result;
    }

    public static synchronized void clear() {
        sServiceCollector = null;
    }

    public static synchronized IServiceCollector get() {
        return sServiceCollector;
    }

    /**
     * Probes the provider by acquiring and releasing an unstable reference through hidden
     * ContentResolver methods found by reflection; true only if the acquire returned a provider.
     */
    private static boolean checkValid() {
        boolean result = true;
        Uri uri = null;
        final Context context = ARanger.getContext();
        Object provider = null;
        Method acquireUnstableProvider = null;
        try {
            uri = IPCUtils.queryContentAuthorityFromProvider(ourComponentName);
            acquireUnstableProvider = ReflectUtils.getHideMethod(ContentResolver.class, "acquireUnstableProvider", Uri.class);
            // A null context throws here inside the try and so yields false.
            provider = acquireUnstableProvider.invoke(context.getContentResolver(), uri);
            if (provider != null) {
                // The release lookup uses the acquire method's return type as its parameter type,
                // so the reference taken above is handed back.
                ReflectUtils.getHideMethod(ContentResolver.class, "releaseUnstableProvider", acquireUnstableProvider.getReturnType())
                        .invoke(context.getContentResolver(), provider);
            }
        } catch (Throwable e) {
            Log.e(TAG, "connecting. check: " + e.getLocalizedMessage());
        }
        // Reflects only the acquire; an exception thrown during release still leaves the result
        // true.
        result = provider != null;
        Log.d(TAG, "connecting. check result = " + result);
        return result;
    }

}
