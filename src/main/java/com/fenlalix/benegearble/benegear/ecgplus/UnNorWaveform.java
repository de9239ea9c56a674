/*
 * Parcelable sample with the same fields and Parcel layout as NorWaveform, a double value and a
 * long timestamp, but a distinct type with its own CREATOR.
 */
package com.fenlalix.benegearble.benegear.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 非正常波形 数据
 */

public class UnNorWaveform implements Parcelable {

    //数据
    private double data;
    //时间戳
    private long timestamp;

    public UnNorWaveform() {
    }

    /**
     * Reads the double and then the long, matching writeToParcel; changing the order on one side
     * would misread both fields.
     */
    protected UnNorWaveform(Parcel in) {
        data = in.readDouble();
        timestamp = in.readLong();
    }

    public static final Creator<UnNorWaveform> CREATOR = new Creator<UnNorWaveform>() {
        @Override
        public UnNorWaveform createFromParcel(Parcel in) {
            return new UnNorWaveform(in);
        }

        @Override
        public UnNorWaveform[] newArray(int size) {
            return new UnNorWaveform[size];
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
        // Prints the timestamp as the raw long value.
        return "[data=" + data + ",timestamp=" + timestamp + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(data);
        dest.writeLong(timestamp);
    }
}
