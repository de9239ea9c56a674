/*
 * Collects five lists of records: two kinds of waveform samples, Hate entries, Density spans and
 * Step counts. Callers fill it through the add methods, which append rather than replace, and it
 * moves across a Parcel as five typed lists.
 */
package com.fenlalix.benegearble.benegear.ecgplus;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseHardDiskData;

import java.util.ArrayList;
import java.util.List;

/**
 * 带心电设备 硬盘数据
 */

public class ECGPlusHardDiskData extends BaseHardDiskData implements Parcelable {

    //非正常波形信号数据
    private List<UnNorWaveform> unNorWaveforms = new ArrayList<>();
    //正常波形信号数据
    private List<NorWaveform> norWaveforms = new ArrayList<>();
    //心率抖数据
    private List<Hate> hates = new ArrayList<>();
    //密度
    private List<Density> densities = new ArrayList<>();
    //步数
    private List<Step> steps = new ArrayList<>();

    public ECGPlusHardDiskData() {
    }

    /**
     * Reads the lists in the order writeToParcel writes them, hates first and steps last, which
     * differs from the field declaration order; reordering either side shifts every later list.
     */
    protected ECGPlusHardDiskData(Parcel in) {
        hates = in.createTypedArrayList(Hate.CREATOR);
        norWaveforms = in.createTypedArrayList(NorWaveform.CREATOR);
        unNorWaveforms = in.createTypedArrayList(UnNorWaveform.CREATOR);
        densities = in.createTypedArrayList(Density.CREATOR);
        steps=in.createTypedArrayList(Step.CREATOR);
    }

    public static final Creator<ECGPlusHardDiskData> CREATOR = new Creator<ECGPlusHardDiskData>() {
        @Override
        public ECGPlusHardDiskData createFromParcel(Parcel in) {
            return new ECGPlusHardDiskData(in);
        }

        @Override
        public ECGPlusHardDiskData[] newArray(int size) {
            return new ECGPlusHardDiskData[size];
        }
    };

    /**
     * Returns the live list, so changes made by the caller show up in this object and in later
     * Parcel writes.
     */
    public List<Hate> getHates() {
        return hates;
    }

    /**
     * Adds a single span, while the other add methods append whole lists; passing a null list to
     * those would make addAll throw.
     */
    public void addDensity(final Density density) {
        densities.add(density);
    }

    public void addHates(final List<Hate> data) {
        hates.addAll(data);
    }

    public void addNorWaveforms(final List<NorWaveform> norWaveforms) {
        this.norWaveforms.addAll(norWaveforms);
    }

    public void addUnNorWaveforms(final List<UnNorWaveform> unNorWaveforms) {
        this.unNorWaveforms.addAll(unNorWaveforms);
    }

    public void addSteps(final List<Step> steps){
        this.steps.addAll(steps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Reports only list sizes, e.g. two Hate entries and nothing else give hateDataList=2 and
        // zero for the other four.
        return "[hateDataList=" + hates.size() + ",norWaveformDataList="
                + norWaveforms.size() + ",unNorWaveformDataList="
                + unNorWaveforms.size() + ",densityDataList=" + densities.size()
                + ",stepDataList="+steps.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(hates);
        dest.writeTypedList(norWaveforms);
        dest.writeTypedList(unNorWaveforms);
        dest.writeTypedList(densities);
        dest.writeTypedList(steps);
    }
}
