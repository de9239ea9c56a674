package com.fenlalix.benegearble.callback;

import com.fenlalix.benegearble.data.BleDevice;

/**
 * <p>描述：设备扫描监听</p>
 */
public interface ScanListener {
  
  /**
   * 扫描状态改变回调
   *
   * @param scanning 扫描状态
   */
  void onScanStateChanged(boolean scanning);
  
  /**
   * 设备回调
   *
   * @param device 设备信息
   */
  void onDevice(BleDevice device);
}
