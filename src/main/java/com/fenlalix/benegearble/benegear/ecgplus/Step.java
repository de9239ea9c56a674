/*
 * Parcelable record of an integer step count and a long time, created empty and filled through
 * setters.
 */
package com.fenlalix.benegearble.benegear.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

public class Step implements Parcelable {

    //步数
    private int steps;
    //时间
    private long time;

    /**
     * Rebuilds a step record for CREATOR, reading the int and then the long in the order
     * writeToParcel writes them.
     */
    protected Step(Parcel in) {
        steps = in.readInt();
        time = in.readLong();
    }

    public Step(){
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public static final Creator<Step> CREATOR = new Creator<Step>() {
        @Override
        public Step createFromParcel(Parcel in) {
            return new Step(in);
        }

        @Override
        public Step[] newArray(int size) {
            return new Step[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Shows the raw time value, not a formatted date.
        return "[步数="+steps+",时间="+time+"]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(steps);
        dest.writeLong(time);
    }
}
