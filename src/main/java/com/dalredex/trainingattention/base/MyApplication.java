package com.dalredex.trainingattention.base;

import android.app.Application;
import android.content.Context;

import com.fenlalix.benegearble.BleManager;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;

/**
 * Application that stores its application context in a static field for code without a Context and
 * starts the BLE manager once in onCreate. It also keeps the device most recently bound or
 * connected in a static field that only setLocalBindDevice writes.
 */
public class MyApplication extends Application {
    private static Context context;
    /**
     * 用户最近一次绑定或连接的设备
     */
    private static EEGDevice localBindDevice;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        BleManager.getInstance().init(this);
    }

    public static Context getContext() {
        return context;
    }

    public static void setLocalBindDevice(EEGDevice device) {
        localBindDevice = device;
    }
}
