/*
 * Declares the calls a nearby-device screen answers: showing the latest package list and showing a
 * message.
 */
package com.dalredex.trainingattention.contract;

import com.fenlalix.benegearble.benegear.eeg.EEGPackage;

import java.util.List;

/**
 * 附近设备及其读数列表
 */
public interface PackageContract {
    interface PackageView {
        void showPackages(List<EEGPackage> packages);

        void showMessage(String msg);
    }
}
