/*
 * Wraps one IBinder in a Parcelable so a binder can be carried wherever a Parcelable is accepted.
 * writeToParcel writes it as a strong binder, and the Parcel constructor, reached through CREATOR,
 * reads it back the same way.
 */
package com.alibaba.ailabs.ar.monitor;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class BinderWrapper implements Parcelable {
    public static final Creator<BinderWrapper> CREATOR = new Creator<BinderWrapper>() {
        @Override
        public BinderWrapper createFromParcel(Parcel in) {
            return new BinderWrapper(in);
        }

        @Override
        public BinderWrapper[] newArray(int size) {
            return new BinderWrapper[size];
        }
    };
    private final IBinder binder;

    public BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    public BinderWrapper(Parcel in) {
        // Must mirror writeToParcel: the only item written is a strong binder, so exactly one
        // strong binder is read back.
        this.binder = in.readStrongBinder();
    }

    public IBinder getBinder() {
        return binder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(binder);
    }
}
