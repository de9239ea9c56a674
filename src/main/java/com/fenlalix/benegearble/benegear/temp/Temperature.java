/*
 * Parcelable pair of an int temperature value and a long timestamp, filled through setters; this
 * class has no getters.
 */
package com.fenlalix.benegearble.benegear.temp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 体温数据
 */
public class Temperature implements Parcelable {

    //体温数值
    private int value;
    //时间
    private long timestamp;

    public Temperature() {
    }

    protected Temperature(Parcel in) {
        // Read in the order writeToParcel writes them, int before long; changing the order on only
        // one side corrupts both fields.
        value = in.readInt();
        timestamp = in.readLong();
    }

    public static final Creator<Temperature> CREATOR = new Creator<Temperature>() {
        @Override
        public Temperature createFromParcel(Parcel in) {
            return new Temperature(in);
        }

        @Override
        public Temperature[] newArray(int size) {
            return new Temperature[size];
        }
    };

    public void setValue(int value) {
        this.value = value;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
        dest.writeLong(timestamp);
    }
}
