/*
 * Holds one time span and a list of density entries, each pairing an integer with a text label,
 * and carries both through an Android Parcel. Entries are appended through addInfo, the span is
 * set through the two setters, and toString renders the span and only the integer values. The
 * Parcel write and read use the same field order, so any change to one must be mirrored in the
 * other.
 */
package com.fenlalix.benegearble.benegear.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 密度信息
 */

public class Density implements Parcelable {

    //开始时间
    private long startTime;
    //结束时间
    private long endTime;
    /**
     * Starts empty so addInfo works on a fresh instance; the Parcel constructor replaces it with
     * the list it reads.
     */
    private List<DensityInfo> densityInfos = new ArrayList<>();

    public Density() {
    }

    /**
     * The second argument is stored as the entry's label, which toString never prints.
     */
    public void addInfo(int density,String eigenvalue){
        DensityInfo dense = new DensityInfo(density,eigenvalue);
        densityInfos.add(dense);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    protected Density(Parcel in) {
        startTime = in.readLong();
        endTime = in.readLong();
        densityInfos = in.createTypedArrayList(DensityInfo.CREATOR);
    }

    public static final Creator<Density> CREATOR = new Creator<Density>() {
        @Override
        public Density createFromParcel(Parcel in) {
            return new Density(in);
        }

        @Override
        public Density[] newArray(int size) {
            return new Density[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder densityList = new StringBuilder();
        for (DensityInfo info : densityInfos) {
            densityList.append(info.density).append(",");
        }
        // Drops the trailing comma left by the loop, e.g. densities 3 and 5 give "3,5," and then
        // "3,5"; for an empty list the check skips the delete.
        if (densityList.length() > 0) {
            densityList.deleteCharAt(densityList.length() - 1);
        }
        return "[开始时间=" + DateUtils.formatTime("yyyy/MM/dd HH:mm:ss", startTime) + ",结束时间=" + DateUtils.formatTime("yyyy/MM/dd HH:mm:ss", endTime) + ",密度={" + densityList.toString() + "}]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeTypedList(densityInfos);
    }

    /**
     * Private nested entry type; its public CREATOR is still reachable from the outer class's
     * createTypedArrayList call.
     */
    private static class DensityInfo implements Parcelable {
        //密度数值
        private int density;
        //特征值
        private String label;

        private DensityInfo(final int density, final String label) {
            this.density = density;
            this.label = label;
        }

        private DensityInfo(Parcel in) {
            density = in.readInt();
            label = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(density);
            dest.writeString(label);
        }

        public static final Creator<DensityInfo> CREATOR = new Creator<DensityInfo>() {
            @Override
            public DensityInfo createFromParcel(Parcel in) {
                return new DensityInfo(in);
            }

            @Override
            public DensityInfo[] newArray(int size) {
                return new DensityInfo[size];
            }
        };
    }
}
