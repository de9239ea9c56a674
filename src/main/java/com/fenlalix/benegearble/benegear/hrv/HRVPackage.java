/*
 * Decodes one heart-rate advertisement into heart readings and HRV readings. AdvertisementParser
 * parses the scan record, and only a list of exactly three service UUIDs is decoded. The second
 * UUID gives the battery, the heart rate and one tagged extra value. The third gives SDNN, RMSSD,
 * NN50, pNN50, LF and HF, from which TP and the ratios are derived. Any other list marks the
 * reading disabled. The device is attached later with setDevice, and the object is parcelled with
 * matching read and write order.
 */
package com.fenlalix.benegearble.benegear.hrv;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseReading;
import com.fenlalix.benegearble.benegear.bean.SignalType;
import com.fenlalix.benegearble.benegear.util.AdvertisementParser;
import com.fenlalix.benegearble.benegear.util.DateUtils;
import com.fenlalix.benegearble.benegear.util.HexUtils;

import java.util.List;

public class HRVPackage extends BaseReading implements Parcelable {
    // NN50： 相差50ms以上的R-R间期的总数
    private int battery;
    private int heartRate;
    private int signalQuality;
    private int step;
    private int exerciseIntensity;
    private long timestamp;

    /**
     * sdnn, rmssd, lf and hf are raw parsed values divided by 100, so a raw 5000 becomes 50.0.
     */
    private float sdnn;
    private float tp;
    private float rmssd;
    private int pnn50;
    private int nn50;
    private float lf;
    private float hf;
    private float lfHf;
    private float nlf;//低频（LF）%
    private float nhf;//高频（HF）%

    /**
     * Null until setDevice is called. toString dereferences it, so the device must be set before
     * printing.
     */
    private HRVDevice device;

    //-----------------Parcelable构造方法-------------------//
    public static final Creator<HRVPackage> CREATOR = new Creator<HRVPackage>() {
        @Override
        public HRVPackage createFromParcel(Parcel parcel) {
            return new HRVPackage(parcel);
        }

        @Override
        public HRVPackage[] newArray(int i) {
            return new HRVPackage[i];
        }
    };


    /**
     * Must follow writeToParcel exactly: the type, enabled, six heart values, ten HRV values, then
     * the device. Ints and floats are not interchangeable, so each slot keeps its own type.
     */
    protected HRVPackage(Parcel in) {
        super((SignalType) in.readSerializable());
        enabled = in.readInt() == 1;
        battery = in.readInt();
        heartRate = in.readInt();
        signalQuality = in.readInt();
        step = in.readInt();
        exerciseIntensity = in.readInt();
        timestamp = in.readLong();

        sdnn = in.readFloat();
        tp = in.readFloat();
        rmssd = in.readFloat();
        pnn50 = in.readInt();
        nn50 = in.readInt();
        lf = in.readFloat();
        hf = in.readFloat();
        lfHf = in.readFloat();
        nlf = in.readFloat();
        nhf = in.readFloat();
        device = in.readParcelable(HRVDevice.class.getClassLoader());
    }

    //-----------------构造方法-------------------//
    public HRVPackage(SignalType type, byte[] scanRecord) {
        super(type);
        List<ParcelUuid> uuids = AdvertisementParser.parse(scanRecord).getServiceUuids();
        if (uuids != null && uuids.size() == 3) {
            // The first UUID is skipped. Dashes are stripped so the offsets count hex digits of
            // the 32-digit UUID text.
            String heartData = uuids.get(1).toString().replace("-", "");
            battery = HexUtils.parseHex(heartData.substring(14, 16));   //电量取值
            // Joining the three two-digit slices in order gives digits 18–23, read as one
            // six-digit value.
            heartRate = HexUtils.parseHex(heartData.substring(18, 20) + heartData.substring(20, 22) +
                    heartData.substring(22, 24));   //心率值
            String heartMoreType = heartData.substring(24, 26);
            String heartMoreId = heartData.substring(26, 28);
            String heartMoreData1 = heartData.substring(28, 30);
            String heartMoreData2 = heartData.substring(30, 32);
            // Digits 24–25 are a tag that selects which single extra value the later digits hold.
            // The other two extras stay 0, and an unknown tag sets none of them.
            switch (heartMoreType) {
                case "30"://心电波形质量
                    signalQuality = HexUtils.parseHex(heartMoreId);
                    break;
                case "32"://运动步数
                    // Step uses all six digits 26–31, exercise intensity only digits 26–29, and
                    // signal quality only digits 26–27.
                    step = HexUtils.parseHex(heartMoreId + heartMoreData1 + heartMoreData2);
                    break;
                case "50":
                    exerciseIntensity = HexUtils.parseHex(heartMoreId + heartMoreData1);
                    break;
                default:
                    break;
            }
            String hrvData = uuids.get(2).toString().replace("-", "");
            // The HRV offsets are 2–7 sdnn, 8–13 rmssd, 14–17 nn50, 18–19 pnn50, 20–25 lf and
            // 26–31 hf.
            sdnn = HexUtils.parseHex(hrvData.substring(2, 8)) / 100.0f;
            // Total power is derived as SDNN squared, so an sdnn of 50.0 gives a tp of 2500.0.
            tp = (float) Math.pow(sdnn, 2);
            rmssd = HexUtils.parseHex(hrvData.substring(8, 14)) / 100.0f;
            nn50 = HexUtils.parseHex(hrvData.substring(14, 18));
            pnn50 = HexUtils.parseHex(hrvData.substring(18, 20));
            lf = HexUtils.parseHex(hrvData.substring(20, 26)) / 100.0f;
            hf = HexUtils.parseHex(hrvData.substring(26)) / 100.0f;
            // Guards the LF/HF ratio against a zero HF. For example, lf 3.0 and hf 1.0 give an
            // lfHf of 3.0.
            if (hf == 0) {
                lfHf = 0;
            } else {
                lfHf = lf / hf;
            }
            // The normalised shares sum to 1, so lf 3.0 and hf 1.0 give an nlf of 0.75 and an nhf
            // of 0.25. When both are 0 the division would be 0/0, so both shares are set to 0
            // instead.
            if (hf == 0 && lf == 0) {
                nlf = 0;
                nhf = 0;
            } else {
                nlf = lf / (lf + hf);
                nhf = hf / (lf + hf);
            }
            // The timestamp is the decode time on this device, not a value from the advertisement.
            timestamp = System.currentTimeMillis();
        } else {
            // A null list, or any count other than three, leaves every value at 0 and disables the
            // reading.
            enabled = false;
        }
    }

    public void setDevice(HRVDevice device) {
        this.device = device;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "[deviceName=" + device.getName() + ",mac=" + device.getMac() + ",battery=" + battery + ",hr="
                + heartRate + ",sq=" + signalQuality + ",step=" + step + ",exerciseIntensity=" + exerciseIntensity
                + ",SDNN=" + sdnn + ",TP=" + tp + ",RMSSD=" + rmssd + ",PNN50=" + pnn50
                + ",NN50=" + nn50 + ",LF=" + lf + ",HF=" + hf + ",LF_HF=" + lfHf + ",NLF="
                + nlf + ",NHF=" + nhf + ",timestamp=" + DateUtils.formatTime("yyyy/MM/dd HH:mm:ss", timestamp)
                + "]";
    }

    //-----------------Parcelable方法-------------------//
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Written in the exact order the Parcel constructor reads; the flags are passed on to the
        // device's own writeToParcel.
        parcel.writeSerializable(type);
        parcel.writeInt(enabled ? 1 : 0);
        parcel.writeInt(battery);
        parcel.writeInt(heartRate);
        parcel.writeInt(signalQuality);
        parcel.writeInt(step);
        parcel.writeInt(exerciseIntensity);
        parcel.writeLong(timestamp);

        parcel.writeFloat(sdnn);
        parcel.writeFloat(tp);
        parcel.writeFloat(rmssd);
        parcel.writeInt(pnn50);
        parcel.writeInt(nn50);
        parcel.writeFloat(lf);
        parcel.writeFloat(hf);
        parcel.writeFloat(lfHf);
        parcel.writeFloat(nlf);
        parcel.writeFloat(nhf);
        parcel.writeParcelable(device, i);
    }
}
