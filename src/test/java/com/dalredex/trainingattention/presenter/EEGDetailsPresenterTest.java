/*
 * Checks how EEGDetailsPresenter reports connection and download outcomes to its view, and whether
 * it accepts a new download after a refusal, a failed export or a cancellation. Each test drives
 * an EegHeadband through the presenter and logs the view callbacks as strings in calls, so the
 * assertions compare both text and order.
 */
package com.dalredex.trainingattention.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.contract.DeviceControlContract;
import com.dalredex.trainingattention.util.AppConfig;
import com.fenlalix.benegearble.benegear.bean.DeviceDetail;
import com.fenlalix.benegearble.benegear.eeg.BrainWave;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.fenlalix.benegearble.data.BleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.EegHeadband;
import testutil.Await;
import testutil.Headbands;

@RunWith(RobolectricTestRunner.class)
public class EEGDetailsPresenterTest {
  /**
   * View callbacks in the order they arrive. Recording, result and message entries carry their
   * argument, so tests can match exact text.
   */
  private final List<String> calls = new ArrayList<>();
  private EegHeadband headband;
  private EEGDevice device;
  private EEGDetailsPresenter presenter;

  @Before
  public void setUp() {
    Headbands.startScan();
    headband = new EegHeadband("EEG-D1", "AA:00:00:00:03:01");
    // The device is built directly from a BleDevice with the headband's MAC rather than looked up
    // from a scan, so presenter calls reach this headband.
    device = new EEGDevice(new BleDevice("EEG-D1", headband.getMac(), -60, null));
    // File-action, download and reset visibility callbacks have empty bodies, so they never show
    // up in calls.
    presenter = new EEGDetailsPresenter(RuntimeEnvironment.getApplication(), new DeviceControlContract.DeviceControlView() {
      public void showDetail(DeviceDetail detail) {
        calls.add("detail");
      }

      public void showResult(String result) {
        calls.add("result " + result);
      }

      public void showMessage(String msg) {
        calls.add("message " + msg);
      }

      public void showLoading() {
        calls.add("loading");
      }

      public void hideLoading() {
        calls.add("loaded");
      }

      // Progress visibility is logged as recording: recording true marks a download start and
      // recording false marks its end.
      public void setDownloadProgressVisible(boolean visible) {
        calls.add("recording " + visible);
      }

      public void setFileActionsVisible(boolean visible) {
      }

      public void setDownloadVisible(boolean visible) {
      }

      public void setResetVisible(boolean visible) {
      }
    });
  }

  @Test
  public void failedConnectionShowsTheError() {
    headband.setRefused(true);
    presenter.connect(device);
    // Exactly three entries are expected: loading, loaded, then the failure message.
    Await.until(() -> calls.size() == 3);
    assertEquals(List.of("loading", "loaded", "message connect fail ,please try again"), calls);
  }

  @Test
  public void refusedDownloadResetsTheViewAndAllowsANewOne() {
    headband.setRefused(true);
    presenter.startDownload(device, Integer.MAX_VALUE);
    // The refused headband ends the download by itself, so the test waits on isDownloading rather
    // than on a callback count.
    Await.until(() -> !presenter.isDownloading());
    String download = RuntimeEnvironment.getApplication().getString(R.string.download);
    // Only the last three callbacks are checked. The view must hide progress, restore the download
    // label, then report the failure, in that order.
    assertEquals("recording false", calls.get(calls.size() - 3));
    assertEquals("result " + download, calls.get(calls.size() - 2));
    assertEquals("message connect fail", calls.get(calls.size() - 1));

    calls.clear();
    // A second start right after the failure must be accepted at once: recording true is its first
    // callback, and isDownloading is true without any wait.
    presenter.startDownload(device, Integer.MAX_VALUE);
    assertEquals("recording true", calls.get(0));
    assertTrue(presenter.isDownloading());
  }

  @Test
  public void failedExportAllowsANewDownload() {
    // Removing the export directory and the files in it makes creating the spreadsheet fail after
    // the record has been read.
    File dir = new File(AppConfig.HARD_DISK_DIR);
    File[] files = dir.listFiles();
    for (int i = 0; files != null && i < files.length; i++) {
      files[i].delete();
    }
    dir.delete();
    // One stored record gives the download something to export.
    headband.storeRecords(System.currentTimeMillis(), 1, List.of(new BrainWave()));
    presenter.startDownload(device, Integer.MAX_VALUE);
    Await.until(() -> calls.contains("message 创建xlsx文件失败，请重试"));
    assertFalse(presenter.isDownloading());
  }

  @Test
  public void cancelledDownloadAllowsANewOne() {
    List<BrainWave> waves = new ArrayList<>();
    waves.add(new BrainWave());
    headband.storeRecords(System.currentTimeMillis(), 1, waves);
    presenter.startDownload(device, Integer.MAX_VALUE);
    // isDownloading must turn true inside startDownload and false inside cancelDownload, without
    // waiting for the headband.
    assertTrue(presenter.isDownloading());
    presenter.cancelDownload();
    assertFalse(presenter.isDownloading());
    calls.clear();
    presenter.startDownload(device, Integer.MAX_VALUE);
    assertEquals("recording true", calls.get(0));
  }
}
