package com.fenlalix.benegearble.callback;

import com.fenlalix.benegearble.data.BleDevice;

import java.util.List;

/**
 * <p>描述：设备回调</p>
 */
public abstract class ScanCallback implements ScanListener {
  /**
   * 扫描发现设备回调
   *
   * @param device 发现的设备
   */
  public void onDeviceScanned(BleDevice device) {
  
  }
  
  /**
   * 扫描结束回调
   *
   * @param devices 设备列表
   */
  public abstract void onDevicesFound(List<BleDevice> devices);
}
