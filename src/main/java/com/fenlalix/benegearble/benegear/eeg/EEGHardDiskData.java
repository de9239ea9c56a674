/*
 * Collects BrainWave samples into one growing list and parcels that list as a typed list.
 */
package com.fenlalix.benegearble.benegear.eeg;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseHardDiskData;

import java.util.ArrayList;
import java.util.List;

public class EEGHardDiskData extends BaseHardDiskData implements Parcelable {
    /**
     * Starts empty so addBrainWaves can append without a null check. The Parcel constructor
     * replaces it with a freshly built list.
     */
    private List<BrainWave> brainWaveList = new ArrayList<>();

    //-----------------Parcelable构造方法-------------------//

    public static final Creator<EEGHardDiskData> CREATOR = new Creator<EEGHardDiskData>() {

        @Override
        public EEGHardDiskData createFromParcel(Parcel parcel) {
            return new EEGHardDiskData(parcel);
        }

        @Override
        public EEGHardDiskData[] newArray(int i) {
            return new EEGHardDiskData[i];
        }
    };

    private EEGHardDiskData(Parcel in) {
        // Must mirror writeTypedList in writeToParcel, because only this list travels through the
        // Parcel.
        brainWaveList = in.createTypedArrayList(BrainWave.CREATOR);
    }

    //-----------------一般方法-------------------//

    public EEGHardDiskData() {
    }

    /**
     * Returns the live list, so changes the caller makes show up in this object.
     */
    public List<BrainWave> getBrainWaveList() {
        return brainWaveList;
    }


    public void addBrainWaves(List<BrainWave> brainWaveList) {
        // Appends in the given order and keeps duplicates. A null argument makes addAll throw.
        this.brainWaveList.addAll(brainWaveList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "[brainWaveList=" + brainWaveList.size() + "个]";
    }


    //-----------------Parcelable方法-------------------//

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(brainWaveList);
    }
}
