/*
 * Subclass of BaseDevice that adds no fields. Its own CREATOR makes a Parcel round trip return a
 * DeviceInfo, because writeParcelable records the runtime class. HealthReading relies on this when
 * it reads its device back.
 */
package com.fenlalix.benegearble.benegear.reading;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.data.BleDevice;

/**
 * 设备的基本信息
 */
public class DeviceInfo extends BaseDevice implements Parcelable {

    public DeviceInfo(BleDevice device) {
        super(device);
    }

    public DeviceInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DeviceInfo> CREATOR =
            new Parcelable.Creator<DeviceInfo>() {
                @Override
                public DeviceInfo createFromParcel(Parcel in) {
                    return new DeviceInfo(in);
                }

                @Override
                public DeviceInfo[] newArray(int size) {
                    return new DeviceInfo[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Delegates entirely to the parent, so the Parcel holds only the wrapped BleDevice.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
