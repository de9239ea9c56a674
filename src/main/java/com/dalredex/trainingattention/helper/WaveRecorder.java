/*
 * Counts elapsed seconds on a background thread, forwards live waveform data from the device
 * manager, and saves a list of samples to an .xls file. The timer loop sleeps about a second and
 * posts a tick to a Handler, whose thread increments the counter and tells the tick listener. stop
 * clears the flag, the counter and the listener. The save method exports on a new thread using the
 * counter's current value as the duration, then posts the file back through the same Handler.
 */
package com.dalredex.trainingattention.helper;

import android.os.Handler;
import android.os.Message;

import com.fenlalix.benegearble.BleManager;
import com.fenlalix.benegearble.benegear.callback.WaveformListener;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.dalredex.trainingattention.excel.XlsxExporter;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 波形数据计时器
 */
public class WaveRecorder {
    // 计时线程
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    // 波形数据持续时间的计时
    private volatile boolean running;
    /**
     * Written only inside handleMessage and stop, on the Handler's thread when stop is called from
     * there; the save thread reads it without a lock.
     */
    private int elapsedSeconds;
    private TickListener tickListener;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (tickListener != null) {
                    // Ticks that arrive after stop has cleared the listener are dropped, so the
                    // counter stays at 0 until a new start.
                    elapsedSeconds++;
                    tickListener.onTick(elapsedSeconds);
                }
            } else if (msg.what == 2) {
                if (exportCallback != null) {
                    exportCallback.onSaved((File) msg.obj);
                }
            }
        }
    };

    public interface TickListener {
        /**
         * 1000毫秒会回调一次该方法，传递该时间段已经流逝的秒数
         * 当stop被调用时，计时也停止，记下的流逝秒数也恢复为0
         */
        void onTick(int duration);
    }

    /**
     * 获取当前已经经历的秒数
     */
    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    /**
     * 开始计时
     */
    public void startTimer(TickListener listener) {
        // The flag stops a second loop from being queued while one is running.
        if (!running) {
            running = true;
            this.tickListener = listener;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    // The loop checks the flag only after each sleep, so it exits up to a second
                    // after stop; if startTimer runs again within that second, the old loop sees
                    // true and keeps ticking, and the new runnable waits behind it on the single
                    // thread.
                    while (running) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // An interrupt only cuts the sleep short, and a tick is still posted.
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
            };
            executor.execute(runnable);
        }
    }

    /**
     * 停止计时，归零
     */
    public void stop() {
        // The timer thread sees this on its next check, after up to one second of sleep; the
        // single-thread executor is not shut down, so startTimer can reuse it.
        this.running = false;
        // Resetting here means a later saveWaveData call records a duration of 0 seconds.
        elapsedSeconds = 0;
        if (tickListener != null) {
            tickListener = null;
        }
    }

    public interface WaveListener {
        void onStart();

        void onError(String errorMsg);

        void onData(double[] waveData);

        /**
         * 脑电连接断开，波形数据将不再传递
         */
        void onStop();

        /**
         * 采集结束，不再有剩余的波形数据需要处理
         */
        void onComplete();
    }

    /**
     * 开始脑电波形记录
     */
    public void startWaveCollection(EEGDevice eegDevice, final WaveListener listener) {
        // Each device callback is forwarded unchanged; the listener must be non-null.
        BleManager.getInstance().startWaveform(eegDevice, new WaveformListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onStop() {
                listener.onStop();
            }

            @Override
            public void onWaveform(double[] waveData) {
                listener.onData(waveData);
            }

            @Override
            public void onFinish() {
                listener.onComplete();
            }
        });
    }

    // 将实时脑波保存回调,文件生成后回调
    private ExportCallback exportCallback;

    public interface ExportCallback {
        void onSaved(File dataFile);
    }

    public void saveWaveData(final List<Double> waveData, final String deviceName,
                             ExportCallback callback) {
        // Like the tick listener, only the latest callback is kept, so overlapping saves both
        // report to the newest one.
        this.exportCallback = callback;
        // 耗时操作单独起线程完成
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The duration is whatever the counter holds when this thread runs, e.g. 45 after
                // 45 ticks, or 0 if stop came first.
                File file = XlsxExporter.exportWaveData(waveData, elapsedSeconds, deviceName);
                Message msg = new Message();
                msg.what = 2;
                // The file may be null when the export left nothing on disk, and onSaved receives
                // that null unchanged.
                msg.obj = file;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
