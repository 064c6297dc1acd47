// Replacement for ARanger (not served): the ContentProvider that hosts an app's services for other apps.
// ARanger.create/createSingleton ask it (ContentResolver.call) for an instance of a class by name; each
// call on the caller's proxy then arrives here and runs on that instance by reflection.
package com.taobao.aranger.core.ipc.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.aranger.utils.IPCUtils;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps every instance it makes in mServices for the provider's lifetime. "create" keys each new
 * instance by its class name plus a counter, so two creates of one class get separate objects.
 * "singleton" keys by the bare class name and fills the entry once, under a lock, from a static
 * getInstance() if the class has one, or else from its no-argument constructor. Any failure goes
 * back to the caller as an "error" string in the reply, never as an exception.
 */
public class ARangerProvider extends ContentProvider {

    private final Map<String, Object> mServices = new ConcurrentHashMap<>();
    private final AtomicInteger mNextKey = new AtomicInteger();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        try {
            switch (method) {
                case "create": {
                    String key = arg + "#" + mNextKey.incrementAndGet();
                    mServices.put(key, Class.forName(arg, true, getClass().getClassLoader())
                        .getDeclaredConstructor().newInstance());
                    reply.putString("key", key);
                    return reply;
                }
                case "singleton":
                    synchronized (mServices) {
                        if (!mServices.containsKey(arg)) {
                            mServices.put(arg, newSingleton(Class.forName(arg, true, getClass().getClassLoader())));
                        }
                    }
                    reply.putString("key", arg);
                    return reply;
                case "invoke": {
                    Object service = mServices.get(arg);
                    if (service == null) {
                        reply.putString("error", "no service " + arg);
                        return reply;
                    }
                    return IPCUtils.invoke(service, extras);
                }
                default:
                    return super.call(method, arg, extras);
            }
        } catch (Exception e) {
            reply.putString("error", e.toString());
            return reply;
        }
    }

    private static Object newSingleton(Class<?> clazz) throws Exception {
        try {
            Method getInstance = clazz.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            return getInstance.invoke(null);
        } catch (NoSuchMethodException e) {
            return clazz.getDeclaredConstructor().newInstance();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
