// Replacement for ARanger (not served): calls on a service object that lives in another app's process,
// through that app's ARangerProvider (ContentResolver.call on the provider's authority).
package com.taobao.aranger;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.utils.IPCUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ARanger {

    private static final Set<ComponentName> sConnected = ConcurrentHashMap.newKeySet();

    /** The application of this process. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** A new instance of the class {@code serviceName} in the provider's process. */
    public static <T> T create(ComponentName componentName, String serviceName, Class<T> clazz)
        throws IPCException {
        return connect(componentName, "create", serviceName, clazz);
    }

    /** The one instance of the class {@code serviceName} in the provider's process. */
    public static <T> T createSingleton(ComponentName componentName, String serviceName, Class<T> clazz)
        throws IPCException {
        return connect(componentName, "singleton", serviceName, clazz);
    }

    public static boolean isConnect(ComponentName componentName) {
        return sConnected.contains(componentName);
    }

    private static <T> T connect(ComponentName componentName, String how, String serviceName, Class<T> clazz)
        throws IPCException {
        Context context = getContext();
        if (context == null) {
            throw new IPCException("no context");
        }
        Uri uri = IPCUtils.queryContentAuthorityFromProvider(componentName);
        Bundle reply;
        try {
            reply = context.getContentResolver().call(uri, how, serviceName, null);
        } catch (RuntimeException e) {
            sConnected.remove(componentName);
            throw new IPCException("cannot reach " + componentName.flattenToShortString(), e);
        }
        if (reply == null || reply.getString("key") == null) {
            throw new IPCException(serviceName + ": " + (reply == null ? "no answer" : reply.getString("error")));
        }
        sConnected.add(componentName);
        String key = reply.getString("key");
        return IPCUtils.newProxy(clazz, serviceName + "@" + componentName.flattenToShortString(), call -> {
            try {
                return context.getContentResolver().call(uri, "invoke", key, call);
            } catch (RuntimeException e) {
                sConnected.remove(componentName);
                throw e;
            }
        });
    }
}
