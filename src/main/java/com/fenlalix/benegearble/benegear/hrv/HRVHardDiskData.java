/*
 * Extends the ECGPlus hard-disk record with a list of HateVariation entries. The parcel carries
 * the parent's data first and the list after it.
 */
package com.fenlalix.benegearble.benegear.hrv;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.ecgplus.ECGPlusHardDiskData;

import java.util.ArrayList;
import java.util.List;

public class HRVHardDiskData extends ECGPlusHardDiskData implements Parcelable {
    /**
     * Starts empty so addHateVariations can append at once. The Parcel constructor swaps in a
     * newly built list.
     */
    private List<HateVariation> hateVariationList = new ArrayList<>();

    //-----------------Parcelable构造方法-------------------//
    public static final Creator<HRVHardDiskData> CREATOR = new Creator<HRVHardDiskData>() {
        @Override
        public HRVHardDiskData createFromParcel(Parcel parcel) {
            return new HRVHardDiskData(parcel);
        }

        @Override
        public HRVHardDiskData[] newArray(int i) {
            return new HRVHardDiskData[i];
        }
    };

    protected HRVHardDiskData(Parcel in) {
        // The parent's fields must be read first because writeToParcel writes them before the
        // list; reversing the order on either side would misread the stream.
        super(in);
        hateVariationList = in.createTypedArrayList(HateVariation.CREATOR);
    }


    //-----------------一般方法-------------------//
    public HRVHardDiskData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void addHateVariations(List<HateVariation> hateVariationList) {
        // Appends in order and keeps duplicates. A null list makes addAll throw.
        this.hateVariationList.addAll(hateVariationList);
    }


    @Override
    public String toString() {
        // Prints the list size, not its entries, followed by the parent's own text.
        return "[hateVariationList=" + hateVariationList.size() + "," + super.toString() + "]";
    }


    //-----------------Parcelable方法-------------------//
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeTypedList(hateVariationList);
    }


}
