/*
 * Holds nine HRV statistic values: meanRRI, maxRRI, minRRI, sdnn, rmssd, nn50, pnn50, lfp and hfp.
 * They are filled through setters and parcelled, so HRVHardDiskData can carry a typed list of
 * them.
 */
package com.fenlalix.benegearble.benegear.hrv;

import android.os.Parcel;
import android.os.Parcelable;

public class HateVariation implements Parcelable {
    private int meanRRI;
    private int maxRRI;
    private int minRRI;
    private float sdnn;
    private float rmssd;
    private int nn50;
    /**
     * Stored as a float here, unlike the int pnn50 in HRVPackage.
     */
    private float pnn50;
    private float lfp;
    private float hfp;

    /**
     * Reads the fields in the order writeToParcel writes them. Changing one side alone would
     * corrupt every value after the change.
     */
    protected HateVariation(Parcel in) {
        meanRRI = in.readInt();
        maxRRI = in.readInt();
        minRRI = in.readInt();
        sdnn = in.readFloat();
        rmssd = in.readFloat();
        nn50 = in.readInt();
        pnn50 = in.readFloat();
        lfp = in.readFloat();
        hfp = in.readFloat();
    }

    public static final Creator<HateVariation> CREATOR = new Creator<HateVariation>() {
        @Override
        public HateVariation createFromParcel(Parcel in) {
            return new HateVariation(in);
        }

        @Override
        public HateVariation[] newArray(int size) {
            return new HateVariation[size];
        }
    };

    public void setSdnn(float sdnn) {
        this.sdnn = sdnn;
    }

    public void setMeanRRI(int meanRRI) {
        this.meanRRI = meanRRI;
    }

    public void setRmssd(float rmssd) {
        this.rmssd = rmssd;
    }

    public void setMaxRRI(int maxRRI) {
        this.maxRRI = maxRRI;
    }

    public void setPnn50(float pnn50) {
        this.pnn50 = pnn50;
    }

    public void setMinRRI(int minRRI) {
        this.minRRI = minRRI;
    }

    public void setLfp(float lfp) {
        this.lfp = lfp;
    }

    public void setNn50(int nn50) {
        this.nn50 = nn50;
    }

    /**
     * Leaves every value at 0 until the setters fill it. There are no getters, so values leave the
     * object only through toString and the Parcel.
     */
    public HateVariation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setHfp(float hfp) {
        this.hfp = hfp;
    }

    @Override
    public String toString() {
        return "[meanRRI=" + meanRRI + ",maxRRI=" + maxRRI + ",minRRI=" + minRRI + ",sdnn=" + sdnn +
                ",rmssd=" + rmssd + ",nn50=" + nn50 + ",pnn50=" + pnn50 + ",lfp=" + lfp + ",hfp=" + hfp +
                "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The layout is three ints, two floats, one int and three floats. Because the types are
        // mixed, the order matters: a float slot read as an int is misread.
        parcel.writeInt(meanRRI);
        parcel.writeInt(maxRRI);
        parcel.writeInt(minRRI);
        parcel.writeFloat(sdnn);
        parcel.writeFloat(rmssd);
        parcel.writeInt(nn50);
        parcel.writeFloat(pnn50);
        parcel.writeFloat(lfp);
        parcel.writeFloat(hfp);
    }
}
