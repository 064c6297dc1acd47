/*
 * Defines the Binder contract for a camera and vision service along with both ends of it. Stub
 * unpacks incoming transactions on the service side and dispatches them to the abstract methods.
 * Proxy packs each call into a Parcel on the client side and sends it through the remote IBinder.
 * Every call writes the interface token, then clientName, then its own arguments, so the
 * transaction codes and the field order form a wire format that Proxy, Stub and any peer must
 * share. A nullable Parcelable travels as an int flag (1 present, 0 absent) followed by its
 * contents.
 */
package com.alibaba.ailabs.acamera;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

/**
 * The AVE camera/vision service of a Genie device, as its clients call it (AIDL, written out by hand).
 */
public interface IACameraAidlInterface extends IInterface {

    /**
     * Returns the service's boolean answer, carried in the reply as 1 or 0.
     */
    boolean ioctlV2(String clientName, String cmd, String value) throws RemoteException;

    void ioctlV3(String clientName, String cmd, Bundle bundle) throws RemoteException;

    /**
     * A null callback is sent as a null binder and reaches the service as null.
     */
    void registerCallbackV2(String clientName, IACameraCallback callback) throws RemoteException;

    void setSurfaceV2(String clientName, Surface surface) throws RemoteException;

    void setSurfaceV3(String clientName, int cameraId, Surface surface) throws RemoteException;

    void setImageReaderSurfaceV2(String clientName, Surface surface) throws RemoteException;

    void setImageReaderSurfaceV3(String clientName, String cameraIndex, int width, int height, Surface surface)
        throws RemoteException;

    abstract class Stub extends Binder implements IACameraAidlInterface {
        /**
         * Must equal the token the peer writes or checks; enforceInterface rejects transactions
         * that carry any other descriptor.
         */
        private static final String DESCRIPTOR = "com.alibaba.ailabs.acamera.IACameraAidlInterface";
        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION, and onTransact relies on that for its
         * range check. A new method therefore needs the next free code and a wider range.
         */
        static final int TRANSACTION_ioctlV2 = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_ioctlV3 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallbackV2 = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setSurfaceV2 = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setSurfaceV3 = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setImageReaderSurfaceV2 = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setImageReaderSurfaceV3 = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IACameraAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from this process yields the Stub itself, so calls skip parceling entirely.
            // A remote binder is wrapped in a Proxy, and a null binder gives null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IACameraAidlInterface) {
                return (IACameraAidlInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the descriptor query without checking the interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the seven methods, such as system ping or dump codes, go to Binder's
            // default handling. This range check is also why the default case below can only be
            // setImageReaderSurfaceV3.
            if (code < TRANSACTION_ioctlV2 || code > TRANSACTION_setImageReaderSurfaceV3) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws if the caller wrote a different interface token. Every method's arguments
            // then start with clientName, so it is read once before the switch.
            data.enforceInterface(DESCRIPTOR);
            String clientName = data.readString();
            switch (code) {
                case TRANSACTION_ioctlV2: {
                    String cmd = data.readString();
                    // Arguments are read in exactly the order Proxy.ioctlV2 writes them: cmd, then
                    // value.
                    boolean result = ioctlV2(clientName, cmd, data.readString());
                    reply.writeNoException();
                    // Only ioctlV2 writes a result, and its early return skips the shared
                    // writeNoException below.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_ioctlV3: {
                    String cmd = data.readString();
                    // The int flag says whether a Bundle follows; 0 passes null to the
                    // implementation.
                    ioctlV3(clientName, cmd, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    break;
                }
                case TRANSACTION_registerCallbackV2:
                    // A null strong binder becomes a null callback; a remote one is wrapped in an
                    // IACameraCallback proxy.
                    registerCallbackV2(clientName, IACameraCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_setSurfaceV2:
                    setSurfaceV2(clientName, readSurface(data));
                    break;
                case TRANSACTION_setSurfaceV3: {
                    int cameraId = data.readInt();
                    setSurfaceV3(clientName, cameraId, readSurface(data));
                    break;
                }
                case TRANSACTION_setImageReaderSurfaceV2:
                    setImageReaderSurfaceV2(clientName, readSurface(data));
                    break;
                default: {
                    // The read order cameraIndex, width, height, surface matches what
                    // Proxy.setImageReaderSurfaceV3 writes.
                    String cameraIndex = data.readString();
                    int width = data.readInt();
                    int height = data.readInt();
                    setImageReaderSurfaceV3(clientName, cameraIndex, width, height, readSurface(data));
                    break;
                }
            }
            // Marks success for the void methods, so the client's readException returns normally.
            reply.writeNoException();
            return true;
        }

        private static Surface readSurface(Parcel data) {
            // Counterpart of Proxy.writeParcelable: a 0 flag means null, otherwise the Surface
            // follows.
            return data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null;
        }

        private static class Proxy implements IACameraAidlInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private static void writeParcelable(Parcel data, android.os.Parcelable value) {
                // Writes the presence flag that readSurface and the Bundle case in onTransact
                // expect before the object itself.
                if (value != null) {
                    data.writeInt(1);
                    value.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /**
             * Always recycles data. On success it returns the reply, which the caller must
             * recycle; on failure it recycles the reply before rethrowing. Flag 0 makes a two-way
             * call that waits for the service, and readException rethrows any exception the
             * service wrote into the reply.
             */
            private Parcel transact(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes the header every transaction shares, in the order onTransact reads it:
             * interface token, then clientName.
             */
            private Parcel obtain(String clientName) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(clientName);
                return data;
            }

            @Override
            public boolean ioctlV2(String clientName, String cmd, String value) throws RemoteException {
                Parcel data = obtain(clientName);
                data.writeString(cmd);
                data.writeString(value);
                Parcel reply = transact(TRANSACTION_ioctlV2, data);
                // Read before recycling, because a recycled Parcel must not be read; a non-zero
                // value means true.
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public void ioctlV3(String clientName, String cmd, Bundle bundle) throws RemoteException {
                Parcel data = obtain(clientName);
                data.writeString(cmd);
                writeParcelable(data, bundle);
                // The void methods carry no payload in the reply, so it is recycled at once.
                transact(TRANSACTION_ioctlV3, data).recycle();
            }

            @Override
            public void registerCallbackV2(String clientName, IACameraCallback callback) throws RemoteException {
                Parcel data = obtain(clientName);
                // A null callback is written as a null binder, which Stub.asInterface on the other
                // side turns back into null.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                transact(TRANSACTION_registerCallbackV2, data).recycle();
            }

            @Override
            public void setSurfaceV2(String clientName, Surface surface) throws RemoteException {
                Parcel data = obtain(clientName);
                writeParcelable(data, surface);
                transact(TRANSACTION_setSurfaceV2, data).recycle();
            }

            @Override
            public void setSurfaceV3(String clientName, int cameraId, Surface surface) throws RemoteException {
                Parcel data = obtain(clientName);
                data.writeInt(cameraId);
                writeParcelable(data, surface);
                transact(TRANSACTION_setSurfaceV3, data).recycle();
            }

            @Override
            public void setImageReaderSurfaceV2(String clientName, Surface surface) throws RemoteException {
                Parcel data = obtain(clientName);
                writeParcelable(data, surface);
                transact(TRANSACTION_setImageReaderSurfaceV2, data).recycle();
            }

            @Override
            public void setImageReaderSurfaceV3(String clientName, String cameraIndex, int width, int height,
                Surface surface) throws RemoteException {
                Parcel data = obtain(clientName);
                data.writeString(cameraIndex);
                data.writeInt(width);
                data.writeInt(height);
                writeParcelable(data, surface);
                // The write order cameraIndex, width, height, surface must match the default case
                // in onTransact.
                transact(TRANSACTION_setImageReaderSurfaceV3, data).recycle();
            }
        }
    }
}
