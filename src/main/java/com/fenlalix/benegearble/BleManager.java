/*
 * Single entry point the app uses for EEG devices over BLE, delegating to a DeviceManager and to
 * the lower-level manager with the same simple name. init must come before isSupportBle, which
 * reads the stored context. connect only reads device info, while startWaveform opens the live
 * waveform connection. disconnect also removes the connection's WaveformListener, looked up by
 * MAC, and finishes it.
 */
package com.fenlalix.benegearble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import com.fenlalix.benegearble.benegear.bean.Command;
import com.fenlalix.benegearble.benegear.callback.DeviceListener;
import com.fenlalix.benegearble.benegear.callback.ValueCallback;
import com.fenlalix.benegearble.benegear.callback.WaveformListener;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.eeg.EEGHardDiskData;
import com.fenlalix.benegearble.benegear.sync.DeviceManager;

/**
 * <p>描述：提供给应用的脑电设备操作入口</p>
 */
public class BleManager {
  private final DeviceManager deviceManager = new DeviceManager();
  private Context context;
  
  /**
   * The holder class is loaded on the first getInstance call, so the instance is created lazily
   * and once, without explicit locking.
   */
  private static class SingletonHolder {
    private static final BleManager instance = new BleManager();
  }
  
  public static BleManager getInstance() {
    return SingletonHolder.instance;
  }
  
  /**
   * 应用启动时传入Context
   */
  public void init(Context context) {
    this.context = context.getApplicationContext();
    com.fenlalix.benegearble.manager.BleManager.getInstance().init(context);
  }
  
  public boolean isSupportBle() {
    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
  }
  
  public boolean isBlueEnable() {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    // getDefaultAdapter returns null on hardware without Bluetooth, which counts as not enabled.
    return adapter != null && adapter.isEnabled();
  }
  
  /**
   * 读取设备信息
   */
  public void connect(EEGDevice device, DeviceListener listener) {
    deviceManager.readDeviceInfo(device.getDevice(), listener);
  }
  
  /**
   * 连接设备，接收实时波形
   */
  public void startWaveform(EEGDevice device, WaveformListener listener) {
    deviceManager.connect(device, listener);
  }
  
  /**
   * 下载设备中保存的脑电数据
   *
   * @param time 保留数据的时长（秒），交给同步任务限制记录条数
   */
  public void readHardDiskData(EEGDevice device, int time, ValueCallback<EEGHardDiskData> callback) {
    deviceManager.readEegData(device, Command.EEG, time, callback);
  }
  
  /**
   * 断开连接以终止正在进行的下载
   */
  public void cancel(EEGDevice device) {
    // Same disconnect as below, but the waveform listener stays registered and is not finished.
    com.fenlalix.benegearble.manager.BleManager.getInstance().disconnect(device.getDevice());
  }
  
  /**
   * 断开连接，结束实时波形
   */
  public void disconnect(EEGDevice device) {
    com.fenlalix.benegearble.manager.BleManager.getInstance().disconnect(device.getDevice());
    // The listener is read before it is removed; otherwise the lookup would come back empty and
    // onFinish would never be called.
    WaveformListener listener = deviceManager.getCallback(device.getMac());
    deviceManager.removeCallback(device.getMac());
    if (listener != null) {
      listener.onFinish();
    }
  }
  
  /**
   * 停止扫描并断开所有连接
   */
  public void release() {
    com.fenlalix.benegearble.manager.BleManager.getInstance().release();
  }
}
