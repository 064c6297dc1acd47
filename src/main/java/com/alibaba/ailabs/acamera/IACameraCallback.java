/*
 * Defines the reverse channel of the camera service. The client implements Stub to receive event
 * strings, and the service side calls them through Proxy. Its one transaction carries the
 * interface token followed by the event string.
 */
package com.alibaba.ailabs.acamera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Events of the AVE camera service, sent back to its client (AIDL, written out by hand).
 */
public interface IACameraCallback extends IInterface {

    void callback(String eventNotify) throws RemoteException;

    abstract class Stub extends Binder implements IACameraCallback {
        /**
         * Must match the token the sender writes, because onTransact enforces it.
         */
        private static final String DESCRIPTOR = "com.alibaba.ailabs.acamera.IACameraCallback";
        static final int TRANSACTION_callback = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IACameraCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Same-process binders give the local Stub, remote ones a Proxy, and null stays null.
            // This is how a null callback registered with IACameraAidlInterface arrives.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IACameraCallback) {
                return (IACameraCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The descriptor query is answered without any token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_callback:
                    data.enforceInterface(DESCRIPTOR);
                    // Hands the event string to the implementation; writeNoException then lets the
                    // sender's readException return normally.
                    callback(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IACameraCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void callback(String eventNotify) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(eventNotify);
                    // Flag 0 makes the call two-way, so the sender waits until the client has
                    // handled the event. readException rethrows an exception reported by the
                    // client.
                    mRemote.transact(TRANSACTION_callback, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled whether the call succeeds or throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
