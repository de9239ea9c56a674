/*
 * Checks that EEGReadPresenter drops the first device when a second one is connected, and that
 * saving with no device reading gives a single message. The view logs only titles and messages
 * into calls. A title naming the device marks a finished connection.
 */
package com.dalredex.trainingattention.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.base.DeviceScanner;
import com.dalredex.trainingattention.contract.EegContract;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.fenlalix.benegearble.manager.BleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.EegHeadband;
import testutil.Await;
import testutil.Headbands;

@RunWith(RobolectricTestRunner.class)
public class EEGReadPresenterTest {
  /**
   * Holds title and message callbacks from every presenter built by presenter(); other view
   * callbacks are dropped.
   */
  private final List<String> calls = new ArrayList<>();

  /**
   * Builds a fresh presenter on the application context each time, all writing into the same calls
   * list.
   */
  private EEGReadPresenter presenter() {
    return new EEGReadPresenter(RuntimeEnvironment.getApplication(), new EegContract.EegView() {
      public void showDevices(List<EEGDevice> devices) {
      }

      public void showTitle(String title) {
        calls.add("title " + title);
      }

      public void showTip(String tip) {
      }

      public void showWaveform(double[] data) {
      }

      public void resetView() {
      }

      public void clearView() {
      }

      public void showMessage(String msg) {
        calls.add("message " + msg);
      }

      public void showLoading() {
      }

      public void hideLoading() {
      }
    });
  }

  @Test
  public void connectingASecondDeviceDisconnectsTheFirst() {
    Headbands.startScan();
    EegHeadband first = Headbands.scanned("EEG-R1", "AA:00:00:00:02:01");
    EegHeadband second = Headbands.scanned("EEG-R2", "AA:00:00:00:02:02");
    EEGReadPresenter presenter = presenter();
    // The device is looked up through DeviceScanner by MAC, so the headband must have been scanned
    // first.
    presenter.connect(DeviceScanner.getInstance().getPackage(first.getMac()).getDevice());
    Await.until(() -> calls.contains("title EEG-R1"));
    assertTrue(BleManager.getInstance().isConnected(first.getMac()));

    presenter.connect(DeviceScanner.getInstance().getPackage(second.getMac()).getDevice());
    // Checked right after the second connect, with no wait: the first device must already be
    // disconnected before the second title arrives.
    assertFalse(BleManager.getInstance().isConnected(first.getMac()));
    Await.until(() -> calls.contains("title EEG-R2"));
    assertTrue(BleManager.getInstance().isConnected(second.getMac()));
    // Closes the second link at the end of the test.
    presenter.disconnect();
  }

  @Test
  public void savingWithoutADeviceSaysSo() {
    presenter().saveRecording();
    // calls must hold exactly this one message, so no title or other logged callback may come
    // before it.
    assertEquals(List.of("message " + RuntimeEnvironment.getApplication().getString(R.string.device_not_reading)), calls);
  }
}
