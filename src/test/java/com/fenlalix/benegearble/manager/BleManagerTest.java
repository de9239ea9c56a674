/*
 * Runs BleManager's connect, read, write, notify and disconnect paths against an EegHeadband that
 * answers GATT calls, and checks a refused connection. BleManager is one process-wide instance, so
 * setUp releases it before each test. Each callback appends one line to events. The test waits on
 * that list with Await.until and removes each line as it asserts, so every check sees only the
 * next outcome.
 */
package com.fenlalix.benegearble.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import com.fenlalix.benegearble.callback.BleConnectCallback;
import com.fenlalix.benegearble.callback.NotifyCallback;
import com.fenlalix.benegearble.callback.ReadCallback;
import com.fenlalix.benegearble.callback.WriteCallback;
import com.fenlalix.benegearble.data.BleDevice;
import com.fenlalix.benegearble.exception.BleError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.EegHeadband;
import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {
  private static final String SERVICE = "197a1820-13ce-11e5-a56d-0002a5d5c51b";
  private final List<String> events = new ArrayList<>();
  /**
   * This is the same instance in every test, which is why setUp calls release after init.
   */
  private final BleManager manager = BleManager.getInstance();
  private EegHeadband headband;
  private BleDevice device;

  @Before
  public void setUp() {
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    manager.init(RuntimeEnvironment.getApplication());
    // Release drops any link that an earlier test left on the shared manager.
    manager.release();
    headband = new EegHeadband("EEG-1", "AA:BB:CC:DD:EE:01");
    // The BleDevice is built directly from the headband's MAC with an RSSI of -60, so no scan is
    // needed.
    device = new BleDevice("EEG-1", headband.getMac(), -60, null);
  }

  /**
   * Returns after the first event, whether connected or failed, so both tests can use it, and the
   * caller asserts which one came.
   */
  private void connect() {
    manager.connect(device, new BleConnectCallback() {
      public void onStart() {
      }

      public void onConnectFailed(BleDevice device, BleError exception) {
        events.add("failed " + exception.getCode());
      }

      public void onConnected(BleDevice device, BluetoothGatt gatt, int status) {
        events.add("connected");
      }

      public void onConnectionChanged(boolean connected, BleDevice device, BluetoothGatt gatt, int status) {
      }
    });
    Await.until(() -> !events.isEmpty());
  }

  private ReadCallback read() {
    return new ReadCallback() {
      public void onRead(byte[] data) {
        events.add("read " + java.util.Arrays.toString(data));
      }

      public void onError(BleError exception) {
        events.add("read error");
      }
    };
  }

  @Test
  public void readWriteAndNotifyReachTheDevice() {
    connect();
    assertEquals("connected", events.remove(0));
    assertTrue(manager.isConnected(headband.getMac()));

    // the configuration read, with the UUID in upper case
    manager.read(device, SERVICE.toUpperCase(), "197A2AA3-13CE-11E5-A56D-0002A5D5C51B", read());
    Await.until(() -> !events.isEmpty());
    assertEquals("read [32, 64]", events.remove(0));

    // a written command changes what the device answers on the next read
    headband.storeRecords(0, 1, new ArrayList<>());
    manager.write(device, SERVICE, "197a5aa1-13ce-11e5-a56d-0002a5d5c51b", "*eeg_read#".getBytes(), new WriteCallback() {
      public void onWritten(int current) {
        events.add("written " + current);
      }

      public void onError(BleError exception) {
        events.add("write error");
      }
    });
    Await.until(() -> !events.isEmpty());
    // 10 matches the 10 bytes of "*eeg_read#".
    assertEquals("written 10", events.remove(0));
    manager.read(device, SERVICE, "197a5aa1-13ce-11e5-a56d-0002a5d5c51b", read());
    Await.until(() -> !events.isEmpty());
    // The read after the write gets the device's new answer, which follows the storeRecords call
    // made before the write.
    assertEquals("read [0, 1, 0]", events.remove(0));

    // the waveform characteristic cannot be read, only notified
    manager.read(device, SERVICE, "197a2aa1-13ce-11e5-a56d-0002a5d5c51b", read());
    // Both reads are issued before the wait, so the test waits for two events, and both must be
    // errors.
    manager.read(device, SERVICE, "197a2aa9-13ce-11e5-a56d-0002a5d5c51b", read());
    Await.until(() -> events.size() == 2);
    assertEquals("[read error, read error]", events.toString());
    events.clear();

    List<byte[]> notified = new ArrayList<>();
    // Enabling notification reports onSuccess once, and data then arrives only through onNotify.
    manager.notify(device, SERVICE, "197a2aa1-13ce-11e5-a56d-0002a5d5c51b", new NotifyCallback() {
      public void onSuccess() {
        events.add("notifying");
      }

      public void onError(BleError exception) {
        events.add("notify error");
      }

      public void onNotify(byte[] data) {
        notified.add(data);
      }
    });
    Await.until(() -> !events.isEmpty());
    assertEquals("notifying", events.remove(0));
    // sendWaveform pushes one notification, and the assertion fixes its five bytes for these
    // arguments.
    headband.sendWaveform(1, -1);
    Await.until(() -> notified.size() == 1);
    assertArrayEquals(new byte[] {0, 0, 0, 0x1f, (byte) 0xff}, notified.get(0));

    manager.disconnect(device);
    // isConnected turns false as soon as disconnect returns, with no wait. A later read fails
    // through its callback rather than throwing.
    assertTrue(!manager.isConnected(headband.getMac()));
    manager.read(device, SERVICE, "197A2AA3-13CE-11E5-A56D-0002A5D5C51B", read());
    Await.until(() -> !events.isEmpty());
    assertEquals("read error", events.remove(0));
  }

  @Test
  public void refusedConnectionFails() {
    // The refused link reaches onConnectFailed with code 133 and leaves the device unconnected.
    headband.setRefused(true);
    connect();
    assertEquals("failed 133", events.get(0));
    assertTrue(!manager.isConnected(headband.getMac()));
  }
}
