/*
 * Wraps a HealthReading built from a signal type and raw bytes and attaches an ECGPlusDevice to
 * it. The device is set separately through setDevice after construction. toString reads the device
 * fields together with the parent's battery, heart rate, signal quality, step, exercise intensity
 * and timestamp. Parcel support writes the parent state before the device.
 */
package com.fenlalix.benegearble.benegear.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.SignalType;
import com.fenlalix.benegearble.benegear.reading.DeviceInfo;
import com.fenlalix.benegearble.benegear.reading.HealthReading;
import com.fenlalix.benegearble.benegear.util.DateUtils;

/**
 * 带心电包数据
 */

public class ECGPlusPackage extends HealthReading implements Parcelable {

    /**
     * Null until setDevice is called, because the public constructor leaves it unset.
     */
    private ECGPlusDevice ecgPlusDevice;

    public ECGPlusPackage(final SignalType signalType, final byte[] data) {
        super(signalType, data);
    }

    private ECGPlusPackage(Parcel in) {
        super(in);
        // Must run after super(in) because writeToParcel writes the parent state first; the
        // DeviceInfo class loader is used to rebuild the stored device.
        ecgPlusDevice = in.readParcelable(DeviceInfo.class.getClassLoader());
    }

    public static final Creator<ECGPlusPackage> CREATOR = new Creator<ECGPlusPackage>() {
        @Override
        public ECGPlusPackage createFromParcel(Parcel in) {
            return new ECGPlusPackage(in);
        }

        @Override
        public ECGPlusPackage[] newArray(int size) {
            return new ECGPlusPackage[size];
        }
    };

    public void setDevice(ECGPlusDevice ecgPlusDevice) {
        this.ecgPlusDevice = ecgPlusDevice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * ecgPlusDevice has to be set first, because its name and MAC are dereferenced directly.
     */
    @Override
    public String toString() {
        StringBuilder builder=new StringBuilder();
        builder.append("[deviceName=").append(ecgPlusDevice.getName());
        builder.append(",mac=").append(ecgPlusDevice.getMac());
        builder.append(",battery=").append(getBattery());
        builder.append(",hr=").append(getHeartRate());
        builder.append(",sq=").append(getSignalQuality());
        builder.append(",step=").append(getStep());
        builder.append(",exerciseIntensity=").append(getExerciseIntensity());
        // The timestamp is rendered through DateUtils with the pattern shown, not as the raw
        // number.
        builder.append(",timestamp=").append(DateUtils.formatTime("yyyy/MM/dd HH:mm:ss", getTimestamp()));
        builder.append("]");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null ecgPlusDevice can be written here and will read back as null.
        dest.writeParcelable(ecgPlusDevice, flags);
    }
}
