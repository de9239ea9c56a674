/*
 * Wraps the Bluetooth device manager's connect and hard-disk-read callbacks in simpler listener
 * interfaces, and runs the .xls export of hard-disk data on a worker thread. The connect and load
 * methods only forward each callback to the caller's listener on whatever thread the manager calls
 * back on. The export method stores its listener in a field, builds the file on a new thread, and
 * posts a result code through a Handler, so onSuccess and onError run on the thread whose Looper
 * the controller was created on.
 */
package com.dalredex.trainingattention.helper;

import android.os.Handler;
import android.os.Message;

import com.fenlalix.benegearble.BleManager;
import com.fenlalix.benegearble.benegear.bean.DeviceDetail;
import com.fenlalix.benegearble.benegear.callback.DeviceListener;
import com.fenlalix.benegearble.benegear.callback.ValueCallback;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.eeg.EEGHardDiskData;
import com.dalredex.trainingattention.excel.XlsxExporter;
import com.dalredex.trainingattention.util.LogUtil;

import java.io.File;

/**
 * 用于解耦EegDetailsActivity类中的各种复杂的监听器
 */
public class EegExportController {
    private ExportListener listener;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this controller, so
     * that thread must have one, for example the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 carries the exported File in obj; code 2 means failure and carries nothing.
            if (msg.what == 1) { // 输出完成
                if (listener != null) {
                    listener.onSuccess((File) msg.obj);
                }
            } else if (msg.what == 2) { // 输出失败
                if (listener != null) {
                    listener.onError("创建xlsx文件失败，请重试");
                }
            }
        }
    };

    public void connectDevice(EEGDevice eegDevice, ConnectListener listener) {
        // The listener is called without a null check, so callers must pass a non-null one.
        BleManager.getInstance().connect(eegDevice, new DeviceListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onFail(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onData(DeviceDetail deviceDetail) {
                listener.onData(deviceDetail);
            }
        });
    }

    /**
     * 加载硬盘数据
     */
    public void loadHardDiskData(EEGDevice eegDevice, int typeId, HardDiskDataListener listener) {
        BleManager.getInstance().readHardDiskData(eegDevice, typeId, new ValueCallback<EEGHardDiskData>() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onResult(EEGHardDiskData data) {
                listener.onData(data);
            }
        });
    }

    public interface HardDiskDataListener {
        void onStart();

        void onProgress(float progress);

        void onData(EEGHardDiskData eegHardDiskData);

        void onError(String message);
    }

    public interface ConnectListener {
        void onStart();

        void onData(DeviceDetail deviceDetail);

        void onError(String errorMsg);
    }

    /**
     * 导出硬盘数据，导出完成后回调
     *
     * @param name         设备名称
     */
    public void exportHardDisk(EEGHardDiskData hardDiskData, final String name, final String mac,
                               ExportListener listener) {
        // The field holds only the latest listener, so if a second export starts before the first
        // posts its result, both results go to the second listener.
        this.listener = listener;
        // onStart runs at once on the calling thread, before the worker thread begins.
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    File file = XlsxExporter.exportHardDiskData(hardDiskData, name, mac);
                    // The exporter returns null when no file was left on disk, which is turned
                    // into the failure code.
                    if (file != null) {
                        msg.what = 1;
                        msg.obj = file;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    LogUtil.debug("EEGDetailsActivity", "创建xlsx文件，出现异常");
                    e.printStackTrace();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    public interface ExportListener {
        void onStart();

        /**
         * xls文件创建完成
         */
        void onSuccess(File file);

        /**
         * 输出异常
         */
        void onError(String errorMsg);
    }

}
