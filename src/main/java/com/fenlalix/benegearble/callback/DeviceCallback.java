/*
 * A connection callback that also serves as a scan listener; onDeviceFound does nothing unless a
 * subclass overrides it.
 */
package com.fenlalix.benegearble.callback;

import com.fenlalix.benegearble.data.BleDevice;

public abstract class DeviceCallback extends BleConnectCallback implements ScanListener {
  
  public void onDeviceFound(BleDevice device) {
  
  }
  
  /**
   * 扫描到的设备发生变化
   *
   * @param device 当前设备
   */
  public abstract void onDeviceChanged(BleDevice device);
}
