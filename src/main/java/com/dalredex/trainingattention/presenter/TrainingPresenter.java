/*
 * Drives an EEG-device training screen. It lists nearby devices and polls the chosen device's
 * package once a second. It runs turn, back and attention exercises whose spoken prompts come from
 * the iFlytek speech synthesizer. Work happens on short-lived background threads that sleep-poll
 * shared volatile state: the sampling thread started by selectDevice writes currentPackage, and
 * every detection loop reads its car order or attention from it, so a device must be selected
 * before training starts. Results reach the screen only as messages to uiHandler. Each loop ends
 * when its flag is cleared or when scanRun or trainingRun moves past the run it captured.
 */
package com.dalredex.trainingattention.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.eeg.EEGPackage;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.base.DeviceScanner;
import com.dalredex.trainingattention.base.Wrapper;
import com.dalredex.trainingattention.contract.AttentionContract;
import com.dalredex.trainingattention.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainingPresenter extends Wrapper<AttentionContract.AttentionView> {


    /**
     * Used only to read string resources for titles, tips, spoken text and toasts.
     */
    private Context context;

    public TrainingPresenter(Context context, AttentionContract.AttentionView view) {
        super(view);
        this.context = context;
    }

    /**
     * Clears every loop flag, so each scan, sampling, turn, back and attention loop leaves on its
     * next check, which can be up to a second later because of the sleeps. The run counters are
     * left alone; the cleared flags are what end the loops.
     */
    public void resetState() {
        sampling = false;

        attentionActive = false;

        scanning = false;
        turnActive = false;
        backActive = false;
        // The screen is gone: messages still queued or posted later are dropped by hasView().
        view = null;
    }

    private volatile boolean scanning;
    /**
     * Raised by each startScan, so the loop of an earlier start ends even when scanning was set
     * again before it woke.
     */
    private volatile int scanRun;

    /**
     * Only the first call while scanning does anything; later calls return at once. The filtered
     * device list is shown right away, then the thread posts a fresh filtered list as message 1
     * every second.
     */
    public void startScan() {
        if (!scanning) {
            scanning = true;
            final int run = ++scanRun;

            List<EEGDevice> devices = DeviceScanner.getInstance().getDevices();

            devices = filterDevices(devices);

            view.showDevices(devices);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An interrupt is only logged, so the loop ends only when scanning becomes
                    // false or a newer scan starts.
                    while (scanning && run == scanRun) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        List<EEGDevice> devices = DeviceScanner.getInstance().getDevices();

                        devices = filterDevices(devices);

                        // The list crosses to the handler's thread as msg.obj and is cast back in
                        // handleMessage.
                        Message message = uiHandler.obtainMessage(1, devices);
                        uiHandler.sendMessage(message);
                    }
                }
            }).start();
        }
    }

    private String deviceFilter;

    /**
     * 过滤设备
     *
     * @param devices 设备列表
     * @return 过滤后的设备列表
     */
    private List<EEGDevice> filterDevices(List<EEGDevice> devices) {
        // With no filter the scanner's list itself is returned, not a new one.
        if (deviceFilter == null || TextUtils.isEmpty(deviceFilter)) {
            return devices;
        }

        List<EEGDevice> filteredDevices = new ArrayList<>();

        for (EEGDevice device : devices) {
            // Only the filter is upper-cased, so matching depends on the device name's case:
            // filter "ab" matches a device named "XABY" but not "xaby".
            if (device.getName().contains(deviceFilter.toUpperCase())) {
                filteredDevices.add(device);
            }
        }

        return filteredDevices;
    }

    /**
     * The scan loop may still wake and post one more list; handleMessage drops it because code 1
     * also checks scanning.
     */
    public void stopScan() {
        scanning = false;
    }

    /**
     * Read by the sampling thread every second while selectDevice may replace it from the caller's
     * thread.
     */
    private volatile EEGDevice selectedDevice;
    /**
     * Written only by the sampling thread and read by the detection loops, so it stays null until
     * the first sample after selectDevice.
     */
    private volatile EEGPackage currentPackage;

    /**
     * A later call only swaps selectedDevice; the sampling loop already running picks up the new
     * device within a second, and no second thread starts because sampling is already true.
     */
    public void selectDevice(EEGDevice device) {
        this.selectedDevice = device;

        view.setChooseTrainingVisibility(View.VISIBLE);

        if (!sampling) {
            sampling = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (sampling) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (selectedDevice != null) {
                            // The package is looked up by the device's MAC each second; message 6
                            // carries its car order so the view can highlight the direction.
                            currentPackage = DeviceScanner.getInstance().getPackage(selectedDevice.getMac());
                            Message message = uiHandler.obtainMessage(6);
                            message.arg1 = currentPackage.getCarOrder();
                            uiHandler.sendMessage(message);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Message codes: 1 = device list, 2 = training step result (arg1 1/2/6/8), 3 = live attention
     * sample, 4 = attention training finished, 5 = hide dialog, 6 = car order in arg1 shown as
     * progress. Every branch except code 1's extra scanning check only needs hasView(), so late
     * messages after the view is detached are dropped.
     */
    private Handler uiHandler = new Handler() {
        // The no-argument Handler constructor binds to the Looper of the thread that built the
        // presenter. Every view call here therefore runs on that thread, while the polling threads
        // only post messages.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (scanning && hasView()) {
                    // Code 1 also needs scanning, so a list posted just before stopScan is not
                    // shown.
                    view.showDevices((List<EEGDevice>) msg.obj);
                }
            } else if (msg.what == 2) {
                if (hasView()) {
                    // arg1 values not listed here are ignored. Value 8 is posted by
                    // waitForCorrection once order 0 or 1 is seen; it only shows a message and
                    // calls no eye method.
                    switch (msg.arg1) {
                        case 1: {
                            view.turnEyeLeft();
                            view.showMessage(context.getResources().getString(R.string.left_turn_success));
                            break;
                        }
                        case 2: {
                            view.turnEyeRight();
                            view.showMessage(context.getResources().getString(R.string.right_turn_success));
                            break;
                        }
                        case 6: {
                            view.turnEyeBack();
                            view.showMessage(context.getResources().getString(R.string.back_success));
                            break;
                        }

                        case 8: {
                            view.showMessage(context.getResources().getString(R.string.return_success));
                            break;
                        }
                    }
                }
            } else if (msg.what == 3) {
                if (hasView()) {
                    // These keys must match the Bundle written by the attention loop; a missing
                    // key reads as 0.
                    int attention = msg.getData().getInt("attention");
                    int time = msg.getData().getInt("time");
                    view.showSeconds(time);
                    view.showAttention(attention);
                }
            } else if (msg.what == 4) {
                if (hasView()) {
                    Bundle bundle = msg.getData();
                    int attention = bundle.getInt("attention");
                    int time = bundle.getInt("time");
                    view.showResult(attention, time);
                    // The live counters are zeroed and hidden, leaving the result and the restart
                    // control on screen.
                    view.showSeconds(0);
                    view.showAttention(0);
                    view.setAttentionVisibility(View.GONE);
                    view.setDigitVisibility(View.GONE);
                    view.setRestartVisibility(View.VISIBLE);
                }
            } else if (msg.what == 5) {
                if (hasView()) {
                    view.hideGif();
                }
            } else if (msg.what == 6) {
                if (hasView()) {
                    view.highlightDirection(msg.arg1);
                }
            }
        }
    };



    /**
     * Set by the first selectDevice and cleared only by resetState.
     */
    private volatile boolean sampling;


    /**
     * Remembered so showInstruction knows which detection to resume; startTraining stores 1 for
     * both turn types.
     */
    private int trainingType;
    private volatile boolean turnActive;
    private volatile boolean backActive;
    /**
     * Raised by each startTraining. Every detection loop carries the run it was started for and
     * ends once a newer training has started, even if its flag was set again meanwhile.
     */
    private volatile int trainingRun;

    /**
     * All three flags are cleared and the run raised first, so loops from a previous training stop
     * before the new ones start. selectedDevice must be set for types 1, 2 and 6, because its name
     * is read for the tip.
     */
    public void startTraining(int type) {
        turnActive = false;

        backActive = false;
        attentionActive = false;
        final int run = ++trainingRun;

        // An unknown type leaves the flags cleared and the run raised. That stops any running
        // training without starting another.
        switch (type) {
            case 0x01:
            case 0x02: {
                trainingType = 1;
                turnActive = true;
                view.setChooseDeviceVisibility(View.GONE);
                view.setTitleVisibility(View.VISIBLE);
                view.showTitle(context.getResources().getString(R.string.left_and_right_training));
                view.setTipVisibility(View.VISIBLE);
                view.setEyeVisibility(View.VISIBLE);
                view.showTip(context.getResources().getString(R.string.current_device) + selectedDevice.getName());
                view.setPlayRightVisibility(View.VISIBLE);
                view.setPlayLeftVisibility(View.VISIBLE);
                view.setPlayMiddleVisibility(View.GONE);
                view.setRestartVisibility(View.GONE);

                // Turn detection starts in this prompt's completion callback, so no car order is
                // checked while the prompt is being spoken.
                speakTurnPrompt("开始左右转训练", run);
                view.setTurnArrowsVisible(true);
                view.setBackArrowVisible(false);
                break;
            }
            // Unlike the other cases, this one leaves the device chooser, title and tip visibility
            // as they were.
            case 0x07: {
                trainingType = 7;
                view.showTitle(context.getResources().getString(R.string.attention_training));
                view.setEyeVisibility(View.GONE);
                view.setPlayLeftVisibility(View.GONE);
                view.setPlayRightVisibility(View.GONE);
                view.setPlayMiddleVisibility(View.GONE);
                view.setAttentionVisibility(View.VISIBLE);
                view.setDigitVisibility(View.VISIBLE);
                view.setRestartVisibility(View.GONE);
                view.setTurnArrowsVisible(false);
                view.setBackArrowVisible(false);

                // Its loop ends when attention drops to 30 or below, attentionActive is cleared or a
                // newer training starts.
                attentionActive = true;
                startAttentionTraining(run);
                break;
            }
            case 0x06: {
                trainingType = 6;
                backActive = true;
                view.setChooseDeviceVisibility(View.GONE);
                view.setTitleVisibility(View.VISIBLE);
                view.showTitle(context.getResources().getString(R.string.back_training));
                view.setTipVisibility(View.VISIBLE);
                view.setEyeVisibility(View.VISIBLE);
                view.showTip(context.getResources().getString(R.string.current_device) + selectedDevice.getName());
                view.setPlayRightVisibility(View.GONE);
                view.setPlayLeftVisibility(View.GONE);
                view.setPlayMiddleVisibility(View.VISIBLE);
                view.setRestartVisibility(View.GONE);
                view.setTurnArrowsVisible(false);
                view.setBackArrowVisible(true);

                // Back detection begins only when this prompt finishes; progress is ignored.
                speakWithCallback("开始倒退训练", new ProgressCallback() {
                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onFinish() {
                        waitBackComplete(run);
                    }
                });
                break;
            }
        }
    }

    /**
     * 左右转训练朗读提示词
     *
     * @param text 提示词
     */
    private void speakTurnPrompt(String text, int run) {
        // When the prompt completes, whatever speechError holds, a thread polls the car order
        // every 100 ms. Orders 2 or 4 take the left-turn branch and 3 or 5 the right-turn branch.
        // Either branch speaks, hands over to waitForCorrection, posts message 2 and ends this
        // thread. waitForCorrection later calls back here, so a turn training cycles through
        // prompt, turn and return until its flag or run ends it.
        SpeechSynthesizer.getSynthesizer().startSpeaking(text, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {

            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (turnActive && run == trainingRun) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            int order = currentPackage.getCarOrder();
                            if (order == 2 || order == 4) {
                                speakText("左转成功、、、、请右转回正");
                                // waitForCorrection runs on its own thread, so the result message
                                // is posted at once, before the return is awaited.
                                waitForCorrection(1, run);
                                Message message = uiHandler.obtainMessage(2);
                                message.arg1 = 1;
                                uiHandler.sendMessage(message);
                                break;
                            } else if (order == 3 || order == 5) {
                                speakText("右转成功、、、、请左转回正");
                                waitForCorrection(2, run);
                                Message message = uiHandler.obtainMessage(2);
                                message.arg1 = 2;
                                uiHandler.sendMessage(message);
                                break;
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

            }
        });
    }

    /**
     * 等待转回来
     *
     * @param type 1:右转回正,2:左转回正
     */
    private void waitForCorrection(int type, int run) {
        // The counter named seconds counts 100 ms ticks, and only when a sleep completes. Every 90
        // ticks, about 9 s, the reminder is repeated: first near 9 s, again near 18 s. Orders 0 or
        // 1 end the wait.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int seconds = 0;
                while (turnActive && run == trainingRun) {
                    try {
                        Thread.sleep(100);
                        seconds++;
                        if (seconds % 90 == 0) {
                            if (type == 1) {
                                speakText("请右转回正");
                            } else {
                                speakText("请左转回正");
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    int order = currentPackage.getCarOrder();
                    if (order == 0 || order == 1) {
                        // The new round is started under the same run, so a later startTraining
                        // still ends it.
                        speakTurnPrompt("回正", run);
                        Message message = uiHandler.obtainMessage(2);
                        message.arg1 = 8;
                        uiHandler.sendMessage(message);
                        /*执行完之后，重新再来第一轮左右旋转训练*/
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * 等待倒退训练
     */
    private void waitBackComplete(int run) {
        // Polls every 100 ms until order 6 appears. It then speaks back_success, starts
        // waitBackReturn and posts message 2 with arg1 6 before exiting. The two methods hand over
        // to each other, so back training repeats until backActive is cleared or a newer training
        // starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (backActive && run == trainingRun) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    int order = currentPackage.getCarOrder();
                    if (order == 6) {
                        speakText(context.getResources().getString(R.string.back_success));
                        waitBackReturn(run);
                        Message message = uiHandler.obtainMessage(2);
                        message.arg1 = 6;
                        uiHandler.sendMessage(message);
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * 倒退训练成功后、等待眼球回到正中心
     */
    private void waitBackReturn(int run) {
        // Polls once a second, unlike the 100 ms detection loops; orders 0 or 1 start the next
        // back detection under the same run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (backActive && run == trainingRun) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int order = currentPackage.getCarOrder();
                    if (order == 0 || order == 1) {
                        waitBackComplete(run);
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Nothing waits for this speech, so the calling thread goes on at once while it plays.
     */
    private void speakText(String text) {
        speakWithCallback(text, null);
    }

    /**
     * A null callback makes this plain speech. Progress arrives as a percentage and is scaled to a
     * fraction, so 45 becomes 0.45. onFinish runs on completion even when speechError is set.
     */
    private void speakWithCallback(String text, ProgressCallback callback) {
        SpeechSynthesizer.getSynthesizer().startSpeaking(text, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {

            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {
                if (callback != null) {
                    callback.onProgress(percent / 100f);
                }
            }

            @Override
            public void onCompleted(SpeechError speechError) {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

            }
        });
    }

    /**
     * Clears both flags first so any running detection stops while the instruction is spoken. An
     * unknown type leaves instruction null.
     */
    public void showInstruction(int type) {
        // The current run is captured without raising it, so resumed detection belongs to the same
        // training. A startTraining during the speech makes the resumed loops end on their first
        // check, because their run no longer matches.
        String instruction = null;
        final int run = trainingRun;
        turnActive = false;
        backActive = false;
        switch (type) {
            case 1: {
                instruction = "左转的要点是、、眼珠向左移动然后回到中间,过程为3秒钟,听到左转提示后再转回中间";
                break;
            }
            case 2: {
                instruction = "右转的要点是、、眼珠向右移动然后快速回到中间,过程为3秒钟，听到右转提示后再转回中间";
                break;
            }
            case 6: {
                instruction = "倒退的要点是、、眼珠以顺时针方向进行左上右下快速转3圈,过程为3秒钟";
                break;
            }
        }

        if (SpeechSynthesizer.getSynthesizer() != null) {
            SpeechSynthesizer.getSynthesizer().setParameter("voice_name", "xiaoyan");
            SpeechSynthesizer.getSynthesizer().setParameter("volume", "100");
            SpeechSynthesizer.getSynthesizer().setParameter("speed", "10");
            SpeechSynthesizer.getSynthesizer().setParameter("pitch", "10");
            SpeechSynthesizer.getSynthesizer().startSpeaking(instruction, new SynthesizerListener() {
                @Override
                public void onSpeakBegin() {

                }

                @Override
                public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

                }

                @Override
                public void onSpeakPaused() {

                }

                @Override
                public void onSpeakResumed() {

                }

                @Override
                public void onSpeakProgress(int percent, int beginPos, int endPos) {

                }

                @Override
                public void onCompleted(SpeechError speechError) {
                    // trainingType is only ever set to 1, 6 or 7. Detection resumes for the current
                    // turn or back training; attention training, or none yet, starts nothing here.
                    if (trainingType == 1 || trainingType == 2) {
                        turnActive = true;
                        // Turn detection restarts through speakTurnPrompt with the captured run.
                        speakTurnPrompt("", run);
                    } else if (trainingType == 6) {
                        backActive = true;
                        waitBackComplete(run);
                    }
                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                }
            });
        } else {
            // Both flags were already cleared above, so detection stays stopped until the next
            // startTraining.
            ToastUtil.showToast(context.getResources().getString(R.string.init_voice_faild));
        }
    }

    private volatile boolean attentionActive;

    /**
     * 开启专注力训练
     */
    private void startAttentionTraining(int run) {
        // After the intro is spoken, the animation is shown and a thread ticks once a second. Tick
        // 10 posts message 5 to hide the animation. From tick 11 on, each tick reads the attention
        // and posts it as message 3.
        SpeechSynthesizer.getSynthesizer().startSpeaking("专注力训练，当专注值达到30以下时，即训练完成。十秒后开始，请先看一段动画放松一下", new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {

            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {
                if (hasView()) {
                    view.showGif();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int times = 0;
                        while (attentionActive && run == trainingRun) {
                            try {
                                Thread.sleep(1000);
                                // times grows only when a sleep completes, so an interrupt delays
                                // every later step by one pass.
                                times++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if (times == 10) {
                                Message message = new Message();
                                message.what = 5;
                                uiHandler.sendMessage(message);
                            }

                            if (times > 10) {
                                int attention = currentPackage.getAttention();
                                Message message = new Message();
                                message.what = 3;
                                Bundle bundle = new Bundle();
                                // The shown time wraps at 100, so tick 115 displays 5. The finish
                                // message below sends the unwrapped count instead: finishing at
                                // tick 47 reports 37.
                                bundle.putInt("time", (times - 10) % 100);
                                bundle.putInt("attention", attention);
                                message.setData(bundle);
                                uiHandler.sendMessage(message);

                                // Ending, clearing attentionActive or a newer training exits this
                                // loop.
                                if (attention <= 30) {
                                    Message finishMessage = new Message();
                                    finishMessage.what = 4;
                                    Bundle finishBundle = new Bundle();
                                    finishBundle.putInt("attention", attention);
                                    finishBundle.putInt("time", times - 10);
                                    finishMessage.setData(finishBundle);
                                    uiHandler.sendMessage(finishMessage);
                                    break;
                                }
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

            }
        });
    }

    // 过滤设备名称

    public void setDeviceFilter(String filter) {
        // The list is refreshed right away. A running scan applies the new filter on its next
        // tick, since filterDevices reads the field on every call.
        this.deviceFilter = filter;

        List<EEGDevice> devices = DeviceScanner.getInstance().getDevices();

        devices = filterDevices(devices);

        view.showDevices(devices);
    }

    /**
     * Lets speakWithCallback report speech progress as a 0 to 1 fraction, and report completion;
     * startTraining's back case uses only onFinish.
     */
    interface ProgressCallback {
        void onProgress(float progress);

        void onFinish();
    }
}
