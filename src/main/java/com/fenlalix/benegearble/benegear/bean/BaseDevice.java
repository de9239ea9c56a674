/*
 * Wraps a BleDevice so that its name, MAC address and level can be read through one object that
 * can also travel in a Parcel. Every getter delegates to the wrapped device, so a null device
 * fails at the first getter call rather than at construction.
 */
package com.fenlalix.benegearble.benegear.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.data.BleDevice;

/**
 * 设备的基本信息
 */
public class BaseDevice implements Parcelable {
    private BleDevice device;

    public BaseDevice(BleDevice device) {
        this.device = device;
    }

    /**
     * Reads back the single Parcelable that writeToParcel writes, using BleDevice's class loader
     * so the nested object can be rebuilt.
     */
    protected BaseDevice(Parcel in) {
        device = in.readParcelable(BleDevice.class.getClassLoader());
    }

    public String getName() {
        return device.getName();
    }

    public String getMac() {
        return device.getMac();
    }

    public int getLevel() {
        return device.getLevel();
    }

    public BleDevice getDevice() {
        return device;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(device, i);
    }

    public static final Creator<BaseDevice> CREATOR = new
            Creator<BaseDevice>() {
                @Override
                public BaseDevice createFromParcel(Parcel in) {
                    return new BaseDevice(in);
                }

                @Override
                public BaseDevice[] newArray(int size) {
                    return new BaseDevice[size];
                }
            };
}
