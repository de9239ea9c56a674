/*
 * Runs the EEG collection screen. A scan loop posts the filtered device list every second, and
 * connecting to a device starts wave collection through WaveRecorder. Once WaveRecorder reports
 * onStop, connectedDevice is set, a timer shows elapsed time and monitorSignal checks every three
 * seconds whether samples still arrive. Samples are drawn and collected in values, which
 * saveRecording exports and disconnect clears. The scan thread shares collecting and collectRun,
 * the monitor shares connectedDevice and sampleCount, and the Handler carries their results back
 * to the thread that created the presenter.
 */
package com.dalredex.trainingattention.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenlalix.benegearble.BleManager;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.base.DeviceScanner;
import com.dalredex.trainingattention.base.MyApplication;
import com.dalredex.trainingattention.base.Wrapper;
import com.dalredex.trainingattention.contract.EegContract.EegView;
import com.dalredex.trainingattention.setting.DeviceSettings;
import com.dalredex.trainingattention.helper.WaveRecorder;
import com.dalredex.trainingattention.helper.WaveRecorder.ExportCallback;
import com.dalredex.trainingattention.helper.WaveRecorder.TickListener;
import com.dalredex.trainingattention.helper.WaveRecorder.WaveListener;
import com.dalredex.trainingattention.util.FileUtils;
import com.dalredex.trainingattention.util.LogUtil;
import com.dalredex.trainingattention.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 脑电采集页，和脑电图相关的业务处理
 */
public class EEGReadPresenter extends Wrapper<EegView> {
    private WaveRecorder recorder = new WaveRecorder();
    private String filterName;
    private File savedFile;
    /**
     * Non-null means connected; isConnected, saveRecording and the monitor loop all read it.
     */
    private EEGDevice connectedDevice;
    private volatile boolean collecting;
    /**
     * Raised by each startCollect, so the loop of an earlier start ends even when collecting was
     * set again before it woke.
     */
    private volatile int collectRun;
    /**
     * Message 1 shows a device list if collecting is still on. Message 2 comes from monitorSignal
     * when samples stop; it disconnects before resetting the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (collecting && hasView()) {
                    view.showDevices((List<EEGDevice>) msg.obj);
                }
            } else if (msg.what == 2) {
                disconnect();
                if (hasView()) {
                    view.showTitle("");
                    view.resetView();
                    view.showTip(TimeUtil.formatSeconds(0));
                    view.showMessage("连接中断");
                }
            }
        }
    };
    /**
     * Set while a connection attempt is in progress; connect refuses new requests until onError or
     * onStop clears it.
     */
    private boolean connecting;
    /**
     * Holds every sample received while a view was attached, from connect until disconnect;
     * saveRecording exports it without clearing it.
     */
    private List<Double> values = new ArrayList<>();
    /**
     * Counts onData calls so the monitor can tell whether data arrived since its last check.
     */
    private volatile int sampleCount;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Context context;

    public EEGReadPresenter(Context context, EegView view) {
        super(view);
        this.context = context;
    }

    /**
     * 开始扫描
     */
    public void startCollect() {
        if (collecting) {
            return;
        }
        collecting = true;
        final int run = ++collectRun;
        //过滤获取到的设备结果集
        List<EEGDevice> list = filterDevices(DeviceScanner.getInstance().getDevices());
        // Shown at once without hasView, so the view must be attached.
        view.showDevices(list);

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (collecting && run == collectRun) {
                    try {
                        // An interrupt only cuts the sleep short; the loop continues.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    List<EEGDevice> list = filterDevices(DeviceScanner.getInstance().getDevices());

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = list;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    public void stopCollect() {
        collecting = false;
    }

    /**
     * 判断是否已连接
     */
    public boolean isConnected() {
        return connectedDevice != null;
    }

    /**
     * 连接设备
     */
    public void connect(final EEGDevice device) {
        //本地保存当前绑定设备
        MyApplication.setLocalBindDevice(device);

        // The device is saved as the bound one before this check, so it is stored even when the
        // request is refused.
        if (connecting) {
            view.showMessage("已有设备再请求连接，请稍后重试");
        } else {
            if (connectedDevice != null) {
                //判断点击的是否是当前已连接的设备
                if (device.getName().equals(connectedDevice.getName())) {
                    view.showMessage(context.getResources().getString(R.string.device_reading));
                } else {
                    //如果不是当前设备，先执行断开当前连接，再执行新的连接
                    disconnect();
                    doConnect(device);
                }
            } else {
                //如果当前未连接任何设备，执行新的连接
                doConnect(device);
            }
        }
    }
    /**
     * 监控数据接收，判断连接是否中断
     */
    private void monitorSignal() {
        // Runs on a single-thread executor, so a monitor started while an earlier one is still
        // sleeping waits until that one returns.
        sampleCount = 0;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Ends quietly after disconnect, without posting message 2.
                    if (!isConnected()) {
                        return;
                    }

                    // For the first 30 recorder seconds nothing is checked. After that, each
                    // 3-second check needs data since the previous one: at 33 seconds with 40
                    // samples the count resets to 0 and the loop goes on; at 36 seconds with still
                    // 0 it breaks, and message 2 disconnects.
                    if (sampleCount > 0) {
                        if (recorder.getElapsedSeconds() > 30) {
                            sampleCount = 0;
                            continue;
                        }
                    } else if (recorder.getElapsedSeconds() > 30) {
                        break;
                    }
                }

                Message msg = handler.obtainMessage(2);
                handler.sendMessage(msg);
            }
        };

        executor.execute(task);
    }

    /**
     * 执行连接业务，采集数据等
     */
    private void doConnect(final EEGDevice device) {
        connecting = true;

        recorder.startWaveCollection(device, new WaveListener() {
            @Override
            public void onStart() {
                LogUtil.debug("EEGFragment", "connect->onStartConnect");
                view.showLoading();
            }

            @Override
            public void onError(String e) {
                if (hasView()) {
                    view.hideLoading();
                    view.showMessage(e);
                    connectedDevice = null;
                    connecting = false;
                }
            }

            @Override
            public void onStop() {
                // Marks the connection as established and starts the timer and signal monitor;
                // this is the only place connectedDevice is set to a device.
                connectedDevice = device;
                connecting = false;
                if (hasView()) {
                    view.showTitle(device.getName());
                    view.hideLoading();
                    view.showMessage(context.getResources().getString(R.string.read_success));
                }

                recorder.startTimer(new TickListener() {
                    @Override
                    public void onTick(int tick) {
                        if (hasView()) {
                            view.showTip(TimeUtil.formatSeconds(tick));
                        }
                    }
                });
                monitorSignal();
            }

            @Override
            public void onData(double[] data) {
                // Counted even without a view, which keeps the monitor from disconnecting; samples
                // are drawn and stored only with a view.
                sampleCount++;
                if (hasView()) {
                    view.showWaveform(data);
                    for (double sample : data) {
                        values.add(sample);
                    }
                }
            }
            @Override
            public void onComplete() {
                // Only the view is reset; connectedDevice and values are left as they are.
                if (hasView()) {
                    view.showTitle("");
                    view.resetView();
                    view.showTip(TimeUtil.formatSeconds(0));
                }
            }
        });
    }

    /**
     * 保存脑电图数据
     */
    public void saveRecording() {
        // Exports all of values under the connected device's name. On save, the file is kept for
        // shareFile and the view is cleared, while values itself stays.
        if (connectedDevice != null) {
            recorder.saveWaveData(values, connectedDevice.getName(), new ExportCallback() {
                @Override
                public void onSaved(File file) {
                    savedFile = file;
                    EventBus.getDefault().post(new DeviceSettings());
                    if (hasView()) {
                        view.clearView();
                    }
                }
            });
        } else {
            view.showMessage(context.getResources().getString(R.string.device_not_reading));
        }
    }

    /**
     * 根据当前设置的过滤条件，过滤设备列表
     */
    private List<EEGDevice> filterDevices(List<EEGDevice> devices) {
        List<EEGDevice> filtered = devices;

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

    /**
     * 更新设备列表过滤条件
     */
    public void setFilter(String text) {
        filterName = text;
        List<EEGDevice> list = filterDevices(DeviceScanner.getInstance().getDevices());
        view.showDevices(list);
    }

    /**
     * 断开设备连接，清除缓存的数据
     */
    public void disconnect() {
        // Does nothing when not connected. The recorder is stopped before the BLE disconnect, and
        // connectedDevice is cleared last, which also ends the monitor loop on its next check.
        if (connectedDevice != null) {
            recorder.stop();
            values.clear();
            savedFile = null;
            BleManager.getInstance().disconnect(connectedDevice);
            connectedDevice = null;
        }
    }

    /**
     * 打开结果文件
     */
    public void shareFile(Context context) {
        // Opens rather than shares savedFile; does nothing when nothing was saved since the last
        // disconnect.
        if (savedFile != null) {
            FileUtils.openFile(context, savedFile);
        }
    }
}
