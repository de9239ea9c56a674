/*
 * Parcelable sample holding a double value and a long timestamp. Both are set through setters, and
 * toString prints them as data and timestamp.
 */
package com.fenlalix.benegearble.benegear.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 正常波形
 */

public class NorWaveform implements Parcelable {

    //数据
    private double data;
    //时间戳
    private long timestamp;

    public NorWaveform() {
    }

    /**
     * Reads the double before the long to match writeToParcel; the two sides must change together
     * or the Parcel is misread.
     */
    protected NorWaveform(Parcel in) {
        data = in.readDouble();
        timestamp = in.readLong();
    }

    public static final Creator<NorWaveform> CREATOR = new Creator<NorWaveform>() {
        @Override
        public NorWaveform createFromParcel(Parcel in) {
            return new NorWaveform(in);
        }

        @Override
        public NorWaveform[] newArray(int size) {
            return new NorWaveform[size];
        }
    };

    public void setData(double data) {
        this.data = data;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints the timestamp as the raw long, unlike the classes that format it through
        // DateUtils.
        return "[data=" + data + ",timestamp=" + timestamp + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(data);
        dest.writeLong(timestamp);
    }
}
