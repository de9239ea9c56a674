/*
 * Turns one data packet into an array of signed samples on a single background thread and delivers
 * it on the handler's thread. The bytes after a two-byte header become one bit string, which is
 * cut into valueBits-wide two's complement values, each scaled by a fixed factor. The handler
 * passes the array to the listener only while the device's MAC is still connected. Since the
 * executor has one thread, packets are decoded in submission order; the listener is a shared field
 * replaced by each decode call, so a result goes to whichever listener was set last.
 */
package com.fenlalix.benegearble.benegear.sync;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenlalix.benegearble.manager.BleManager;
import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.benegear.callback.WaveformListener;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Decodes packed signed samples from a data packet on a background thread.
 */

public class TemperatureDecoder {

    /**
     * Upper bound on samples taken from one packet; bits beyond it are dropped.
     */
    private int maxSamples;
    private int valueBits;
    private Executor executor;
    private Handler handler;
    private WaveformListener listener;
    private BaseDevice device;

    /**
     *
     * @param device device the data comes from
     * @param maxSample maximum number of samples decoded from one packet
     * @param valueBits bit width of a single sample
     */
    public TemperatureDecoder(BaseDevice device, int maxSample, int valueBits) {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Messages other than 1, a missing listener or a disconnected device all drop the
                // decoded array.
                if (listener != null && msg.what == 1 && BleManager.getInstance().isConnected(TemperatureDecoder.this.device.getMac())) {
                    listener.onWaveform((double[]) msg.obj);
                }
            }

        };
        // One worker thread, so packets queued by decode are handled one at a time in order.
        executor = Executors.newSingleThreadExecutor();
        this.maxSamples = maxSample;
        this.valueBits = valueBits;
        this.device = device;
    }

    /**
     * Decode a data packet
     * @param data data
     * @param listener receives the decoded values
     */
    public void decode(final byte[] data, WaveformListener listener) {
        // Stored in the field the handler reads, not captured by the task.
        this.listener = listener;
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // turn the payload after the first two bytes into a bit string, 8 bits per byte
                StringBuilder sb = new StringBuilder();
                // The first two bytes are skipped; decoding starts at index 2.
                for (int i = 2; i < data.length; i++) {
                    if (data[i] == 0) {
                        sb.append("00000000");
                    } else if (data[i] > 0) {
                        // A positive byte is left-padded to 8 bits: 5 gives "101", padded to
                        // "00000101".
                        int bitLength = Integer.toBinaryString(data[i]).length();
                        for (int j = 0; j < 8 - bitLength; j++) {
                            sb.append("0");
                        }
                        sb.append(Integer.toBinaryString(data[i]));
                    } else if (data[i] < 0) {
                        // A negative byte becomes a 32-character sign-extended string, and keeping
                        // characters 24 onward leaves its low 8 bits: -1 gives "11111111".
                        sb.append(Integer.toBinaryString(data[i]).substring(24));
                    }
                }

                String value;
                int parseValue;
                // Whole samples only: 18 bytes leave 16 payload bytes, that is 128 bits, which
                // with valueBits 16 gives 8 samples; leftover bits are ignored and the count is
                // capped at maxSamples.
                int compLength = sb.length() / valueBits;
                if (compLength > maxSamples) {
                    compLength = maxSamples;
                }
                double[] waveform = new double[compLength];
                for (int i = 0; i < compLength; i++) {
                    value = sb.toString().substring(i * valueBits, (i + 1) * valueBits);
                    if (value.charAt(0) == '0') { // If sign position is 0 is a positive number
                        parseValue = Integer.parseInt(value, 2);
                    } else {
                        // negative two's complement: invert the bits and add one to get the magnitude
                        StringBuilder valueStrBuilder = new StringBuilder();
                        for (int j = 0; j < valueBits; j ++) {
                            char valueChar = value.charAt(j);
                            if (valueChar == '1') {
                                valueStrBuilder.append('0');
                            } else {
                                valueStrBuilder.append('1');
                            }
                        }
                        String invertedStr = valueStrBuilder.toString();
                        boolean carry = false;
                        char[] plusedChars = new char[invertedStr.length()];
                        // Adds one to the inverted bits, walking from the lowest bit with a carry.
                        // With 4 bits, "1110" inverts to "0001", becomes "0010", and yields -2;
                        // "1000" inverts to "0111", becomes "1000", and yields -8.
                        for (int j = plusedChars.length - 1; j >= 0; j --) {
                            char aChar = invertedStr.charAt(j);
                            if (j == plusedChars.length - 1) {
                                if (aChar == '0') {
                                    plusedChars[j] = '1';
                                } else {
                                    plusedChars[j] = '0';
                                    carry = true;
                                }
                            } else {
                                if (carry) {
                                    if (aChar == '0') {
                                        plusedChars[j] = '1';
                                        carry = false;
                                    } else {
                                        plusedChars[j] = '0';
                                    }
                                } else {
                                    plusedChars[j] = aChar;
                                }
                            }
                        }
                        String finalStr = new String(plusedChars);
                        parseValue = -Integer.parseInt(finalStr, 2);
                    }

                    // Applies the fixed scale 1.2 / 32768 / 74.85 × 1000; a raw value of 16384
                    // gives 0.6 / 74.85 × 1000 ≈ 8.016.
                    double sample = parseValue * 1.2 / 32768 / 74.85 * 1000;
                    Log.d("TemperatureDecoder", "temp=" + parseValue);
                    waveform[i] = sample;
                }
                // The array travels to the handler's thread as the message object for the what ==
                // 1 check.
                Message msg = handler.obtainMessage(1, waveform);
                handler.sendMessage(msg);
            }
        };
        executor.execute(runnable);
    }
}
