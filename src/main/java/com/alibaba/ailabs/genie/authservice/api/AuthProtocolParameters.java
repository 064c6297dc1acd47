/*
 * Parcelable permission request made of an app type, an app identifier and a list of permission
 * strings. It is built on the sending side with the three-argument constructor, or with the empty
 * constructor plus setters. It crosses process boundaries through writeToParcel and the Parcel
 * constructor, which must handle the three fields in the same order.
 */
package com.alibaba.ailabs.genie.authservice.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AuthProtocolParameters implements Parcelable {
    private String genieAppType;
    private String genieAppIdentifier;
    private List<String> permissions;

    /**
     * Leaves all three fields null; writeString and writeStringList both accept null, so such an
     * object can still be parcelled.
     */
    public AuthProtocolParameters() {
    }

    public AuthProtocolParameters(String genieAppType, String genieAppIdentifier, List<String> permissions) {
        this.genieAppType = genieAppType;
        this.genieAppIdentifier = genieAppIdentifier;
        this.permissions = permissions;
    }

    /**
     * Reads type, identifier and then permissions, the same order writeToParcel writes them;
     * reordering one side shifts every later value.
     */
    protected AuthProtocolParameters(Parcel in) {
        genieAppType = in.readString();
        genieAppIdentifier = in.readString();
        // Builds a new ArrayList from the parcel, or gives null when a null list was written, so
        // permissions may come back null.
        permissions = in.createStringArrayList();
    }

    public static final Creator<AuthProtocolParameters> CREATOR = new Creator<AuthProtocolParameters>() {
        @Override
        public AuthProtocolParameters createFromParcel(Parcel in) {
            return new AuthProtocolParameters(in);
        }

        @Override
        public AuthProtocolParameters[] newArray(int size) {
            return new AuthProtocolParameters[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(genieAppType);
        dest.writeString(genieAppIdentifier);
        dest.writeStringList(permissions);
    }


    public String getGenieAppType() {
        return genieAppType;
    }

    public void setGenieAppType(String genieAppType) {
        this.genieAppType = genieAppType;
    }

    public String getGenieAppIdentifier() {
        return genieAppIdentifier;
    }

    public void setGenieAppIdentifier(String genieAppIdentifier) {
        this.genieAppIdentifier = genieAppIdentifier;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object's
     * permissions too.
     */
    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    @Override
    public String toString() {
        return "AuthProtocolParameters{" +
                "genieAppType='" + genieAppType + '\'' +
                ", genieAppIdentifier='" + genieAppIdentifier + '\'' +
                ", permissions=" + permissions +
                '}';
    }
}
