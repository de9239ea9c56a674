package com.fenlalix.benegearble.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.fenlalix.benegearble.exception.BleError;
import com.fenlalix.benegearble.data.BleDevice;

/**
 * <p>描述：连接回调</p>
 */
public abstract class BleConnectCallback extends BluetoothGattCallback {

  /**
   * 连接开始回调
   */
  public abstract void onStart();

  /**
   * 连接失败回调
   *
   * @param device    当前设备
   * @param exception 连接异常信息
   */
  public abstract void onConnectFailed(BleDevice device, BleError exception);

  /**
   * 连接成功回调
   *
   * @param device 当前设备
   * @param gatt   BluetoothGatt
   * @param status 连接状态
   */
  public abstract void onConnected(BleDevice device, BluetoothGatt gatt, int status);

  /**
   * 连接状态发生变化
   *
   * @param connected 是否连接成功
   * @param device    当前设备
   * @param gatt      BluetoothGatt
   * @param status    连接状态
   */
  public abstract void onConnectionChanged(boolean connected, BleDevice device,BluetoothGatt gatt, int status);
}
