/*
 * Wraps a BleDevice as the HRV device type and adds no state of its own. Construction,
 * unparcelling and writeToParcel all defer to BaseDevice, so its parcel layout is the base layout.
 */
package com.fenlalix.benegearble.benegear.hrv;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.data.BleDevice;

public class HRVDevice extends BaseDevice implements Parcelable {

    //-----------------Parcelable构造方法-------------------//
    public static final Creator<HRVDevice> CREATOR = new Creator<HRVDevice>() {
        @Override
        public HRVDevice createFromParcel(Parcel parcel) {
            return new HRVDevice(parcel);
        }

        @Override
        public HRVDevice[] newArray(int i) {
            return new HRVDevice[i];
        }
    };

    private HRVDevice(Parcel in) {
        super(in);
    }


    //-----------------构造方法-------------------//
    public HRVDevice(BleDevice bleDevice) {
        super(bleDevice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }
}
