/*
 * Drives the device scan screen: while scanning, a background loop reads the scanner's device list
 * once a second, filters it by name and posts it to a Handler, which shows it only if scanning is
 * still on. Binding a device starts a second loop on a single-thread executor. While bound, that
 * loop sends a tick each second, and the Handler then fetches the latest EEG package for the bound
 * device's MAC. The volatile flags are written by the caller and read by these loops; the Handler
 * brings results back to the thread that created the presenter.
 */
package com.dalredex.trainingattention.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.eeg.EEGPackage;
import com.dalredex.trainingattention.base.DeviceScanner;
import com.dalredex.trainingattention.base.MyApplication;
import com.dalredex.trainingattention.base.Wrapper;
import com.dalredex.trainingattention.contract.ScanContract.ScanView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫描设备页面 扫描到设备，执行业务操作
 */
public class DeviceListPresenter extends Wrapper<ScanView> {
    private volatile boolean scanning;//是否扫描
    /**
     * Raised by each startScan, so the loop of an earlier start ends even when scanning was set
     * again before it woke.
     */
    private volatile int scanRun;
    /**
     * Keeps the package poll loop running; unbindDevice and reset clear it.
     */
    private volatile boolean bound;//是否绑定设备
    private EEGDevice boundDevice;//绑定的设备
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Message 1 carries a filtered device list; message 2 is only a tick, and the package is
     * fetched here. Both recheck their flag, so a message queued just before stopScan or
     * unbindDevice is dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (scanning && hasView()) {
                    view.onDevicesFound((List<EEGDevice>) msg.obj);
                }
            } else if (msg.what == 2) {
                if (bound && hasView()) {
                    if (boundDevice != null) {
                        EEGPackage eegPackage = DeviceScanner.getInstance().getPackage(boundDevice.getMac());
                        view.onPackageFound(eegPackage);
                    }
                }
            }
        }
    };
    private String filterName;

    public DeviceListPresenter(ScanView view) {
        super(view);
    }

    /**
     * 重置状态，参数
     */
    public void reset() {
        scanning = false;
        bound = false;
        filterName = null;

        if (boundDevice != null) {
            boundDevice = null;
        }

        // Drops queued lists and ticks. Unlike unbindDevice, reset does not call onUnbound or
        // clear the shown device name.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 判断是否绑定设备
     */
    public boolean isBound() {
        return bound;
    }

    public void startScan() {
        if (scanning) {
            return;
        }

        scanning = true;
        final int run = ++scanRun;

        List<EEGDevice> list = filterDevices(DeviceScanner.getInstance().getDevices());
        // Shows the current list at once instead of waiting for the first one-second tick; this
        // call has no hasView check, so the view must be attached.
        view.onDevicesFound(list);

        // A fresh thread per start; the early return above and scanRun keep only one loop alive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (scanning && run == scanRun) {
                    try {
                        // An interrupt only cuts the sleep short; the loop keeps going until
                        // scanning is cleared or a newer start raises scanRun.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    //根据选取蓝牙名称进行监听，过滤出相应的设备
                    List<EEGDevice> list = filterDevices(DeviceScanner.getInstance().getDevices());

                    Message msg = handler.obtainMessage(1, list);
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 过滤扫描到的数据
     */
    private List<EEGDevice> filterDevices(List<EEGDevice> devices) {
        List<EEGDevice> filtered = devices;
        // A null or empty filter returns the scanner's list itself, not a copy. Otherwise the
        // filter is upper-cased but names are not: filter "eeg" matches "EEG-12", while a name
        // "eeg-12" is not matched by "eeg".
        if (filterName != null && !TextUtils.isEmpty(filterName)) {
            filtered = new ArrayList<>();
            for (EEGDevice device : devices) {
                if (device.getName().contains(filterName.toUpperCase())) {
                    filtered.add(device);
                }
            }

        }
        return filtered;
    }

    public void stopScan() {
        scanning = false;
    }

    /**
     * 绑定设备
     */
    public void bindDevice(EEGDevice device) {
        // The poll loop starts only for the first bind; binding again while bound just replaces
        // boundDevice, and the running loop then polls the new device's MAC.
        if (boundDevice == null) {
            //本地保存当前绑定设备
            MyApplication.setLocalBindDevice(device);
            bound = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    while (bound) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Message msg = handler.obtainMessage(2);
                        handler.sendMessage(msg);
                    }
                }
            });
        }

        boundDevice = device;
        String name = device.getName();
        // The device name is shown through showBoundDevice; unbind clears it with an empty string.
        view.showBoundDevice(name);
    }

    public void unbindDevice() {
        // Does nothing when no device is bound, so onUnbound fires once per binding.
        if (boundDevice != null) {
            boundDevice = null;
            bound = false;
            if (hasView()) {
                view.onUnbound();

                view.showBoundDevice("");
            }
        }
    }

    public void setFilter(String text) {
        filterName = text;
        List<EEGDevice> list = filterDevices(DeviceScanner.getInstance().getDevices());
        // Reapplies the filter to the current list at once; like startScan, it calls the view
        // without a hasView check.
        view.onDevicesFound(list);
    }
}
