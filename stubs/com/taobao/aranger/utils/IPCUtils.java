// Replacement for ARanger (not served): how a call travels. A call is a Bundle with the method's name,
// its parameter types and its arguments marshalled into a Parcel; an argument of a @Callback interface
// goes as a Binder that the other side calls back through. The answer is the marshalled result or an error.
package com.taobao.aranger.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.taobao.aranger.ARanger;
import com.taobao.aranger.annotation.type.Callback;
import com.taobao.aranger.exception.IPCException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

public class IPCUtils {

    /** Sends one marshalled call to the other side and returns its answer. */
    public interface Channel {
        Bundle send(Bundle call) throws Exception;
    }

    public static Uri queryContentAuthorityFromProvider(ComponentName componentName) throws IPCException {
        try {
            Context context = ARanger.getContext();
            ProviderInfo info = context.getPackageManager().getProviderInfo(componentName, 0);
            return Uri.parse("content://" + info.authority.split(";")[0]);
        } catch (Exception e) {
            throw new IPCException("no provider " + componentName.flattenToShortString(), e);
        }
    }

    /** A proxy of {@code type} whose calls go through {@code channel}. */
    public static <T> T newProxy(Class<T> type, String name, Channel channel) {
        ClassLoader loader = type.getClassLoader();
        return type.cast(Proxy.newProxyInstance(loader, new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return name;
                }
            }
            Bundle reply;
            try {
                reply = channel.send(writeCall(method, args));
            } catch (Exception e) {
                throw new IPCException(name + "." + method.getName() + " failed", e);
            }
            if (reply == null) {
                throw new IPCException(name + "." + method.getName() + ": no answer");
            }
            if (reply.containsKey("error")) {
                throw new IPCException(name + "." + method.getName() + ": " + reply.getString("error"));
            }
            return unmarshall(reply.getByteArray("result"), 1, loader)[0];
        }));
    }

    /** Runs a call that {@link #newProxy} sent on {@code target}, by reflection, and gives the answer. */
    public static Bundle invoke(Object target, Bundle call) {
        Bundle reply = new Bundle();
        try {
            String name = call.getString("method");
            String[] typeNames = call.getStringArray("types");
            Method method = null;
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(name) && Arrays.equals(typeNames, typeNames(m))) {
                    method = m;
                }
            }
            if (method == null) {
                throw new NoSuchMethodException(target.getClass().getName() + "." + name);
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = unmarshall(call.getByteArray("args"), types.length, target.getClass().getClassLoader());
            for (int i = 0; i < types.length; i++) {
                IBinder binder = call.getBinder("callback" + i);
                if (binder != null) {
                    args[i] = newProxy(types[i], "callback " + types[i].getName(), c -> transact(binder, c));
                }
            }
            method.setAccessible(true);
            reply.putByteArray("result", marshall(method.invoke(target, args)));
        } catch (InvocationTargetException e) {
            reply.putString("error", String.valueOf(e.getCause()));
        } catch (Exception e) {
            reply.putString("error", e.toString());
        }
        return reply;
    }

    private static Bundle writeCall(Method method, Object[] args) {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        Bundle call = new Bundle();
        for (int i = 0; i < types.length; i++) {
            if (types[i].isAnnotationPresent(Callback.class) && args[i] != null) {
                call.putBinder("callback" + i, new CallbackBinder(args[i]));
            } else {
                values[i] = args[i];
            }
        }
        call.putString("method", method.getName());
        call.putStringArray("types", typeNames(method));
        call.putByteArray("args", marshall(values));
        return call;
    }

    private static String[] typeNames(Method method) {
        return Arrays.stream(method.getParameterTypes()).map(Class::getName).toArray(String[]::new);
    }

    private static byte[] marshall(Object... values) {
        Parcel parcel = Parcel.obtain();
        try {
            for (Object value : values) {
                parcel.writeValue(value);
            }
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    private static Object[] unmarshall(byte[] bytes, int count, ClassLoader loader) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Object[] values = new Object[count];
            for (int i = 0; i < count; i++) {
                values[i] = parcel.readValue(loader);
            }
            return values;
        } finally {
            parcel.recycle();
        }
    }

    private static Bundle transact(IBinder binder, Bundle call) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeBundle(call);
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            return reply.readBundle();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** Carries a @Callback argument: the other side calls it back through this Binder. */
    private static class CallbackBinder extends Binder {
        private final Object mTarget;

        CallbackBinder(Object target) {
            mTarget = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != IBinder.FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeBundle(invoke(mTarget, data.readBundle()));
            return true;
        }
    }
}
