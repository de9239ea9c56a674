/*
 * Singleton over Android's LE scan and BluetoothGatt APIs. A scan keeps one entry per MAC address
 * in first-seen order, reports each new device and each packet, and hands over the whole list when
 * it stops. Connections live in a map keyed by MAC. Each Connection is the GATT callback for its
 * own gatt, and it re-posts every event to the main thread, where the event is dropped once that
 * Connection is no longer the map entry. Read, write and notify need a connection whose services
 * are discovered; they register their callback by characteristic UUID and then start the GATT
 * operation. init must run before connect, because connectGatt uses the stored context.
 */
package com.fenlalix.benegearble.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenlalix.benegearble.callback.BleConnectCallback;
import com.fenlalix.benegearble.callback.NotifyCallback;
import com.fenlalix.benegearble.callback.ReadCallback;
import com.fenlalix.benegearble.callback.ScanCallback;
import com.fenlalix.benegearble.callback.WriteCallback;
import com.fenlalix.benegearble.data.BleDevice;
import com.fenlalix.benegearble.exception.BleError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * <p>描述：底层BLE管理：扫描、连接、读、写、通知</p>
 * 所有回调都在主线程中执行；同一连接上的操作由调用者逐个发起（等上一个回调后再发下一个）。
 */
public class BleManager {
  /**
   * UUID of the standard Client Characteristic Configuration descriptor (0x2902); writing it turns
   * notifications on at the peripheral.
   */
  private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
  
  /**
   * Every result or error is delivered through this main-looper handler, so user callbacks always
   * run on the main thread and never inside the calling method.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * One entry per MAC. An entry is removed on disconnect or on failure, and Connection.post
   * compares against it to tell whether that connection is still current.
   */
  private final Map<String, Connection> connections = new HashMap<>();
  /**
   * LinkedHashMap keeps the first-seen order, while put replaces the value with the newest packet.
   * It is cleared at the start of each scan.
   */
  private final Map<String, BleDevice> scannedDevices = new LinkedHashMap<>();
  private Context context;
  /**
   * Non-null exactly while a scan runs; startScan and stopScan use it as the running flag.
   */
  private ScanCallback scanCallback;
  
  private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
      BleDevice bleDevice = new BleDevice(device.getName(), device.getAddress(), rssi, scanRecord);
      // Read into a local. A packet that arrives after stopScan has cleared the field is dropped.
      ScanCallback callback = scanCallback;
      if (callback == null) {
        return;
      }
      // True only for the first packet from a MAC since the scan began. For example, three packets
      // from one device give one onDeviceScanned call and three onDevice calls.
      boolean found = !scannedDevices.containsKey(bleDevice.getMac());
      scannedDevices.put(bleDevice.getMac(), bleDevice);
      if (found) {
        callback.onDeviceScanned(bleDevice);
      }
      callback.onDevice(bleDevice);
    }
  };
  
  /**
   * Holder idiom: the JVM creates the instance lazily, on the first getInstance, and only once.
   */
  private static class SingletonHolder {
    private static final BleManager instance = new BleManager();
  }
  
  public static BleManager getInstance() {
    return SingletonHolder.instance;
  }
  
  /**
   * 连接设备需要Context
   */
  public void init(Context context) {
    // Keeps the application context rather than the caller's context, so the singleton does not
    // hold on to an Activity. The context passed in must not be null.
    this.context = context.getApplicationContext();
  }
  
  /**
   * 开始扫描，每个广播包都以BleDevice交给回调；已在扫描时不重复开启
   */
  public boolean startScan(ScanCallback callback) {
    // While a scan runs, this returns true and ignores the new callback; only the first callback
    // receives results.
    if (scanCallback != null) {
      return true;
    }
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    if (adapter == null || !adapter.isEnabled()) {
      return false;
    }
    scannedDevices.clear();
    scanCallback = callback;
    // The state callback fires before startLeScan. If startLeScan returns false, that false is
    // returned, but scanCallback stays set until stopScan.
    callback.onScanStateChanged(true);
    return adapter.startLeScan(leScanCallback);
  }
  
  public void stopScan() {
    ScanCallback callback = scanCallback;
    if (callback == null) {
      return;
    }
    // Cleared first, so onLeScan drops any late packets and a later startScan can start again.
    scanCallback = null;
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    if (adapter != null) {
      adapter.stopLeScan(leScanCallback);
    }
    callback.onScanStateChanged(false);
    // A copy of the map's values: one BleDevice per MAC, holding its latest packet, in first-seen
    // order.
    callback.onDevicesFound(new ArrayList<>(scannedDevices.values()));
  }
  
  /**
   * 连接设备并发现服务，成功后回调onConnected；已连接时直接回调
   */
  public void connect(final BleDevice device, final BleConnectCallback callback) {
    // onStart runs synchronously. Every other result for this call is posted.
    callback.onStart();
    final Connection existing = connections.get(device.getMac());
    // Already connected and discovered: the gatt is reused, and success is posted with
    // GATT_SUCCESS, so onConnected still comes after onStart returns.
    if (existing != null && existing.connected) {
      // Later state changes on this link now go to the new caller's callback.
      existing.connectCallback = callback;
      handler.post(new Runnable() {
        @Override
        public void run() {
          callback.onConnected(device, existing.gatt, BluetoothGatt.GATT_SUCCESS);
        }
      });
      return;
    }
    // A connection that is still setting up is dropped and closed. Its late events then fail the
    // identity check in Connection.post and are ignored.
    if (existing != null) {
      connections.remove(device.getMac());
      existing.gatt.close();
    }
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    if (adapter == null || !adapter.isEnabled()) {
      // Local failures use code -1, not a GATT status.
      postError(callback, device, new BleError(-1, "bluetooth is not enabled"));
      return;
    }
    Connection connection = new Connection(device, callback);
    // Put into the map before connectGatt, so the first GATT events already pass the identity
    // check in post.
    connections.put(device.getMac(), connection);
    // autoConnect is false: connect once, directly. The context comes from init.
    connection.gatt = adapter.getRemoteDevice(device.getMac()).connectGatt(context, false, connection);
  }
  
  private void postError(final BleConnectCallback callback, final BleDevice device, final BleError error) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        callback.onConnectFailed(device, error);
      }
    });
  }
  
  /**
   * Needs a connected, discovered connection. Only one read can be pending per characteristic
   * UUID; a second read on the same UUID replaces the first callback.
   */
  public void read(BleDevice device, String serviceUuid, String characteristicUuid, final ReadCallback callback) {
    Connection connection = connections.get(device.getMac());
    BluetoothGattCharacteristic characteristic = findCharacteristic(connection, serviceUuid, characteristicUuid);
    if (characteristic == null) {
      fail(callback, "characteristic not found");
      return;
    }
    // Registered before the GATT call so that onCharacteristicRead finds it. It is taken back out
    // if the stack refuses the request.
    connection.reads.put(characteristic.getUuid(), callback);
    if (!connection.gatt.readCharacteristic(characteristic)) {
      connection.reads.remove(characteristic.getUuid());
      fail(callback, "read fail");
    }
  }
  
  public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data, final WriteCallback callback) {
    Connection connection = connections.get(device.getMac());
    BluetoothGattCharacteristic characteristic = findCharacteristic(connection, serviceUuid, characteristicUuid);
    if (characteristic == null) {
      fail(callback, "characteristic not found");
      return;
    }
    connection.writes.put(characteristic.getUuid(), callback);
    // The value is staged on the characteristic, and writeCharacteristic sends it using the
    // characteristic's current write type.
    characteristic.setValue(data);
    if (!connection.gatt.writeCharacteristic(characteristic)) {
      connection.writes.remove(characteristic.getUuid());
      fail(callback, "write fail");
    }
  }
  
  /**
   * 开启通知：设置通知并写入客户端配置描述符，描述符写入成功后回调onSuccess
   */
  public void notify(BleDevice device, String serviceUuid, String characteristicUuid, final NotifyCallback callback) {
    Connection connection = connections.get(device.getMac());
    BluetoothGattCharacteristic characteristic = findCharacteristic(connection, serviceUuid, characteristicUuid);
    if (characteristic == null) {
      fail(callback, "characteristic not found");
      return;
    }
    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
    // Short-circuit: when the descriptor is missing, notification is never enabled locally.
    if (descriptor == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
      fail(callback, "notify fail");
      return;
    }
    connection.notifies.put(characteristic.getUuid(), callback);
    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    if (!connection.gatt.writeDescriptor(descriptor)) {
      connection.notifies.remove(characteristic.getUuid());
      fail(callback, "notify fail");
    }
  }
  
  public void disconnect(BleDevice device) {
    // Removing the entry first makes post drop the disconnect event that follows. An explicit
    // disconnect therefore fires no callback.
    Connection connection = connections.remove(device.getMac());
    if (connection != null) {
      connection.gatt.disconnect();
      connection.gatt.close();
    }
  }
  
  /**
   * 停止扫描并断开所有连接
   */
  public void release() {
    // If a scan was running, its callback gets the final device list.
    stopScan();
    // Iterates a copy, because disconnect removes entries from the map while the loop runs.
    for (Connection connection : new ArrayList<>(connections.values())) {
      disconnect(connection.device);
    }
  }
  
  /**
   * True only after services are discovered, not just while the link is up.
   */
  public boolean isConnected(String mac) {
    Connection connection = connections.get(mac);
    return connection != null && connection.connected;
  }
  
  /**
   * Returns null when there is no connection, discovery has not finished, or the service or
   * characteristic is absent. UUID.fromString throws IllegalArgumentException on a malformed
   * string.
   */
  private BluetoothGattCharacteristic findCharacteristic(Connection connection, String serviceUuid, String characteristicUuid) {
    if (connection == null || !connection.connected) {
      return null;
    }
    BluetoothGattService service = connection.gatt.getService(UUID.fromString(serviceUuid));
    return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
  }
  
  /**
   * Chooses the error method by the callback's type; anything that is not a ReadCallback or
   * WriteCallback is cast to NotifyCallback. The error is posted, so it arrives asynchronously
   * like a GATT result.
   */
  private void fail(final Object callback, String message) {
    final BleError error = new BleError(-1, message);
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (callback instanceof ReadCallback) {
          ((ReadCallback) callback).onError(error);
        } else if (callback instanceof WriteCallback) {
          ((WriteCallback) callback).onError(error);
        } else {
          ((NotifyCallback) callback).onError(error);
        }
      }
    });
  }
  
  /**
   * 一个设备的连接；GATT事件转到主线程处理，已断开（被替换）的连接的事件被忽略
   */
  private class Connection extends BluetoothGattCallback {
    private final BleDevice device;
    private BleConnectCallback connectCallback;
    private BluetoothGatt gatt;
    /**
     * Set only in onServicesDiscovered. onConnectionStateChange uses it to choose between
     * onConnectionChanged and onConnectFailed.
     */
    private boolean connected;
    /**
     * Pending callbacks, one per characteristic UUID. Reads and writes are removed when they
     * complete; notifies stay until their descriptor write fails.
     */
    private final Map<UUID, ReadCallback> reads = new HashMap<>();
    private final Map<UUID, WriteCallback> writes = new HashMap<>();
    private final Map<UUID, NotifyCallback> notifies = new HashMap<>();
    
    Connection(BleDevice device, BleConnectCallback callback) {
      this.device = device;
      this.connectCallback = callback;
    }
    
    /**
     * The identity check runs when the event is handled, not when it is posted, so an event queued
     * before a disconnect or replacement is dropped as well.
     */
    private void post(final Runnable event) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (connections.get(device.getMac()) == Connection.this) {
            event.run();
          }
        }
      });
    }
    
    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
      post(new Runnable() {
        @Override
        public void run() {
          if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS
              && gatt.discoverServices()) {
            return;
          }
          connections.remove(device.getMac());
          gatt.close();
          // A link lost after onConnected is reported as onConnectionChanged(false). A failure
          // during setup is reported as onConnectFailed, with the GATT status as its code.
          if (connected) {
            connected = false;
            connectCallback.onConnectionChanged(false, device, gatt, status);
          } else {
            connectCallback.onConnectFailed(device, new BleError(status, "connect fail"));
          }
        }
      });
    }
    
    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
      post(new Runnable() {
        @Override
        public void run() {
          if (status != BluetoothGatt.GATT_SUCCESS) {
            // The entry is removed and closed first. This runnable has already passed the identity
            // check, so the failure is still reported.
            disconnect(device);
            connectCallback.onConnectFailed(device, new BleError(status, "discover services fail"));
            return;
          }
          // Set before onConnected, so the callback can call read, write or notify right away.
          connected = true;
          connectCallback.onConnected(device, gatt, status);
        }
      });
    }
    
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
      // The bytes are captured on the binder thread, so the posted work reports this event's value
      // and not whatever a later operation stores in the characteristic.
      final byte[] value = characteristic.getValue();
      post(new Runnable() {
        @Override
        public void run() {
          // remove makes the callback one-shot: a duplicate or unexpected result finds nothing and
          // is ignored.
          ReadCallback callback = reads.remove(characteristic.getUuid());
          if (callback == null) {
            return;
          }
          if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.onRead(value);
          } else {
            callback.onError(new BleError(status, "read fail"));
          }
        }
      });
    }
    
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
      final byte[] value = characteristic.getValue();
      post(new Runnable() {
        @Override
        public void run() {
          WriteCallback callback = writes.remove(characteristic.getUuid());
          if (callback == null) {
            return;
          }
          if (status == BluetoothGatt.GATT_SUCCESS) {
            // Reports the length of the characteristic's value at callback time, or 0 when it is
            // null; for example, a 4-byte write reports 4.
            callback.onWritten(value == null ? 0 : value.length);
          } else {
            callback.onError(new BleError(status, "write fail"));
          }
        }
      });
    }
    
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
      post(new Runnable() {
        @Override
        public void run() {
          // get, not remove: after a successful descriptor write the callback stays for
          // notifications. Only a failure removes it.
          NotifyCallback callback = notifies.get(descriptor.getCharacteristic().getUuid());
          if (callback == null) {
            return;
          }
          if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.onSuccess();
          } else {
            notifies.remove(descriptor.getCharacteristic().getUuid());
            callback.onError(new BleError(status, "notify fail"));
          }
        }
      });
    }
    
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
      final byte[] value = characteristic.getValue();
      post(new Runnable() {
        @Override
        public void run() {
          // Notifications for characteristics with no registered callback are dropped.
          NotifyCallback callback = notifies.get(characteristic.getUuid());
          if (callback != null) {
            callback.onNotify(value);
          }
        }
      });
    }
  }
}
