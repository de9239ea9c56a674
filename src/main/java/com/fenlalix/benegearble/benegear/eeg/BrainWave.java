/*
 * Holds one EEG sample as nine integer band powers (delta, theta, three alpha, three beta, gamma)
 * plus a timestamp, filled through setters and passed between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel are a matched pair that move the same ten values in the
 * same order, so a field added or moved on one side must be added or moved identically on the
 * other.
 */
package com.fenlalix.benegearble.benegear.eeg;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.util.DateUtils;

public class BrainWave implements Parcelable {
    private int deltaPower;
    private int thetaPower;
    private int alphaLowPower;
    private int alphaMidPower;
    private int alphaHighPower;
    private int betaLowPower;
    private int betaMidPower;
    private int betaHighPower;
    private int gammaPower;
    /**
     * Set only through setTimestamp or the Parcel; toString renders it with DateUtils.formatTime
     * instead of printing the raw number.
     */
    private long timestamp;

    /**
     * Leaves every band power and the timestamp at 0 until the setters are called.
     */
    public BrainWave() {
    }


    //-----------------Parcelable构造方法-------------------//

    public static final Creator<BrainWave> CREATOR = new Creator<BrainWave>() {
        @Override
        public BrainWave createFromParcel(Parcel parcel) {
            return new BrainWave(parcel);
        }

        @Override
        public BrainWave[] newArray(int i) {
            return new BrainWave[i];
        }
    };

    /**
     * Reads nine ints and then one long, mirroring writeToParcel slot for slot; reading in any
     * other order would shift each band value into its neighbour's field.
     */
    private BrainWave(Parcel in) {
        deltaPower = in.readInt();
        thetaPower = in.readInt();
        alphaLowPower = in.readInt();
        alphaMidPower = in.readInt();
        alphaHighPower = in.readInt();
        betaLowPower = in.readInt();
        betaMidPower = in.readInt();
        betaHighPower = in.readInt();
        gammaPower = in.readInt();
        timestamp = in.readLong();
    }


    public int getDeltaPower() {
        return deltaPower;
    }

    public void setDeltaPower(int deltaPower) {
        this.deltaPower = deltaPower;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getThetaPower() {
        return thetaPower;
    }

    public void setThetaPower(int thetaPower) {
        this.thetaPower = thetaPower;
    }

    public int getAlphaLowPower() {
        return alphaLowPower;
    }

    public void setAlphaLowPower(int alphaLowPower) {
        this.alphaLowPower = alphaLowPower;
    }

    public int getAlphaMidPower() {
        return alphaMidPower;
    }

    public void setAlphaMidPower(int alphaMidPower) {
        this.alphaMidPower = alphaMidPower;
    }

    /**
     * Nothing special such as a file descriptor is written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getAlphaHighPower() {
        return alphaHighPower;
    }

    public void setAlphaHighPower(int alphaHighPower) {
        this.alphaHighPower = alphaHighPower;
    }

    public int getBetaLowPower() {
        return betaLowPower;
    }

    public void setBetaLowPower(int betaLowPower) {
        this.betaLowPower = betaLowPower;
    }

    public int getBetaMidPower() {
        return betaMidPower;
    }

    public void setBetaMidPower(int betaMidPower) {
        this.betaMidPower = betaMidPower;
    }

    public int getBetaHighPower() {
        return betaHighPower;
    }

    public void setBetaHighPower(int betaHighPower) {
        this.betaHighPower = betaHighPower;
    }

    public int getGammaPower() {
        return gammaPower;
    }

    public void setGammaPower(int gammaPower) {
        this.gammaPower = gammaPower;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String toString() {
        // Lists all nine band powers by name, then the timestamp as a year-to-second date and time
        // string.
        return "[deltaPower=" + deltaPower + ",thetaPower=" + thetaPower + ",alphaLowPower=" + alphaLowPower + ",alphaMidPower=" + alphaMidPower
                + ",alphaHighPower=" + alphaHighPower + ",betaLowPower=" + betaLowPower + ",betaMidPower=" +
                betaMidPower + ",betaHighPower=" + betaHighPower + ",gammaPower=" + gammaPower + ",timestamp="
                + DateUtils.formatTime("yyyy/MM/dd HH:mm:ss", timestamp);
    }



    //-----------------Parcelable方法-------------------//

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is fixed: delta, theta, alpha low, mid and high, beta low, mid and high, gamma
        // as ints, then the timestamp as a long. The flags argument is not used.
        parcel.writeInt(deltaPower);
        parcel.writeInt(thetaPower);
        parcel.writeInt(alphaLowPower);
        parcel.writeInt(alphaMidPower);
        parcel.writeInt(alphaHighPower);
        parcel.writeInt(betaLowPower);
        parcel.writeInt(betaMidPower);
        parcel.writeInt(betaHighPower);
        parcel.writeInt(gammaPower);
        parcel.writeLong(timestamp);
    }
}
