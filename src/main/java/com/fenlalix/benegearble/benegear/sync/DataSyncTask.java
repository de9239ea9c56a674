/*
 * Downloads the stored records named by a list of commands from one BLE device, one command at a
 * time, and hands the collected data to a ValueCallback. start connects, the four-byte device
 * clock is read, and a handler message 1 then takes the next command off the queue. For each
 * command the code writes it, reads the remaining count, requests packets and enables
 * notifications. The FrameParser turns notified bytes into records, and each record triggers
 * *next# (or *finish#) and a fresh count read, until the count hits zero or enough records are
 * kept. *down# ends the item, and after the last one the result is delivered and the device
 * disconnected.
 */
package com.fenlalix.benegearble.benegear.sync;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Message;

import com.fenlalix.benegearble.manager.BleManager;
import com.fenlalix.benegearble.callback.BleConnectCallback;
import com.fenlalix.benegearble.callback.NotifyCallback;
import com.fenlalix.benegearble.callback.ReadCallback;
import com.fenlalix.benegearble.callback.WriteCallback;
import com.fenlalix.benegearble.benegear.bean.Command;
import com.fenlalix.benegearble.benegear.bean.SignalType;
import com.fenlalix.benegearble.benegear.callback.ValueCallback;
import com.fenlalix.benegearble.benegear.ecgplus.Density;
import com.fenlalix.benegearble.benegear.ecgplus.ECGPlusHardDiskData;
import com.fenlalix.benegearble.benegear.ecgplus.Hate;
import com.fenlalix.benegearble.benegear.ecgplus.NorWaveform;
import com.fenlalix.benegearble.benegear.ecgplus.Step;
import com.fenlalix.benegearble.benegear.ecgplus.UnNorWaveform;
import com.fenlalix.benegearble.benegear.eeg.BrainWave;
import com.fenlalix.benegearble.benegear.eeg.EEGHardDiskData;
import com.fenlalix.benegearble.benegear.hrv.HRVHardDiskData;
import com.fenlalix.benegearble.benegear.hrv.HateVariation;
import com.fenlalix.benegearble.benegear.temp.Temperature;
import com.fenlalix.benegearble.benegear.util.HexUtils;
import com.fenlalix.benegearble.exception.BleError;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Downloads stored data from a device, one command at a time.
 */

public class DataSyncTask {

    /**
     * Number of rewrites sendNext allows after a failed write, so one record step makes at most
     * four write attempts before the error is reported.
     */
    private final int maxRetries = 3;
    private int retryCount = 0;
    /**
     * Largest remaining count read so far for the current item, used as the denominator of its
     * progress fraction; zeroed in onTransferDone so each item starts fresh.
     */
    private int maxValue;
    /**
     * Uppercased like the characteristic UUIDs passed alongside it, so the BleManager calls all
     * receive the same letter case.
     */
    final String serviceUuid = "197a1820-13ce-11e5-a56d-0002a5d5c51b".toUpperCase();
    /**
     * Commands not yet started; the handler removes the head each time it moves to a new item, so
     * the current item is never in this list.
     */
    private List<Command> pendingItems;
    /**
     * Holds an HRVHardDiskData when dataType is HRV; only the container matching dataType is
     * created in the constructor and the others stay null.
     */
    private ECGPlusHardDiskData ecgPlusData;
    private SignalType dataType;
    private EEGHardDiskData eegData;
    private List<Temperature> temperatures;
    /**
     * Item count fixed at construction, used to split overall progress into equal shares per item.
     */
    private int totalItems;
    private int intervalSeconds;
    private FrameParser receiver;
    private BleDevice device;
    private ValueCallback progressListener;
    private Command currentItem;
    /**
     * Unsigned 32-bit value from the first four bytes of the clock characteristic, held in a long
     * and given to the receiver before each item's data is read.
     */
    private long deviceTime;

    /**
     * Message 1 is posted after the clock is read and after every *down#, so each message starts
     * exactly one item or, when none are left, finishes the whole task.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (pendingItems.size() > 0) {
                    currentItem = pendingItems.remove(0);
                    sendCommand();
                } else {
                    if (progressListener != null) {
                        // Full progress is reported before the result, and the result chosen
                        // follows dataType; ECGPlus and HRV both deliver ecgPlusData.
                        progressListener.onProgress(1);
                        if (dataType == SignalType.ECGPlus || dataType == SignalType.HRV) {
                            progressListener.onResult(ecgPlusData);
                        } else if (dataType == SignalType.EEG) {
                            progressListener.onResult(eegData);
                        } else if (dataType == SignalType.TEMP) {
                            progressListener.onResult(temperatures);
                        }
                    }
                    // Disconnects even when no listener is set.
                    BleManager.getInstance().disconnect(device);
                }

            }
        }
    };

    /**
     * Initialize data synchronization task
     * @param device device to read the stored data from
     * @param dataType kind of data being collected: ECGPlus, HRV, EEG or TEMP
     * @param intervalSeconds duration handed to the receiver, also used to limit how many
     *                        HATE, EEG or TEMP records are kept
     * @param listener receives progress, errors and the collected data
     * @param commands the data items to request, in order
     */
    public DataSyncTask(BleDevice device, SignalType dataType, int intervalSeconds, ValueCallback listener, Command[] commands) {
        this.device = device;
        this.dataType = dataType;

        // No default branch: any other SignalType leaves all three containers null.
        switch (this.dataType) {
            case ECGPlus:
                ecgPlusData = new ECGPlusHardDiskData();
                break;
            case HRV:
                ecgPlusData = new HRVHardDiskData();
                break;
            case EEG:
                eegData = new EEGHardDiskData();
                break;
            case TEMP:
                temperatures = new ArrayList<>();
                break;
        }

        // The receiver is handed intervalSeconds too; the records are cut to it in readData.
        receiver = new FrameParser(intervalSeconds);
        // Every parser callback stores its records in the container for this dataType and then
        // calls onRecordParsed, which drives the request for the next record.
        receiver.setListener(new FrameParser.Callback() {

            @Override
            public void onDensity(Density density) {
                ecgPlusData.addDensity(density);
                onRecordParsed();
            }

            @Override
            public void onHates(List<Hate> hates) {
                ecgPlusData.addHates(hates);
                onRecordParsed();
            }

            @Override
            public void onNorWaveforms(List<NorWaveform> waveforms) {
                ecgPlusData.addNorWaveforms(waveforms);
                onRecordParsed();
            }

            @Override
            public void onUnNorWaveforms(List<UnNorWaveform> waveforms) {
                ecgPlusData.addUnNorWaveforms(waveforms);
                onRecordParsed();
            }

            @Override
            public void onSteps(List<Step> steps) {
                ecgPlusData.addSteps(steps);
                onRecordParsed();
            }

            // The cast holds only when dataType is HRV, the one case where ecgPlusData was built
            // as HRVHardDiskData.
            @Override
            public void onHateVariations(List<HateVariation> variations) {
                ((HRVHardDiskData) ecgPlusData).addHateVariations(variations);
                onRecordParsed();
            }

            @Override
            public void onBrainWaves(List<BrainWave> brainWaves) {
                eegData.addBrainWaves(brainWaves);
                onRecordParsed();
            }

            @Override
            public void onTemperatures(List<Temperature> temps) {
                temperatures.addAll(temps);
                onRecordParsed();
            }
        });

        this.intervalSeconds = intervalSeconds;
        this.progressListener = listener;
        // Copied into an ArrayList because the list returned by Arrays.asList cannot have items
        // removed, which the handler does on every step.
        pendingItems = new ArrayList<>(Arrays.asList(commands));
        totalItems = pendingItems.size();
    }

    /**
     * Reports an error and tells the device to abort, then disconnects
     * @param msg Error message
     */
    private void reportError(String msg) {
        if (progressListener != null) {
            progressListener.onError(msg);
        }
        // The listener hears of the error before *error# is written to the command characteristic;
        // the disconnect follows whether that write succeeds or fails.
        BleManager.getInstance().write(device, serviceUuid, "197A5AA1-13CE-11E5-A56D-0002A5D5C51B", "*error#".getBytes(), new WriteCallback() {

            @Override
            public void onWritten(int current) {
                BleManager.getInstance().disconnect(device);
            }

            @Override
            public void onError(BleError error) {
                BleManager.getInstance().disconnect(device);
            }
        });
    }

    /**
     * Connect device
     */
    private void connect() {
        // Connection changes after the connect are ignored; only a successful connect moves on, to
        // reading the device clock.
        BleManager.getInstance().connect(device, new BleConnectCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onConnected(BleDevice device, BluetoothGatt gatt, int bleStatus) {
                readDeviceTime();
            }

            @Override
            public void onConnectFailed(BleDevice device, BleError error) {
                reportError("connect fail");
            }

            @Override
            public void onConnectionChanged(boolean isActive, BleDevice device, BluetoothGatt gatt,
                          int state) {

            }
        });
    }

    /**
     * Read device time
     */
    private void readDeviceTime() {
        BleManager.getInstance().read(device, serviceUuid, "197A5AA0-13CE-11E5-A56D-0002A5D5C51B", new ReadCallback() {

            @Override
            public void onError(BleError error) {
                reportError("read time of device fail");
            }

            @Override
            public void onRead(byte[] timestamp) {
                // the first four bytes hold the time, least significant byte first
                String hexByte = HexUtils.toHexByte(timestamp[0]);
                String hexByte1 = HexUtils.toHexByte(timestamp[1]);
                String hexByte2 = HexUtils.toHexByte(timestamp[2]);
                String hexByte3 = HexUtils.toHexByte(timestamp[3]);
                // The hex strings are joined in reverse order, making byte 3 most significant;
                // bytes 78 56 34 12 (hex) give "12345678", which is 305419896.
                deviceTime = HexUtils.parseHexLong(hexByte3 + hexByte2 + hexByte1 + hexByte);

                // Starts the first item through the handler.
                Message msg = handler.obtainMessage(1);
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * Send command
     */
    private void sendCommand() {
        String command = currentItem.getCommand();
        // The command's own text is sent as bytes; once written, the clock is given to the
        // receiver before reading starts, so frames of this item see the current device time.
        BleManager.getInstance().write(device, serviceUuid, "197A5AA1-13CE-11E5-A56D-0002A5D5C51B", command.getBytes(), new WriteCallback() {

            @Override
            public void onWritten(int current) {
                receiver.setDeviceClock(deviceTime);
                readData();
            }

            @Override
            public void onError(BleError error) {
                reportError("write command fail");
            }
        });
    }

    /**
     * Reads how much data is left for the current item
     */
    private void readData() {
        BleManager.getInstance().read(device, serviceUuid, "197A5AA1-13CE-11E5-A56D-0002A5D5C51B", new ReadCallback() {

            @Override
            public void onError(BleError error) {
                reportError("read  fail");
            }

            @Override
            public void onRead(byte[] data) {
                // A sample interval of 0 skips the cap check below, which also keeps the division
                // from running with a zero divisor.
                int sampleInterval = receiver.getSampleInterval();

                // once enough records are collected, drop the surplus and end this item
                if (sampleInterval != 0) {
                    // Record cap for this item; with intervalSeconds 60 and sampleInterval 5 it is
                    // 12, and 14 stored hates give a surplus of 2, removed at index 12 twice,
                    // leaving 12. Only HATE, EEG and TEMP items are capped.
                    int maxNum = intervalSeconds / sampleInterval;
                    if (currentItem == Command.HATE) {
                        int size = ecgPlusData.getHates().size();
                        if (size >= maxNum) {
                            int surplus = size - maxNum;
                            if (surplus > 0) {
                                for (int i = 1; i <= surplus; i++) {
                                    ecgPlusData.getHates().remove(maxNum);
                                }
                            }
                            sendDown();
                            return;
                        }
                    } else if (currentItem == Command.EEG) {
                        int size = eegData.getBrainWaveList().size();
                        if (size >= maxNum) {
                            int surplus = size - maxNum;
                            if (surplus > 0) {
                                for (int i = 1; i <= surplus; i++) {
                                    eegData.getBrainWaveList().remove(maxNum);
                                }
                            }
                            sendDown();
                            return;
                        }
                    } else if (currentItem == Command.TEMP) {
                        int size = temperatures.size();
                        if (size >= maxNum) {
                            int surplus = size - maxNum;
                            if (surplus > 0) {
                                for (int i = 1; i <= surplus; i++) {
                                    temperatures.remove(maxNum);
                                }
                            }
                            sendDown();
                            return;
                        }
                    }
                }

                // Remaining count from bytes 1 and 2, byte 2 most significant: 10 and 00 (hex)
                // give "0010", which is 16; byte 0 is not used.
                String hexByte = HexUtils.toHexByte(data[1]);
                String hexByte1 = HexUtils.toHexByte(data[2]);
                String value = hexByte1 + hexByte;
                int parsedValue = HexUtils.parseHex(value);
                if (parsedValue > 0) {
                    if (parsedValue > maxValue) {
                        maxValue = parsedValue;
                    }
                    // Subtracting 1 counts the current item, already removed from pendingItems.
                    // With 4 items, 2 pending, maxValue 100 and 40 left: completed 1, current 0.6,
                    // total (1 + 0.6) × 0.25 = 0.4.
                    int completedItems = totalItems - pendingItems.size() - 1;
                    float itemProgress = 1f / totalItems;
                    float currentItemProgress = (float) (maxValue - parsedValue) / maxValue;
                    float totalProgress = (completedItems + currentItemProgress) * itemProgress;
                    if (progressListener != null) {
                        progressListener.onProgress(totalProgress);
                    }
                }

                // A positive count keeps the loop going through requestPacks; zero or less ends
                // the item.
                if (parsedValue > 0) {
                    // request more data packets
                    requestPacks();
                } else {
                    // nothing left, end the transfer of this item
                    sendDown();
                }
            }
        });
    }

    /**
     * send down command
     */
    private void sendDown() {
        // The item ends only after *down# has been written; a failed write reports an error
        // instead of moving on.
        BleManager.getInstance().write(device, serviceUuid, "197A5AA1-13CE-11E5-A56D-0002A5D5C51B", "*down#".getBytes(), new WriteCallback() {

            @Override
            public void onWritten(int current) {
                onTransferDone();
            }

            @Override
            public void onError(BleError error) {
                reportError("write *down# failure");
            }
        });
    }

    /**
     * The current item is finished; move on to the next one
     */
    private void onTransferDone() {
        // Clears per-item state before posting message 1, so the next item's progress and parsing
        // start from nothing.
        maxValue = 0;
        receiver.reset();
        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
    }

    /**
     * Request data packets
     */
    private void requestPacks() {
        // After the packet request is written, notifications are enabled on the same
        // characteristic, and this is done anew on every request round.
        BleManager.getInstance().write(device, serviceUuid, "197A5AA1-13CE-11E5-A56D-0002A5D5C51B", "*pack_N=6#".getBytes(), new WriteCallback() {

            @Override
            public void onWritten(int current) {
                enableNotify();
            }

            @Override
            public void onError(BleError error) {
                reportError("write fail");
            }
        });
    }

    /**
     * Enable notify function
     */
    private void enableNotify() {
        BleManager.getInstance().notify(device, serviceUuid, "197A5AA1-13CE-11E5-A56D-0002A5D5C51B", new NotifyCallback() {

            @Override
            public void onError(BleError error) {
                reportError("notify fail");
            }

            @Override
            public void onNotify(byte[] data) {
                // Raw notification bytes go straight to the parser, which calls back into the
                // listener set in the constructor once a record is complete.
                receiver.receiveData(data);
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Parser state is cleared before *next# is sent, so bytes of the following record are not
     * mixed with the last one. The loop runs readData, requestPacks, notifications, a parsed
     * record, then back here.
     */
    private void onRecordParsed() {
        receiver.clearState();
        sendNext();
    }

    /**
     * Sends *next#, or *finish# for GW, retrying up to three times on failure
     */
    private void sendNext() {
        String command;
        // The GW item is closed with *finish# where every other item asks for the next record.
        if (currentItem == Command.GW) {
            command = "*finish#";
        } else {
            command = "*next#";
        }

        // Same characteristic as the other writes, written in lower case and uppercased.
        BleManager.getInstance().write(device, serviceUuid, "197a5aa1-13ce-11e5-a56d-0002a5d5c51b".toUpperCase(), command.getBytes(), new WriteCallback() {

            @Override
            public void onWritten(int current) {
                // A success clears the failure count, so each record step gets its own allowance
                // of retries.
                retryCount = 0;
                readData();
            }

            @Override
            public void onError(BleError error) {
                retryCount ++;
                // retryCount goes 1, 2, 3 on successive failures and each one rewrites; the fourth
                // failure makes it 4 and the error is reported.
                if (retryCount <= maxRetries) {
                    try {
                        // Waits 100 ms on the callback's thread before rewriting; the rewrite in
                        // finally runs even if the wait is interrupted.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        sendNext();
                    }
                } else {
                    reportError("write next fail");
                    // Reset so a later run of sendNext starts counting from zero.
                    retryCount = 0;
                }
            }
        });
    }

    public void start() {
        // The only public entry point; everything else follows from the connect callback.
        connect();
    }
}
