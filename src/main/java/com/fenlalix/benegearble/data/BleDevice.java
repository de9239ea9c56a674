/*
 * Holds one scan result: the device name, MAC address, signal level and raw advertisement bytes.
 * It is Parcelable, and the fields are written and read back in one fixed order.
 */
package com.fenlalix.benegearble.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>描述：扫描到的设备：名称、地址、信号强度和广播数据</p>
 */
public class BleDevice implements Parcelable {
  private String name;
  private String mac;
  private int level;
  private byte[] scanRecord;
  
  public BleDevice(String name, String mac, int level, byte[] scanRecord) {
    this.name = name;
    this.mac = mac;
    this.level = level;
    this.scanRecord = scanRecord;
  }
  
  /**
   * Must read the fields in the same order that writeToParcel writes them, or every later field is
   * read from the wrong position.
   */
  protected BleDevice(Parcel in) {
    name = in.readString();
    mac = in.readString();
    level = in.readInt();
    // createByteArray returns null when writeByteArray was given null, so a missing scan record
    // survives the round trip as null.
    scanRecord = in.createByteArray();
  }
  
  public String getName() {
    return name;
  }
  
  public String getMac() {
    return mac;
  }
  
  /**
   * 信号强度(RSSI)
   */
  public int getLevel() {
    return level;
  }
  
  /**
   * 原始广播数据
   */
  public byte[] getScanRecord() {
    return scanRecord;
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(name);
    parcel.writeString(mac);
    parcel.writeInt(level);
    parcel.writeByteArray(scanRecord);
  }
  
  /**
   * Parcelable requires this static CREATOR so the platform can rebuild instances and arrays from
   * a Parcel.
   */
  public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
    @Override
    public BleDevice createFromParcel(Parcel in) {
      return new BleDevice(in);
    }
    
    @Override
    public BleDevice[] newArray(int size) {
      return new BleDevice[size];
    }
  };
}
