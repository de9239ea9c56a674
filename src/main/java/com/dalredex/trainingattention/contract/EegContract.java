/*
 * Declares the calls an EEG capture screen answers: device list, title and tip, a waveform drawn
 * from an array of doubles, resetting or clearing the view, messages and loading.
 */
package com.dalredex.trainingattention.contract;

import com.fenlalix.benegearble.benegear.eeg.EEGDevice;

import java.util.List;

/**
 * 脑电采集：设备列表、实时波形和计时
 */
public interface EegContract {
    interface EegView {
        void showDevices(List<EEGDevice> devices);

        void showTitle(String title);

        void showTip(String tip);

        void showWaveform(double[] data);

        void resetView();

        void clearView();

        void showMessage(String msg);

        void showLoading();

        void hideLoading();
    }
}
