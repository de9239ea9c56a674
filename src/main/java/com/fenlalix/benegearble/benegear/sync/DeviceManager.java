/*
 * Connects to devices and drives reads and notifications through chained asynchronous callbacks.
 * connect registers an optional waveform listener by MAC, connects, and reads one configuration
 * characteristic. It decodes that characteristic's first two bytes into time-slot and window
 * settings, then subscribes to notifications whose payloads go to a decoder built from those
 * settings. readDeviceInfo connects, finds a service whose UUID contains "180a", reads five of its
 * characteristics one after another into a DeviceDetail, and disconnects when done or at the first
 * failure. readEegData checks its arguments and starts a sync task for one command.
 */
package com.fenlalix.benegearble.benegear.sync;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.fenlalix.benegearble.manager.BleManager;
import com.fenlalix.benegearble.callback.BleConnectCallback;
import com.fenlalix.benegearble.callback.NotifyCallback;
import com.fenlalix.benegearble.callback.ReadCallback;
import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.benegear.bean.Command;
import com.fenlalix.benegearble.benegear.bean.DeviceDetail;
import com.fenlalix.benegearble.benegear.bean.SignalType;
import com.fenlalix.benegearble.benegear.callback.DeviceListener;
import com.fenlalix.benegearble.benegear.callback.ValueCallback;
import com.fenlalix.benegearble.benegear.callback.WaveformListener;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.eeg.EEGHardDiskData;
import com.fenlalix.benegearble.benegear.util.CodeDecoder;
import com.fenlalix.benegearble.exception.BleError;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceManager {
  
  private BleManager bleManager = BleManager.getInstance();
  /**
   * Listeners passed to connect, keyed by MAC. A later connect for the same MAC replaces the
   * stored listener, while a null listener leaves any earlier entry in place.
   */
  private Map<String, WaveformListener> callbacks;
  
  public DeviceManager() {
    this.callbacks = new HashMap<>();
  }
  
  /**
   * 读取设备数据
   *
   * @param baseDevice 设备
   * @param listener   回调
   */
  public void connect(final BaseDevice baseDevice, final WaveformListener listener) {
    final BleDevice device = baseDevice.getDevice();
    final String mac = baseDevice.getMac();
    // onStart is sent before the connection is requested, and the listener is stored only when it
    // is non-null.
    if (listener != null) {
      listener.onStart();
      callbacks.put(mac, listener);
    }
    
    BleManager.getInstance().connect(device, new BleConnectCallback() {
      @Override
      public void onStart() {
      
      }
      
      @Override
      public void onConnectFailed(BleDevice device, BleError exception) {
        // reportError both notifies the listener and disconnects, so every failure step in this
        // chain ends the connection.
        reportError(baseDevice, "conect fail,please try again", listener);
      }
      
      @Override
      public void onConnected(final BleDevice device, BluetoothGatt gatt, int status) {
        // The configuration characteristic is read first because the time slot and window it
        // encodes are needed to build the decoder for the notification stream.
        BleManager.getInstance().read(device, "197A1820-13CE-11E5-A56D-0002A5D5C51B", "197A2AA3-13CE-11E5-A56D-0002A5D5C51B",
            new ReadCallback() {
              @Override
              public void onError(BleError exception) {
                reportError(baseDevice, "read fail,please try again", listener);
              }
              
              @Override
              public void onRead(byte[] data) {
                // data must hold at least two bytes. Each byte becomes an eight-character bit
                // string, high bit first: bytes are signed, so adding 256 maps -128..-1 to
                // 128..255, and the loop left-pads with zeros because toBinaryString omits them.
                int firstByte = data[0];
                firstByte = firstByte < 0 ? firstByte + 256 : firstByte;
                StringBuilder firstBuilder = new StringBuilder();
                firstBuilder.append(Integer.toBinaryString(firstByte));
                int bitLength = firstBuilder.length();
                for (int i = bitLength; i < 8; i++) {
                  firstBuilder.insert(0, "0");
                }
                String firstBits = firstBuilder.toString();
                // Example: data[0] = -93 becomes 163, which is "10100011", so freqCode is the high
                // half "1010" and gainCode the low half "0011". A byte of 5 gives "101", padded to
                // "00000101".
                String freqCode = firstBits.substring(0, 4);
                String gainCode = firstBits.substring(4);
                CodeDecoder.sampleRateFromCode(freqCode);
                CodeDecoder.gainFromCode(gainCode);
                int secondByte = data[1];
                secondByte = secondByte < 0 ? secondByte + 256 : secondByte;
                StringBuilder secondBuilder = new StringBuilder();
                secondBuilder.append(Integer.toBinaryString(secondByte));
                int bits = secondBuilder.length();
                for (int i = bits; i < 8; i++) {
                  secondBuilder.insert(0, "0");
                }
                // Only the high four bits of the second byte are used, and the same code feeds
                // both timeSlotFromCode and windowFromCode. For example, byte 0x35 gives
                // "00110101", so slotCode is "0011".
                String slotCode = secondBuilder.toString().substring(0, 4);
                int timeSlot = CodeDecoder.timeSlotFromCode(slotCode);
                int window = CodeDecoder.windowFromCode(slotCode);
                // One decoder is built per successful configuration read, and every notification
                // payload on this connection goes through that same object.
                final TemperatureDecoder temperatureDecoder = new TemperatureDecoder(baseDevice, timeSlot, window);
                BleManager.getInstance().notify(device, "197A1820-13CE-11E5-A56D-0002A5D5C51B", "197A2AA1-13CE-11E5-A56D-0002A5D5C51B",
                    new NotifyCallback() {
                      @Override
                      public void onSuccess() {
                        if (listener != null) {
                          listener.onStop();
                        }
                        Log.d("DeviceManager", "onNotifySuccess");
                      }
                      
                      @Override
                      public void onError(BleError exception) {
                        reportError(baseDevice, "notify fail,please try again", listener);
                      }
                      
                      @Override
                      public void onNotify(byte[] data) {
                        // The listener passed along here may be null when connect was called
                        // without one.
                        temperatureDecoder.decode(data, listener);
                      }
                    });
              }
            });
      }
      
      @Override
      public void onConnectionChanged(boolean connected, BleDevice device, BluetoothGatt gatt, int status) {
      
      }
    });
  }
  
  /**
   * Used for every failure in connect. It sends msg to the listener when there is one, and it asks
   * the manager to disconnect the wrapped device even when the listener is null.
   */
  private void reportError(BaseDevice device, String msg, WaveformListener listener) {
    if (listener != null) {
      listener.onError(msg);
    }
    bleManager.disconnect(device.getDevice());
  }
  
  /**
   * 数据同步(历史数据)
   *
   * @param eegDevice 脑电设备
   * @param cmd       指令
   */
  public void readEegData(EEGDevice eegDevice, Command cmd, int time, ValueCallback<EEGHardDiskData> callback) {
    // Argument checks report through callback.onError and return without starting anything, so
    // callback itself must be non-null.
    if (eegDevice == null) {
      callback.onError("EEGDevice cann't be null");
      return;
    }
    if (cmd == null) {
      callback.onError("instruction cann't be null");
      return;
    }
    // Only EEG and GW are accepted. Each call starts a new DataSyncTask for exactly one command,
    // and onStart is sent before the task starts.
    if (cmd == Command.EEG || cmd == Command.GW) {
      callback.onStart();
      DataSyncTask task = new DataSyncTask(eegDevice.getDevice(), SignalType.EEG, time, callback, new Command[]{cmd});
      task.start();
    } else {
      callback.onError("EEGDevice without this instruction name of" + cmd.getKey());
    }
    
  }
  
  
  /**
   * 读取设备信息
   *
   * @param device   设备
   * @param listener 回调
   */
  public void readDeviceInfo(final BleDevice device, final DeviceListener listener) {
    // Name and MAC are copied from the scanned device before connecting, so the result carries
    // them even though they are not read over the connection.
    final DeviceDetail info = new DeviceDetail();
    info.setName(device.getName());
    info.setMac(device.getMac());
    if (listener != null) {
      listener.onStart();
    }
    bleManager.connect(device, new BleConnectCallback() {
      @Override
      public void onStart() {
      
      }
      
      @Override
      public void onConnectionChanged(boolean connected, BleDevice device, BluetoothGatt gatt, int status) {
      
      }
      
      @Override
      public void onConnectFailed(BleDevice device, BleError exception) {
        if (listener != null) {
          listener.onFail("connect fail ,please try again");
        }
      }
      
      @Override
      public void onConnected(final BleDevice device, BluetoothGatt gatt, int status) {
        List<BluetoothGattService> gattServices = gatt.getServices();
        
        for (BluetoothGattService gattService : gattServices) {
          final String serviceUUID = gattService.getUuid().toString();
          // Services are matched by a substring of the UUID string, and the first match decides
          // the outcome: with five or more characteristics the reads begin and the method returns,
          // otherwise the loop breaks.
          if (serviceUUID.contains("180a")) {
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            // The characteristics are taken by position, indexes 0 to 4. Each result is stored
            // into the DeviceDetail field for that position, whatever UUID sits there, and
            // characteristics past index 4 are ignored.
            if (gattCharacteristics.size() >= 5) {
              final String manufacturer = gattCharacteristics.get(0).getUuid().toString();//制造商名称
              final String model = gattCharacteristics.get(1).getUuid().toString();//型号编号
              final String serial = gattCharacteristics.get(2).getUuid().toString();//序列号
              final String hardware = gattCharacteristics.get(3).getUuid().toString();//硬件版本号
              final String firmware = gattCharacteristics.get(4).getUuid().toString();//固件版本号
              // The reads are nested so each one starts only after the previous one succeeds. The
              // first failure reports a message naming that step, disconnects, and skips the
              // remaining reads.
              readCharacteristic(serviceUUID, manufacturer, device, new InfoCallback() {
                @Override
                public void onSuccess(InfoType type, String value) {
                  info.setManufacturer(value);
                  readCharacteristic(serviceUUID, model, device, new InfoCallback() {
                    @Override
                    public void onSuccess(InfoType type, String value) {
                      info.setModel(value);
                      readCharacteristic(serviceUUID, serial, device, new InfoCallback() {
                        @Override
                        public void onSuccess(InfoType type, String value) {
                          info.setSerialNumber(value);
                          readCharacteristic(serviceUUID, hardware, device, new InfoCallback() {
                            @Override
                            public void onSuccess(InfoType type, String value) {
                              info.setHardwareVersion(value);
                              readCharacteristic(serviceUUID, firmware, device, new InfoCallback() {
                                @Override
                                public void onSuccess(InfoType type, String value) {
                                  info.setFirmwareVersion(value);
                                  // With a null listener the result is discarded; the device is
                                  // disconnected either way.
                                  if (listener != null) {
                                    listener.onData(info);
                                  }
                                  BleManager.getInstance().disconnect(device);
                                }
                                
                                @Override
                                public void onFailure(InfoType type, String value) {
                                  if (listener != null) {
                                    listener.onFail("get Firmware Version error,please try again");
                                  }
                                  BleManager.getInstance().disconnect(device);
                                  
                                }
                              });
                            }
                            
                            @Override
                            public void onFailure(InfoType type, String value) {
                              if (listener != null) {
                                listener.onFail("get Hardware Version error,please try again");
                              }
                              BleManager.getInstance().disconnect(device);
                              
                            }
                          });
                        }
                        
                        @Override
                        public void onFailure(InfoType type, String value) {
                          if (listener != null) {
                            listener.onFail("get Serial Number error,please try again");
                          }
                          BleManager.getInstance().disconnect(device);
                          
                        }
                      });
                    }
                    
                    @Override
                    public void onFailure(InfoType type, String value) {
                      if (listener != null) {
                        listener.onFail("get Model Number error,please try again");
                      }
                      BleManager.getInstance().disconnect(device);
                      
                    }
                  });
                }
                
                @Override
                public void onFailure(InfoType type, String value) {
                  if (listener != null) {
                    listener.onFail("get Manufacturer Name error,please try again");
                  }
                  BleManager.getInstance().disconnect(device);
                  
                }
              });
              // Returning here skips the failure report below, which runs when no service matched
              // or the loop broke.
              return;
            } else {
              // A Device Information service with fewer than five characteristics stops the scan
              // of services and fails like a missing service, below.
              break;
            }
          }
        }
        if (listener != null) {
          listener.onFail("get Device Information error,please try again");
        }
        BleManager.getInstance().disconnect(device);
      }
    });
  }
  
  /**
   * The InfoType is chosen by a substring of the characteristic UUID and is null when none of the
   * five codes appears. It is only passed through to the callback, and the chain in readDeviceInfo
   * ignores it.
   */
  private void readCharacteristic(final String serviceUUID, final String characteristicUUID, final BleDevice device, final InfoCallback callback) {
    final InfoType type;
    if (characteristicUUID.contains("2a29")) {
      type = InfoType.Manufacturer;
    } else if (characteristicUUID.contains("2a24")) {
      type = InfoType.Model;
    } else if (characteristicUUID.contains("2a25")) {
      type = InfoType.Serial;
    } else if (characteristicUUID.contains("2a27")) {
      type = InfoType.Hardware;
    } else if (characteristicUUID.contains("2a26")) {
      type = InfoType.Firmware;
    } else {
      type = null;
    }
    bleManager.read(device, serviceUUID, characteristicUUID, new ReadCallback() {
      @Override
      public void onError(BleError exception) {
        callback.onFailure(type, "read failture");
      }
      
      @Override
      public void onRead(byte[] data) {
        // new String(data) decodes with the platform default charset, which is UTF-8 on Android.
        callback.onSuccess(type, new String(data));
      }
    });
  }
  
  /**
   * Removing a MAC that is not present does nothing.
   */
  public void removeCallback(String mac) {
    if (callbacks.containsKey(mac)) {
      callbacks.remove(mac);
    }
  }
  
  
  enum InfoType {
    Manufacturer,
    Model,
    Serial,
    Hardware,
    Firmware
  }
  
  /**
   * Result of one characteristic read: value is the decoded text on success and a fixed message on
   * failure.
   */
  interface InfoCallback {
    
    void onSuccess(InfoType type, String value);
    
    void onFailure(InfoType type, String value);
  }
  
  /**
   * Returns null for a MAC with no registered listener.
   */
  public WaveformListener getCallback(String mac) {
    return callbacks.get(mac);
  }
}
