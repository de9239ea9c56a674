/*
 * Parcelable device record for temperature devices; it adds no fields, so parceling is left
 * entirely to DeviceInfo.
 */
package com.fenlalix.benegearble.benegear.temp;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.reading.DeviceInfo;
import com.fenlalix.benegearble.data.BleDevice;

/**
 * 体温设备信息
 */
public class TempDevice extends DeviceInfo implements Parcelable {

    public TempDevice(final BleDevice device) {
        super(device);
    }

    private TempDevice(Parcel in) {
        // Reads whatever DeviceInfo.writeToParcel wrote, so the two sides must stay in step.
        super(in);
    }

    public static final Creator<TempDevice> CREATOR = new Creator<TempDevice>() {
        @Override
        public TempDevice createFromParcel(Parcel in) {
            return new TempDevice(in);
        }

        @Override
        public TempDevice[] newArray(int size) {
            return new TempDevice[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because nothing written needs special handling such as a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
