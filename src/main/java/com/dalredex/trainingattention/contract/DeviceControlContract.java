/*
 * Declares the calls a device-detail screen answers: showing the device's details and a result
 * line, messages and loading, and switching the download progress, file actions, download button
 * and reset button on or off.
 */
package com.dalredex.trainingattention.contract;

import com.fenlalix.benegearble.benegear.bean.DeviceDetail;

/**
 * 设备详情：设备信息、下载和导出数据
 */
public interface DeviceControlContract {
    interface DeviceControlView {
        void showDetail(DeviceDetail detail);

        void showResult(String result);

        void showMessage(String msg);

        void showLoading();

        void hideLoading();

        /**
         * Each boolean setter shows or hides a single part; EEGDetailsActivity maps true to
         * VISIBLE and false to GONE.
         */
        void setDownloadProgressVisible(boolean visible);

        void setFileActionsVisible(boolean visible);

        void setDownloadVisible(boolean visible);

        void setResetVisible(boolean visible);
    }
}
