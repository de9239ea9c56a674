/*
 * Wraps a BleDevice as the EEG device type and adds no state of its own. Both constructors and
 * writeToParcel hand everything to BaseDevice, so its parcel layout is the base layout.
 */
package com.fenlalix.benegearble.benegear.eeg;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.data.BleDevice;

public class EEGDevice extends BaseDevice implements Parcelable {

    //-----------------Parcelable构造方法-------------------//

    public static final Creator<EEGDevice> CREATOR = new Creator<EEGDevice>() {
        @Override
        public EEGDevice createFromParcel(Parcel parcel) {
            return new EEGDevice(parcel);
        }

        @Override
        public EEGDevice[] newArray(int i) {
            return new EEGDevice[i];
        }
    };

    private EEGDevice(Parcel in) {
        super(in);
    }


    //-----------------构造方法-------------------//

    public EEGDevice(BleDevice bleDevice) {
        super(bleDevice);
    }


    //-----------------Parcelable方法-------------------//

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }
}
