/*
 * Parcelable health reading for temperature devices that can carry the TempDevice it came from,
 * set through setDevice.
 */
package com.fenlalix.benegearble.benegear.temp;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.SignalType;
import com.fenlalix.benegearble.benegear.reading.HealthReading;

/**
 * 体温设备的广播包数据
 */
public class TempPackage extends HealthReading implements Parcelable {

    private TempDevice tempDevice;

    public TempPackage(final SignalType signalType, final byte[] data) {
        super(signalType, data);
    }

    private TempPackage(Parcel in) {
        super(in);
        // Read after the base fields, matching the order in writeToParcel. The class loader lets
        // the parcel create a TempDevice, and a device that was null when written comes back null.
        tempDevice = in.readParcelable(TempDevice.class.getClassLoader());
    }

    public static final Creator<TempPackage> CREATOR = new Creator<TempPackage>() {
        @Override
        public TempPackage createFromParcel(Parcel in) {
            return new TempPackage(in);
        }

        @Override
        public TempPackage[] newArray(int size) {
            return new TempPackage[size];
        }
    };

    public void setDevice(TempDevice tempDevice) {
        this.tempDevice = tempDevice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, after the HealthReading fields, so the parcel constructor reads it back
        // from the same position.
        dest.writeParcelable(tempDevice, flags);
    }
}
