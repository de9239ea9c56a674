/*
 * Device description that reuses DeviceInfo for its state and its Parcel format, adding only its
 * own Parcel creator and a toString with a fixed package value.
 */
package com.fenlalix.benegearble.benegear.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.reading.DeviceInfo;
import com.fenlalix.benegearble.data.BleDevice;

/**
 * 带心电 设备信息
 */

public class ECGPlusDevice extends DeviceInfo implements Parcelable {

    public ECGPlusDevice(final BleDevice device) {
        super(device);
    }

    /**
     * Private, so instances are rebuilt from a Parcel only through CREATOR; every field is
     * restored by the DeviceInfo Parcel constructor.
     */
    private ECGPlusDevice(Parcel in) {
        super(in);
    }

    public static final Creator<ECGPlusDevice> CREATOR = new Creator<ECGPlusDevice>() {
        @Override
        public ECGPlusDevice createFromParcel(Parcel in) {
            return new ECGPlusDevice(in);
        }

        @Override
        public ECGPlusDevice[] newArray(int size) {
            return new ECGPlusDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "[deviceName=" + getName() + ",mac=" + getMac() + ",package=5]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nothing beyond the parent, which keeps it symmetric with the Parcel constructor
        // above.
        super.writeToParcel(dest, flags);
    }
}
