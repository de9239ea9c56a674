/*
 * Declares the callbacks a scan-and-bind screen receives: the found device list, the latest
 * package of the bound device, the bound device's name, and unbinding.
 */
package com.dalredex.trainingattention.contract;

import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.eeg.EEGPackage;

import java.util.List;

/**
 * 扫描、绑定设备
 */
public interface ScanContract {
    interface ScanView {
        void onDevicesFound(List<EEGDevice> devices);

        void onPackageFound(EEGPackage eegPackage);

        /**
         * CarFragment writes the text straight into a TextView, so any string passed here is shown
         * as given.
         */
        void showBoundDevice(String name);

        void onUnbound();
    }
}
