/*
 * Decodes one BLE advertisement into health values. The scan record is parsed for service UUIDs,
 * and fixed character ranges of the second UUID's hex text supply battery, heart rate and one
 * mode-specific value. A record with fewer than two UUIDs yields a reading marked invalid with
 * every value at zero. The device must be attached through setDevice before toString, which
 * dereferences it, and the Parcel constructor reads fields in the exact order writeToParcel writes
 * them.
 */
package com.fenlalix.benegearble.benegear.reading;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseReading;
import com.fenlalix.benegearble.benegear.bean.SignalType;
import com.fenlalix.benegearble.benegear.util.AdvertisementParser;
import com.fenlalix.benegearble.benegear.util.DateUtils;
import com.fenlalix.benegearble.benegear.util.HexUtils;

import java.util.List;

/**
 * 读到的健康数据
 */
public class HealthReading extends BaseReading implements Parcelable {
    private static final String TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

    /**
     * 电池电量
     */
    private int battery;
    /**
     * 心率
     */
    private int heartRate;
    /**
     * 信号质量
     */
    private int signalQuality;
    /**
     * 步数
     */
    private int step;
    /**
     * 运动强度
     */
    private int exerciseIntensity;
    /**
     * 时间
     */
    private long timestamp;

    /**
     * 设备信息
     */
    private DeviceInfo device;


    protected HealthReading(Parcel in) {
        super((SignalType) in.readSerializable());
        enabled = in.readInt() == 1;
        battery = in.readInt();
        heartRate = in.readInt();
        signalQuality = in.readInt();
        step = in.readInt();
        exerciseIntensity = in.readInt();
        timestamp = in.readLong();
        device = in.readParcelable(DeviceInfo.class.getClassLoader());
    }

    public HealthReading(SignalType type, byte[] scanRecord) {
        super(type);

        AdvertisementParser parser = AdvertisementParser.parse(scanRecord);

        List<ParcelUuid> uuids = parser.getServiceUuids();
        if (uuids != null && uuids.size() > 1) {
            // Removing the dashes leaves 32 hex characters, two per byte. UUID text is lowercase,
            // which is what HexUtils.parseHex accepts. Characters 14-15 give the battery, 16-17
            // are skipped, and 18-23 give the heart rate.
            String data = uuids.get(1).toString().replace("-", "");
            String batteryStr = data.substring(14, 16);
            this.battery = HexUtils.parseHex(batteryStr);

            // The three bytes are read as one big-endian number, so for example 000048 gives 72.
            String hr = data.substring(18, 20) + data.substring(20, 22) + data.substring(22, 24);
            this.heartRate = HexUtils.parseHex(hr);

            String mode = data.substring(24, 26);
            String modeParam1 = data.substring(26, 28);
            String modeParam2 = data.substring(28, 30);
            String modeParam3 = data.substring(30, 32);

            // The mode byte selects which field the following bytes fill. Mode 30 uses one byte
            // for signal quality, 32 uses three bytes for steps, and 50 uses two bytes for
            // exercise intensity. Any other mode leaves all three fields at zero.
            switch (mode) {
                case "30": {
                    this.signalQuality = HexUtils.parseHex(modeParam1);
                    break;
                }
                case "32": {
                    this.step = HexUtils.parseHex(modeParam1 + modeParam2 + modeParam3);
                    break;
                }
                case "50": {
                    this.exerciseIntensity = HexUtils.parseHex(modeParam1 + modeParam2);
                    break;
                }
            }

            // The timestamp is the time of decoding on the phone, not a value taken from the
            // advertisement.
            timestamp = System.currentTimeMillis();
        } else {
            // With no second UUID nothing is parsed, so battery, heart rate and timestamp stay
            // zero.
            enabled = false;
        }
    }

    public int getSignalQuality() {
        return signalQuality;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getStep() {
        return step;
    }

    public int getExerciseIntensity() {
        return exerciseIntensity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBattery() {
        return battery;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        sb.append("deviceName=").append(device.getName());
        sb.append(",mac=").append(device.getMac());
        sb.append(",battery=").append(getBattery());
        sb.append(",hr=").append(getHeartRate());
        sb.append(",sq=").append(getSignalQuality());
        sb.append(",step=").append(getStep());
        sb.append(",exerciseIntensity=").append(getExerciseIntensity());
        sb.append(",timestamp=").append(DateUtils.formatTime(TIME_FORMAT, getTimestamp()));

        sb.append("]");

        return sb.toString();
    }

    /**
     * The order and types here must match the Parcel constructor exactly. The enabled flag is
     * written as 1 or 0 because the constructor compares it with 1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(type);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(battery);
        dest.writeInt(heartRate);
        dest.writeInt(signalQuality);
        dest.writeInt(step);
        dest.writeInt(exerciseIntensity);
        dest.writeLong(timestamp);
        dest.writeParcelable(device, flags);
    }

    public static final Parcelable.Creator<HealthReading> CREATOR =
            new Parcelable.Creator<HealthReading>() {
                @Override
                public HealthReading createFromParcel(Parcel in) {
                    return new HealthReading(in);
                }

                @Override
                public HealthReading[] newArray(int size) {
                    return new HealthReading[size];
                }
            };
}
