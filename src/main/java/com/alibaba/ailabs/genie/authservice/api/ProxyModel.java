/*
 * Holds no fields and crosses process boundaries as an empty Parcel: writeToParcel writes nothing
 * and the Parcel constructor reads nothing, so a round trip through CREATOR yields a fresh empty
 * instance. Any field added must be written and read in the same order in both.
 */
package com.alibaba.ailabs.genie.authservice.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer of a cloud permission request, handed to {@link ICloudRequestPermissionListener}.
 */
public class ProxyModel implements Parcelable {

    public ProxyModel() {
    }

    protected ProxyModel(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProxyModel> CREATOR = new Creator<ProxyModel>() {
        @Override
        public ProxyModel createFromParcel(Parcel source) {
            return new ProxyModel(source);
        }

        @Override
        public ProxyModel[] newArray(int size) {
            return new ProxyModel[size];
        }
    };
}
