/*
 * Resolves an interface class to a remote implementation. It checks that the device user is
 * unlocked, connects to the service registry if needed, looks up the metadata registered for the
 * class name and asks ARanger for a proxy to the provider named there. Every failure along the way
 * is logged and yields null rather than an exception, so callers must null-check the result.
 */
package com.alibaba.genie.waft.gcs.rpc;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.UserManager;
import android.util.Log;

import com.alibaba.genie.waft.gcs.registry.api.IServiceCollector;
import com.alibaba.genie.waft.gcs.registry.api.ServiceMetadata;
import com.taobao.aranger.ARanger;
import com.taobao.aranger.exception.IPCException;

public class GenieServiceLoader {

    private static final String TAG = "GenieServiceLoader";

    private GenieServiceLoader() {

    }

    public static <T> T load(Class<T> targetClazz) {
        return load(targetClazz, false);
    }

    /**
     * isSingleton chooses ARanger.createSingleton over ARanger.create; the one-argument load
     * passes false.
     */
    public static <T> T load(Class<T> targetClazz, boolean isSingleton) {
        boolean isUserUnLocked = checkUserUnlockedState(ARanger.getContext());
        if (!isUserUnLocked) {
            Log.e(TAG, "load: IServiceCollector is null. reason: userUnlocked");
            return null;
        }
        // Connects lazily, on first use or after a cleared connection, then reads the registry
        // proxy back from the holder, which may still be null.
        if (!ServiceCollectorHolder.isConnect()) {
            ServiceCollectorHolder.connect();
        }
        IServiceCollector serviceCollector = ServiceCollectorHolder.get();
        if (serviceCollector == null) {
            Log.e(TAG, "load: IServiceCollector is null");
            return null;
        }
        String targetClazzName = targetClazz.getName();
        ServiceMetadata serviceMetadata;
        try {
            serviceMetadata = serviceCollector.find(targetClazzName);
        } catch (IPCException e) {
            Log.e(TAG, "load:  targetClazzName = " + targetClazzName + " serviceMetadata is null", e);
            // connect failure, so we cleared ServiceCollectorHolder.
            ServiceCollectorHolder.clear();
            return null;
        }
        if (serviceMetadata == null) {
            Log.d(TAG, "load:  targetClazzName = " + targetClazzName + " serviceMetadata is nul");
            return null;
        }
        // The provider component comes from the metadata's package and host provider, while the
        // implementation class name is passed separately to ARanger.
        ComponentName targetComponentName = new ComponentName(serviceMetadata.getPkg(), serviceMetadata.getHostProvider());
        T target = null;
        if (isSingleton) {
            try {
                target = ARanger.createSingleton(targetComponentName, serviceMetadata.getServiceName(), targetClazz);
            } catch (IPCException e) {
                Log.e(TAG, "load: createSingleton() error. targetComponentName + " + targetComponentName + " , clazz = " + targetClazz.getName());
            }
        } else {
            try {
                target = ARanger.create(targetComponentName, serviceMetadata.getServiceName(), targetClazz);
            } catch (IPCException e) {
                Log.e(TAG, "load: create() error. targetComponentName + " + targetComponentName + " , clazz = " + targetClazz.getName());
            }
        }
        return target;
    }

    /**
     * Reports true when the platform predates N, no UserManager is available, or the user is
     * unlocked. Reports false when a locked user is detected or any Throwable is thrown, so a
     * failing check blocks loading.
     */
    private static boolean checkUserUnlockedState(Context context) {
        boolean unlocked = false;
        try {
            final UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && userManager != null && !userManager.isUserUnlocked()) {
                return unlocked;
            }
            unlocked = true;
        } catch (Throwable t) {
            // ignore
        }
        return unlocked;
    }
}
