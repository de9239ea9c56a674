/*
 * Callback set for waveform delivery: lifecycle signals, error text and batches of samples as
 * double arrays.
 */
package com.fenlalix.benegearble.benegear.callback;

public interface WaveformListener {

    void onStart();

    void onError(String msg);

    void onWaveform(double[] data);

    void onStop();

    void onFinish();
}
