/*
 * Decodes one EEG advertisement into readings. The raw scan record goes through
 * AdvertisementParser, and its service UUIDs become 32-digit hex strings. Fixed character ranges
 * of those strings are parsed with HexUtils into battery, band, eye, attention, car command and
 * speed values. A null UUID list marks the reading disabled. The device is attached afterwards
 * with setDevice, and the whole reading, device included, travels as a Parcelable whose read order
 * and write order must match.
 */
package com.fenlalix.benegearble.benegear.eeg;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.fenlalix.benegearble.benegear.bean.BaseReading;
import com.fenlalix.benegearble.benegear.bean.SignalType;
import com.fenlalix.benegearble.benegear.util.AdvertisementParser;
import com.fenlalix.benegearble.benegear.util.HexUtils;

import java.util.List;

public class EEGPackage extends BaseReading implements Parcelable {
    private int battery;      // 电池电量
    private int gamma;        // γ波
    private int beta;         // β波
    private int alpha;        // α波
    private int eyeDirection; // 眼部方向
    private int attention;    // 注意力
    private int carOrder;     // 车指令识别
    private int attentionLevel; // 注意力等级
    private int speed;          // 车载转速
    /**
     * Set to System.currentTimeMillis() at decode time; it is not taken from the advertisement.
     */
    private long timestamp;

    /**
     * Null until setDevice is called. toString reads the device's name and MAC, so the device must
     * be set before printing.
     */
    private EEGDevice device;


    //-----------------Parcelable构造方法-------------------//

    public static final Creator<EEGPackage> CREATOR = new Creator<EEGPackage>() {
        @Override
        public EEGPackage createFromParcel(Parcel parcel) {
            return new EEGPackage(parcel);
        }

        @Override
        public EEGPackage[] newArray(int i) {
            return new EEGPackage[i];
        }
    };

    /**
     * Reads the type, the enabled flag, nine ints, the timestamp and then the device, matching
     * writeToParcel field by field.
     */
    protected EEGPackage(Parcel in) {
        super((SignalType) in.readSerializable());
        // enabled travels as an int: 1 means true, and any other value reads back as false.
        enabled = in.readInt() == 1;
        battery = in.readInt();
        gamma = in.readInt();
        beta = in.readInt();
        alpha = in.readInt();
        eyeDirection = in.readInt();
        attention = in.readInt();
        carOrder = in.readInt();
        attentionLevel = in.readInt();
        speed = in.readInt();
        timestamp = in.readLong();
        device = in.readParcelable(EEGDevice.class.getClassLoader());
    }


    //-----------------构造方法-------------------//


    public EEGPackage(SignalType type, byte[] scanRecord) {
        super(type);

        List<ParcelUuid> uuids = AdvertisementParser.parse(scanRecord).getServiceUuids();
        if (uuids != null) {
            // Two or more UUIDs carry the full layout. With exactly three, the first is dropped
            // before the battery search, so only the battery UUID and the EEG UUID remain.
            if (uuids.size() >= 2) {
                if (uuids.size() == 3) {
                    uuids.remove(0);
                }
                int index = 0;
                String batteryData = null;
                // index counts the UUIDs checked before the first one whose text contains the
                // marker substring. It stays in step with the list, so remove(index) deletes
                // exactly that UUID.
                for (ParcelUuid uuid : uuids) {
                    if (uuid.getUuid().toString().contains("eada0c41")) {     //筛选电量数据
                        batteryData = uuid.getUuid().toString().replace("-", "");
                        break;
                    }
                    index++;
                }
                // After removal, the one remaining UUID holds the EEG values decoded below. Without
                // a battery UUID, nothing is removed, the battery stays 0 and the first UUID is read.
                if (batteryData != null) {
                    uuids.remove(index);
                    // Dashes are stripped first so the offsets count hex digits; characters 14–15
                    // are the eighth byte of the 16-byte UUID.
                    battery = HexUtils.parseHex(batteryData.substring(14, 16));   //电量取值
                }
                // Offsets into the 32 hex digits are 0–1 carOrder, 2–3 speed, 4–5 attentionLevel,
                // 6–11 attention, 12–13 eyeDirection, 14–19 alpha, 20–25 beta and 26–31 gamma.
                // substring(26) runs to the end, so it takes the last six digits.
                String eegData = uuids.get(0).getUuid().toString().replace("-", "");
                gamma = HexUtils.parseHex(eegData.substring(26));
                beta = HexUtils.parseHex(eegData.substring(20, 26));
                alpha = HexUtils.parseHex(eegData.substring(14, 20));
                eyeDirection = HexUtils.parseHex(eegData.substring(12, 14));
                attention = HexUtils.parseHex(eegData.substring(6, 12));
                attentionLevel = HexUtils.parseHex(eegData.substring(4, 6));
                speed = HexUtils.parseHex(eegData.substring(2, 4));
                carOrder = HexUtils.parseHex(eegData.substring(0, 2));
                timestamp = System.currentTimeMillis();
            } else if (uuids.size() == 1) {
                String eegData = uuids.get(0).getUuid().toString().replace("-", "");
                carOrder = HexUtils.parseHex(eegData.substring(0, 2));
                speed = HexUtils.parseHex(eegData.substring(2, 4));
                attentionLevel = HexUtils.parseHex(eegData.substring(4, 6));
                attention = HexUtils.parseHex(eegData.substring(6, 12));
                eyeDirection = HexUtils.parseHex(eegData.substring(12, 14));
                // The band powers are set to zero explicitly, so this layout reports no band data.
                alpha = 0;
                beta = 0;
                gamma = 0;
                battery = HexUtils.parseHex(eegData.substring(18, 20));
                timestamp = System.currentTimeMillis();
            }
        } else {
            // Only a null list disables the reading. An empty list falls through both branches,
            // which leaves every value at 0 and enabled untouched.
            enabled = false;
        }
    }
    //-----------------一般方法-------------------//

    public int getBattery() {
        return battery;
    }

    public void setDevice(EEGDevice device) {
        this.device = device;
    }

    public int getAttention() {
        return attention;
    }

    public int getCarOrder() {
        return carOrder;
    }

    public EEGDevice getDevice() {
        return device;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "[deviceName" + device.getName() + ",mac=" + device.getMac() + ",battery=" + battery + ",gamma=" +
                gamma + ",bata=" + beta + ",alpha=" + alpha + ",eyeDirection=" +
                eyeDirection + ",attention=" + attention + ",carOrder=" + carOrder + ",attentionLevel=" +
                attentionLevel + ",speed=" + speed + "]";
    }


    //-----------------Parcelable方法-------------------//

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // type is written as a Serializable and cast back to SignalType on read. The device goes
        // last through writeParcelable and is rebuilt by EEGDevice.CREATOR.
        parcel.writeSerializable(type);
        parcel.writeInt(enabled ? 1 : 0);
        parcel.writeInt(battery);
        parcel.writeInt(gamma);
        parcel.writeInt(beta);
        parcel.writeInt(alpha);
        parcel.writeInt(eyeDirection);
        parcel.writeInt(attention);
        parcel.writeInt(carOrder);
        parcel.writeInt(attentionLevel);
        parcel.writeInt(speed);
        parcel.writeLong(timestamp);
        parcel.writeParcelable(device, i);
    }

}
