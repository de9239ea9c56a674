/*
 * Receives a stream of readings. Subclasses must implement start, error and stop. The five package
 * callbacks default to doing nothing, so a subclass overrides only the reading types it cares
 * about.
 */
package com.fenlalix.benegearble.benegear.callback;

import com.fenlalix.benegearble.benegear.ecgplus.ECGPlusPackage;
import com.fenlalix.benegearble.benegear.eeg.EEGPackage;
import com.fenlalix.benegearble.benegear.hrv.HRVPackage;
import com.fenlalix.benegearble.benegear.reading.HealthReading;
import com.fenlalix.benegearble.benegear.temp.TempPackage;

public abstract class DataHandler {

    public abstract void onStart();

    public void onHrvPackage(HRVPackage hrvPackage) {
    }

    public void onBasePackage(HealthReading healthReading) {
    }

    public void onTempPackage(TempPackage tempPackage) {
    }

    public void onEcgPackage(ECGPlusPackage ecgPlusPackage) {
    }

    public void onEegPackage(EEGPackage eegPackage) {
    }

    public abstract void onError(String error);

    public abstract void onStop();
}
