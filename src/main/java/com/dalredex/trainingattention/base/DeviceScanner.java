/*
 * Shared scanner that hands every device found by the BLE scan to the dispatcher and keeps, per
 * MAC address, the device and its latest broadcast package. One instance holds both maps, and
 * readers get copies or single entries under the same lock the dispatcher callback takes.
 * startScan begins the flow, and nothing is stored until a package arrives through the handler.
 */
package com.dalredex.trainingattention.base;

import com.fenlalix.benegearble.benegear.callback.DataHandler;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.eeg.EEGPackage;
import com.fenlalix.benegearble.benegear.sync.DeviceDispatcher;
import com.fenlalix.benegearble.callback.ScanCallback;
import com.fenlalix.benegearble.data.BleDevice;
import com.fenlalix.benegearble.manager.BleManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描脑电设备，保存扫描到的设备和每个设备最新的广播包数据。
 * 广播包在DeviceDispatcher的线程中到达，页面在自己的线程中读取，所以读写都加锁。
 */
public class DeviceScanner {
    private static final DeviceScanner instance = new DeviceScanner();
    /**
     * Both maps are keyed by MAC; LinkedHashMap keeps first-seen order, and putting an existing
     * MAC again replaces the value without moving it, so list positions stay stable.
     */
    private final Map<String, EEGDevice> devices = new LinkedHashMap<>();
    private final Map<String, EEGPackage> packages = new LinkedHashMap<>();

    /**
     * Only onEegPackage stores anything; the start, error and stop callbacks are left empty.
     */
    private final DataHandler handler = new DataHandler() {
        @Override
        public void onStart() {
        }

        @Override
        public void onEegPackage(EEGPackage eegPackage) {
            // Locks the outer instance so this write shares one monitor with the synchronized
            // getters.
            synchronized (DeviceScanner.this) {
                // A device enters the device map only once a package from it has arrived, so a
                // device with no package never shows up in getDevices.
                devices.put(eegPackage.getDevice().getMac(), eegPackage.getDevice());
                packages.put(eegPackage.getDevice().getMac(), eegPackage);
            }
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onStop() {
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onDevicesFound(List<BleDevice> devices) {
        }

        @Override
        public void onScanStateChanged(boolean scanning) {
        }

        @Override
        public void onDevice(BleDevice device) {
            // Every device reported by the scan is passed to the dispatcher together with the one
            // shared handler.
            DeviceDispatcher.getInstance().dispatch(device, handler);
        }
    };

    public static DeviceScanner getInstance() {
        return instance;
    }

    /**
     * 开启扫描，已在扫描时不重复开启
     */
    public void startScan() {
        BleManager.getInstance().startScan(scanCallback);
    }

    /**
     * Returns a new list so callers can iterate it outside the lock while packages keep arriving.
     */
    public synchronized List<EEGDevice> getDevices() {
        return new ArrayList<>(devices.values());
    }

    public synchronized List<EEGPackage> getPackages() {
        return new ArrayList<>(packages.values());
    }

    /**
     * Returns null when no package has arrived for that MAC, or when it was cleared since.
     */
    public synchronized EEGPackage getPackage(String mac) {
        return packages.get(mac);
    }

    /**
     * Only the packages are cleared; known devices stay listed until the process ends.
     */
    public synchronized void clearPackages() {
        packages.clear();
    }
}
