/*
 * Parses a scanned device's advertisement bytes into a typed package on a background thread and
 * passes valid packages to the caller's handler. One shared instance owns a thread pool. Each
 * dispatch call queues one parse job. That job picks a device wrapper and package type by
 * searching the device name for each signal type's label, builds the package from the scan record,
 * and hands it on only if the package reports itself valid.
 */
package com.fenlalix.benegearble.benegear.sync;

import android.util.Log;

import com.fenlalix.benegearble.benegear.bean.SignalType;
import com.fenlalix.benegearble.benegear.callback.DataHandler;
import com.fenlalix.benegearble.benegear.ecgplus.ECGPlusDevice;
import com.fenlalix.benegearble.benegear.ecgplus.ECGPlusPackage;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.eeg.EEGPackage;
import com.fenlalix.benegearble.benegear.hrv.HRVDevice;
import com.fenlalix.benegearble.benegear.hrv.HRVPackage;
import com.fenlalix.benegearble.benegear.reading.DeviceInfo;
import com.fenlalix.benegearble.benegear.reading.HealthReading;
import com.fenlalix.benegearble.benegear.temp.TempDevice;
import com.fenlalix.benegearble.benegear.temp.TempPackage;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DeviceDispatcher {
  
  /**
   * A cached pool reuses idle threads and creates new ones as needed, so jobs from separate
   * dispatch calls may run at the same time, and handler methods run on pool threads, not on the
   * caller's thread.
   */
  private Executor executor = Executors.newCachedThreadPool();
  
  /**
   * The holder class is loaded only when getInstance first reads it, so the instance is created
   * lazily on that call, and class initialization makes it happen once.
   */
  private static class SingletonHolder {
    private static DeviceDispatcher instance = new DeviceDispatcher();
  }
  
  
  public static DeviceDispatcher getInstance() {
    return SingletonHolder.instance;
  }
  
  /**
   * 设备扫描包数据后，对包数据进行解析转换
   *
   * @param device  扫描到的设备
   * @param handler 包解析后的处理
   */
  public void dispatch(final BleDevice device, final DataHandler handler) {
    
    Runnable parseRunnable = new Runnable() {
      @Override
      public void run() {
        String deviceName = device.getName();
        byte[] packageBytes = device.getScanRecord();
        // Labels are tested with contains in this fixed order, so a name holding more than one
        // label goes to the first match, and a name holding none produces no callback.
        if (deviceName.contains(SignalType.ECGPlus.getLabel())) {
          final ECGPlusDevice ecgPlusDevice = new ECGPlusDevice(device);
          ECGPlusPackage ecgPlusPackage = new ECGPlusPackage(SignalType.ECGPlus, packageBytes);
          // An invalid package is dropped with no callback; the wrapper built above is attached,
          // and the handler called, only when this check passes.
          if (ecgPlusPackage.isValid()) {
            ecgPlusPackage.setDevice(ecgPlusDevice);
            handler.onEcgPackage(ecgPlusPackage);
          }
        } else if (deviceName.contains(SignalType.ECG125.getLabel())) {
          final DeviceInfo ecgDevice = new DeviceInfo(device);
          HealthReading healthReading = new HealthReading(SignalType.ECG125, packageBytes);
          if (healthReading.isValid()) {
            healthReading.setDevice(ecgDevice);
            handler.onBasePackage(healthReading);
          }
        } else if (deviceName.contains(SignalType.HRV.getLabel())) {
          final HRVDevice hrvDevice = new HRVDevice(device);
          HRVPackage hrvPackage = new HRVPackage(SignalType.HRV, packageBytes);
          if (hrvPackage.isValid()) {
            hrvPackage.setDevice(hrvDevice);
            handler.onHrvPackage(hrvPackage);
          }
        } else if (deviceName.contains(SignalType.EEG.getLabel())) {
          final EEGDevice eegDevice = new EEGDevice(device);
          Log.d("DeviceDispatcher", "EEG advertisement");
          EEGPackage eegPackage = new EEGPackage(SignalType.EEG, packageBytes);
          if (eegPackage.isValid()) {
            eegPackage.setDevice(eegDevice);
            handler.onEegPackage(eegPackage);
          }
        } else if (deviceName.contains(SignalType.TEMP.getLabel())) {
          final TempDevice tempDevice = new TempDevice(device);
          TempPackage tempPackage = new TempPackage(SignalType.TEMP, packageBytes);
          if (tempPackage.isValid()) {
            tempPackage.setDevice(tempDevice);
            handler.onTempPackage(tempPackage);
          }
        }
      }
    };
    
    // dispatch returns as soon as the job is queued, so the handler may be called after it
    // returns, or not at all.
    executor.execute(parseRunnable);
    
  }
  
}
