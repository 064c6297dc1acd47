/*
 * Describes one published service as a Parcelable value that can cross process boundaries: its
 * package and process, host provider, interface, implementation class, version and a freeze flag.
 * Instances are written field by field to a Parcel and rebuilt through CREATOR in the same order.
 * Equality and hashing cover every field, including the flag.
 */
package com.alibaba.genie.waft.gcs.registry.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ServiceMetadata implements Parcelable {

    public static final String VERSION_DEFAULT = "1.0";
    // 当前数据是否冻结。冻结则不可作为服务目标。
    private boolean isFreeze;
    private String mPkg;
    private String mProcessName;
    // 主机名
    private String mHostProvider;
    // API 接口
    private String mServiceApi;
    // 具体实现类名称
    private String mServiceName;
    // 版本号
    private String mVersion;

    /**
     * Shortest form: the version becomes VERSION_DEFAULT and, through the next constructor, the
     * process name becomes the package, so new ServiceMetadata("p", "h", "a", "c") holds process
     * "p" and version "1.0".
     */
    public ServiceMetadata(String pkg, String hostProvider, String api, String clazzName) {
        this(pkg, hostProvider, api, clazzName, VERSION_DEFAULT);
    }

    public ServiceMetadata(String pkg, String hostProvider, String api, String clazzName, String version) {
        this(pkg, pkg, hostProvider, api, clazzName, version);
    }

    public ServiceMetadata(String mPkg, String mProcessName, String mHostProvider, String mServiceApi, String mServiceName, String mVersion) {
        this.mPkg = mPkg;
        this.mProcessName = mProcessName;
        this.mHostProvider = mHostProvider;
        this.mServiceApi = mServiceApi;
        this.mServiceName = mServiceName;
        this.mVersion = mVersion;
    }

    /**
     * Returns this so the flag can be chained onto construction; the flag is the only field with a
     * setter.
     */
    public ServiceMetadata setFreeze(boolean freeze) {
        isFreeze = freeze;
        return this;
    }

    public boolean isFreeze() {
        return isFreeze;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later string into the wrong field.
     */
    protected ServiceMetadata(Parcel in) {
        isFreeze = in.readByte() != 0;
        mPkg = in.readString();
        mProcessName = in.readString();
        mHostProvider = in.readString();
        mServiceApi = in.readString();
        mServiceName = in.readString();
        mVersion = in.readString();
    }

    public String getPkg() {
        return mPkg;
    }

    public String getProcessName() {
        return mProcessName;
    }

    public String getHostProvider() {
        return mHostProvider;
    }

    public String getServiceApi() {
        return mServiceApi;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getVersion() {
        return mVersion;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as one byte, 1 or 0, ahead of the strings; on reading, any nonzero byte
        // becomes true.
        dest.writeByte((byte) (isFreeze ? 1 : 0));
        dest.writeString(this.mPkg);
        dest.writeString(this.mProcessName);
        dest.writeString(this.mHostProvider);
        dest.writeString(this.mServiceApi);
        dest.writeString(this.mServiceName);
        dest.writeString(this.mVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServiceMetadata that = (ServiceMetadata) o;
        // Freeze state takes part in equality, so a frozen and an unfrozen copy of the same
        // service compare unequal; null fields match null through Objects.equals.
        return isFreeze == that.isFreeze &&
                Objects.equals(mPkg, that.mPkg) &&
                Objects.equals(mProcessName, that.mProcessName) &&
                Objects.equals(mHostProvider, that.mHostProvider) &&
                Objects.equals(mServiceApi, that.mServiceApi) &&
                Objects.equals(mServiceName, that.mServiceName) &&
                Objects.equals(mVersion, that.mVersion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isFreeze, mPkg, mProcessName, mHostProvider, mServiceApi, mServiceName, mVersion);
    }

    /**
     * Used by the Parcel machinery to rebuild instances; newArray only allocates, leaving every
     * slot null.
     */
    public static final Creator<ServiceMetadata> CREATOR = new Creator<ServiceMetadata>() {
        @Override
        public ServiceMetadata createFromParcel(Parcel source) {
            return new ServiceMetadata(source);
        }

        @Override
        public ServiceMetadata[] newArray(int size) {
            return new ServiceMetadata[size];
        }
    };
}
