/*
 * Parcelable result of a permission request: a success flag, an error message, an error code and
 * an optional nested AuthResponseData. The nested data holds an API access token plus lists of
 * granted and unauthorized permission strings. Each class writes its fields in writeToParcel and
 * reads them back in the same order in its Parcel constructor. The outer class writes the nested
 * object with writeParcelable, which records its type so that readParcelable can find
 * AuthResponseData's CREATOR on the other side.
 */
package com.alibaba.ailabs.genie.authservice.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AuthResponse implements Parcelable {
    private boolean success;
    private String errorMsg;
    private String errorCode;
    private AuthResponseData data;

    public AuthResponse() {
    }

    public AuthResponse(boolean success, String errorMsg, String errorCode, AuthResponseData data) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
        this.data = data;
    }

    protected AuthResponse(Parcel in) {
        // The boolean travels as one byte, 1 for true and 0 for false; on reading, any nonzero
        // byte counts as true.
        success = in.readByte() != 0;
        errorMsg = in.readString();
        errorCode = in.readString();
        // Uses AuthResponseData's own class loader so its CREATOR can be resolved in the receiving
        // process; returns null when a null data was written.
        data = in.readParcelable(AuthResponseData.class.getClassLoader());
    }

    public static final Creator<AuthResponse> CREATOR = new Creator<AuthResponse>() {
        @Override
        public AuthResponse createFromParcel(Parcel in) {
            return new AuthResponse(in);
        }

        @Override
        public AuthResponse[] newArray(int size) {
            return new AuthResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public AuthResponseData getData() {
        return data;
    }

    public void setData(AuthResponseData data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes success as 1 or 0, matching the nonzero test in the Parcel constructor.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(errorMsg);
        dest.writeString(errorCode);
        // Writes the type name ahead of the content so readParcelable can rebuild the nested
        // object, and passes the caller's flags on unchanged.
        dest.writeParcelable(data,flags);
    }

    @Override
    public String toString() {
        // The nested data is rendered through AuthResponseData.toString, or shown as null when
        // absent.
        return "AuthResponse{" +
                "success=" + success +
                ", errorMsg='" + errorMsg + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", data=" + data +
                '}';
    }


    /**
     * Response payload. It can be parcelled on its own through CREATOR, and it is also written
     * nested inside AuthResponse.
     */
    public static class AuthResponseData implements Parcelable{
        private String apiAccessToken;
        private List<String> grantedPermissions;
        private List<String> unauthorized;

        public AuthResponseData() {
        }

        public AuthResponseData(String apiAccessToken, List<String> grantedPermissions, List<String> unauthorized) {
            this.apiAccessToken = apiAccessToken;
            this.grantedPermissions = grantedPermissions;
            this.unauthorized = unauthorized;
        }

        /**
         * Reads token, granted list and unauthorized list, the same order writeToParcel writes
         * them.
         */
        protected AuthResponseData(Parcel in) {
            apiAccessToken = in.readString();
            // Either list comes back null if null was written, so callers must check before
            // iterating.
            grantedPermissions = in.createStringArrayList();
            unauthorized = in.createStringArrayList();
        }

        public static final Creator<AuthResponseData> CREATOR = new Creator<AuthResponseData>() {
            @Override
            public AuthResponseData createFromParcel(Parcel in) {
                return new AuthResponseData(in);
            }

            @Override
            public AuthResponseData[] newArray(int size) {
                return new AuthResponseData[size];
            }
        };

        public String getApiAccessToken() {
            return apiAccessToken;
        }

        public void setApiAccessToken(String apiAccessToken) {
            this.apiAccessToken = apiAccessToken;
        }

        public List<String> getGrantedPermissions() {
            return grantedPermissions;
        }

        public void setGrantedPermissions(List<String> grantedPermissions) {
            this.grantedPermissions = grantedPermissions;
        }

        /**
         * Returns the stored list itself, not a copy.
         */
        public List<String> getUnauthorized() {
            return unauthorized;
        }

        public void setUnauthorized(List<String> unauthorized) {
            this.unauthorized = unauthorized;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(apiAccessToken);
            dest.writeStringList(grantedPermissions);
            dest.writeStringList(unauthorized);
        }

        @Override
        public String toString() {
            return "AuthResponseData{" +
                    "apiAccessToken='" + apiAccessToken + '\'' +
                    ", grantedPermissions=" + grantedPermissions +
                    ", unauthorized=" + unauthorized +
                    '}';
        }
    }
}
