/*
 * Names the signal kinds with display labels. The label of ECGPlus is ECG+, which differs from the
 * constant name.
 */
package com.fenlalix.benegearble.benegear.bean;

public enum SignalType {
    ECG125("ECG125"),
    ECGPlus("ECG+"),
    EEG("EEG"),
    HRV("HRV"),
    TEMP("TEMP");

    private String label;

    SignalType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
