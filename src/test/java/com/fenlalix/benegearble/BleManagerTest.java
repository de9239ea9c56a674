package com.fenlalix.benegearble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.fenlalix.benegearble.benegear.bean.DeviceDetail;
import com.fenlalix.benegearble.benegear.callback.DataHandler;
import com.fenlalix.benegearble.benegear.callback.DeviceListener;
import com.fenlalix.benegearble.benegear.callback.ValueCallback;
import com.fenlalix.benegearble.benegear.callback.WaveformListener;
import com.fenlalix.benegearble.benegear.eeg.BrainWave;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.eeg.EEGHardDiskData;
import com.fenlalix.benegearble.benegear.eeg.EEGPackage;
import com.fenlalix.benegearble.benegear.sync.DeviceDispatcher;
import com.fenlalix.benegearble.callback.ScanCallback;
import com.fenlalix.benegearble.data.BleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.EegHeadband;
import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {
  /**
   * JUnit creates a new test instance for each test, so this list starts empty every time; all
   * listener factories write to it.
   */
  private final List<String> events = new ArrayList<>();
  private EegHeadband headband;
  private EEGDevice device;

  @Before
  public void setUp() {
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    BleManager.getInstance().init(RuntimeEnvironment.getApplication());
    // Release after init clears connections and scans kept by the singleton from earlier tests.
    BleManager.getInstance().release();
    headband = new EegHeadband("EEG-7", "AA:BB:CC:DD:EE:07");
    device = new EEGDevice(new BleDevice("EEG-7", headband.getMac(), -60, null));
  }

  private DeviceListener infoListener(List<DeviceDetail> details) {
    return new DeviceListener() {
      public void onStart() {
        events.add("start");
      }

      public void onData(DeviceDetail detail) {
        details.add(detail);
      }

      public void onFail(String message) {
        events.add(message);
      }
    };
  }

  @Test
  public void deviceInformationArrivesOrTheRefusalIsReported() {
    headband.setInformation("Maker", "EEG-M1", "SN42", "HW2", "FW3.1");
    List<DeviceDetail> details = new ArrayList<>();
    BleManager.getInstance().connect(device, infoListener(details));
    Await.until(() -> !details.isEmpty());
    DeviceDetail detail = details.get(0);
    assertEquals("Maker", detail.getManufacturer());
    assertEquals("EEG-M1", detail.getModel());
    assertEquals("SN42", detail.getSerialNumber());
    assertEquals("HW2", detail.getHardwareVersion());
    assertEquals("FW3.1", detail.getFirmwareVersion());

    // A refused headband makes the second connect report start and then the failure message, with
    // no further details.
    headband.setRefused(true);
    BleManager.getInstance().connect(device, infoListener(details));
    // Three events cover both connects: one start each, plus the failure.
    Await.until(() -> events.size() == 3);
    assertEquals(Arrays.asList("start", "start", "connect fail ,please try again"), events);
  }

  private WaveformListener waveListener(List<Double> samples) {
    return new WaveformListener() {
      public void onStart() {
        events.add("start");
      }

      public void onError(String msg) {
        events.add(msg);
      }

      public void onWaveform(double[] data) {
        for (double value : data) {
          samples.add(value);
        }
      }

      public void onStop() {
        events.add("stop");
      }

      public void onFinish() {
        events.add("finish");
      }
    };
  }

  @Test
  public void waveformSamplesAreDecodedAndScaled() {
    List<Double> samples = new ArrayList<>();
    BleManager.getInstance().startWaveform(device, waveListener(samples));
    // onStop is reported before any sample is sent, as the final event order also shows.
    Await.until(() -> events.contains("stop"));
    int[] sent = new int[14];
    for (int i = 0; i < sent.length; i++) {
      // Alternating signs with growing size: 3, -103, 203, -303 and so on, so sign and magnitude
      // are both checked.
      sent[i] = (i % 2 == 0 ? 1 : -1) * (i * 100 + 3);
    }
    headband.sendWaveform(sent);
    Await.until(() -> samples.size() == sent.length);
    for (int i = 0; i < sent.length; i++) {
      // Each raw value is scaled by 1.2 / 32768 / 74.85 * 1000; for 3 that is about 0.00147.
      assertEquals(sent[i] * 1.2 / 32768 / 74.85 * 1000, samples.get(i), 1e-9);
    }
    BleManager.getInstance().disconnect(device);
    // Disconnecting adds finish after the earlier stop.
    assertEquals(Arrays.asList("start", "stop", "finish"), events);

    events.clear();
    headband.setRefused(true);
    BleManager.getInstance().startWaveform(device, waveListener(samples));
    // A refused waveform start reports only start and the failure, with no stop or finish.
    Await.until(() -> events.size() == 2);
    assertEquals(Arrays.asList("start", "conect fail,please try again"), events);
  }

  /**
   * Each band gets a different offset from base, so a band decoded into the wrong field shows as a
   * wrong number.
   */
  private static BrainWave wave(int base) {
    BrainWave wave = new BrainWave();
    wave.setDeltaPower(base + 1);
    wave.setThetaPower(base + 2);
    wave.setAlphaLowPower(base + 3);
    wave.setAlphaMidPower(base + 4);
    wave.setAlphaHighPower(base + 5);
    wave.setBetaLowPower(base + 6);
    wave.setBetaMidPower(base + 7);
    wave.setBetaHighPower(base + 8);
    wave.setGammaPower(base + 9);
    return wave;
  }

  private ValueCallback<EEGHardDiskData> download(List<Float> progress, List<EEGHardDiskData> results) {
    return new ValueCallback<EEGHardDiskData>() {
      public void onStart() {
        events.add("start");
      }

      public void onProgress(float value) {
        progress.add(value);
      }

      public void onResult(EEGHardDiskData result) {
        results.add(result);
      }

      public void onError(String error) {
        events.add(error);
      }
    };
  }

  @Test
  public void storedDataIsDownloadedWithProgress() {
    long start = 1780000000000L;
    // Two stored blocks: three records 30 seconds apart, and one record an hour later.
    headband.storeRecords(start, 30, Arrays.asList(wave(100), wave(200), wave(300)));
    headband.storeRecords(start + 3600000, 30, Arrays.asList(wave(1000)));
    List<Float> progress = new ArrayList<>();
    List<EEGHardDiskData> results = new ArrayList<>();
    BleManager.getInstance().readHardDiskData(device, Integer.MAX_VALUE, download(progress, results));
    Await.until(() -> !results.isEmpty());
    assertEquals(Arrays.asList("start"), events);
    // Three progress values for two blocks: 0 at the start, then 0.5 and 1.
    assertEquals(Arrays.asList(0f, 0.5f, 1f), progress);
    List<BrainWave> waves = results.get(0).getBrainWaveList();
    assertEquals(4, waves.size());
    // Timestamps follow each block's start plus 30 seconds per record.
    long[] times = {start, start + 30000, start + 60000, start + 3600000};
    int[] bases = {100, 200, 300, 1000};
    for (int i = 0; i < 4; i++) {
      assertEquals(times[i], waves.get(i).getTimestamp());
      assertEquals(bases[i] + 1, waves.get(i).getDeltaPower());
      assertEquals(bases[i] + 6, waves.get(i).getBetaLowPower());
      assertEquals(bases[i] + 9, waves.get(i).getGammaPower());
    }
    // After the download the device is no longer connected in manager.BleManager.
    assertTrue(!com.fenlalix.benegearble.manager.BleManager.getInstance().isConnected(headband.getMac()));
  }

  @Test
  public void downloadKeepsTheRecordsOfTheGivenSeconds() {
    // 60 seconds of records taken every 30 seconds are two of the three
    headband.storeRecords(1780000000000L, 30, Arrays.asList(wave(100), wave(200), wave(300)));
    List<EEGHardDiskData> results = new ArrayList<>();
    // Asks for 60 seconds of records.
    BleManager.getInstance().readHardDiskData(device, 60, download(new ArrayList<>(), results));
    Await.until(() -> !results.isEmpty());
    assertEquals(2, results.get(0).getBrainWaveList().size());
    // The second record kept is wave(200), whose delta power is 201.
    assertEquals(201, results.get(0).getBrainWaveList().get(1).getDeltaPower());
  }

  @Test
  public void scannedAdvertisementBecomesAnEegPackage() {
    List<EEGPackage> packages = new ArrayList<>();
    DataHandler handler = new DataHandler() {
      public void onStart() {
      }

      public void onEegPackage(EEGPackage eegPackage) {
        packages.add(eegPackage);
      }

      public void onError(String error) {
      }

      public void onStop() {
      }
    };
    // Each device found by the scan is passed to DeviceDispatcher, which decodes its advertisement
    // and calls the handler.
    com.fenlalix.benegearble.manager.BleManager.getInstance().startScan(new ScanCallback() {
      public void onDevicesFound(List<BleDevice> devices) {
      }

      public void onScanStateChanged(boolean scanning) {
      }

      public void onDevice(BleDevice device) {
        DeviceDispatcher.getInstance().dispatch(device, handler);
      }
    });
    headband.setAttention(77);
    headband.setCarOrder(2);
    headband.setBattery(64);
    // Attention, car order and battery are all advertised together and must come back unchanged in
    // the package.
    headband.advertise();
    Await.until(() -> !packages.isEmpty());
    EEGPackage eeg = packages.get(0);
    assertEquals(77, eeg.getAttention());
    assertEquals(2, eeg.getCarOrder());
    assertEquals(64, eeg.getBattery());
    assertEquals(headband.getMac(), eeg.getDevice().getMac());
    assertEquals("EEG-7", eeg.getDevice().getName());
    // Releasing stops the scan this test started.
    BleManager.getInstance().release();
  }
}
