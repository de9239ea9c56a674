package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.dalredex.trainingattention.base.DeviceScanner;
import com.fenlalix.benegearble.BleManager;
import com.fenlalix.benegearble.benegear.eeg.EEGPackage;

import standin.EegHeadband;

/** Headband stand-ins seen by the app's scan, as the app starts it. */
public final class Headbands {
  private Headbands() {
  }

  /** Turns Bluetooth on and starts the app's scan afresh, dropping an earlier test's links. */
  public static void startScan() {
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    // release comes before startScan, so an earlier test's links are gone before scanning starts.
    BleManager.getInstance().release();
    DeviceScanner.getInstance().startScan();
  }

  public static EegHeadband scanned(String name, String mac) {
    EegHeadband headband = new EegHeadband(name, mac);
    advertise(headband);
    return headband;
  }

  /** Advertises the headband's current readings and waits until the scanner holds them. */
  public static void advertise(EegHeadband headband) {
    // This is read before advertising and compared by identity, so only a package stored
    // afterwards ends the wait.
    EEGPackage before = DeviceScanner.getInstance().getPackage(headband.getMac());
    headband.advertise();
    Await.until(() -> DeviceScanner.getInstance().getPackage(headband.getMac()) != before);
  }
}
