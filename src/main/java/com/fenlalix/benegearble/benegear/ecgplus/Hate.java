/*
 * Parcelable pair of an integer level and a long time, filled through setters after the
 * no-argument constructor.
 */
package com.fenlalix.benegearble.benegear.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 心率抖 数据
 */

public class Hate implements Parcelable {

    //心率抖数值
    private int hateLevel;
    //心率抖时间
    private long hateTime;

    public Hate(){
    }

    /**
     * Reads the int and then the long, the same order writeToParcel writes them; swapping either
     * side would misread both values.
     */
    protected Hate(Parcel in) {
        hateLevel = in.readInt();
        hateTime = in.readLong();
    }

    public static final Creator<Hate> CREATOR = new Creator<Hate>() {
        @Override
        public Hate createFromParcel(Parcel in) {
            return new Hate(in);
        }

        @Override
        public Hate[] newArray(int size) {
            return new Hate[size];
        }
    };

    public void setHateLevel(int hateLevel) {
        this.hateLevel = hateLevel;
    }

    public void setHateTime(long hateTime) {
        this.hateTime = hateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hateLevel);
        dest.writeLong(hateTime);
    }

}
