/*
 * Opens EEGDetailsActivity for a headband passed in the launch intent. It checks the shown device
 * information, the download with its progress text, the exported .xls workbook, the open and share
 * intents, a refused connection, and cancelling a download. setUp prepares storage and the
 * headband, and open builds the activity only when a test calls it, so each test can change the
 * headband first. Progress text is collected through a TextWatcher, because intermediate
 * percentages are overwritten before the test can read the view.
 */
package com.dalredex.trainingattention.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.util.AppConfig;
import com.fenlalix.benegearble.benegear.eeg.BrainWave;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.fenlalix.benegearble.data.BleDevice;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.EegHeadband;
import testutil.Await;
import testutil.Headbands;
import testutil.Storage;

@RunWith(RobolectricTestRunner.class)
public class EEGDetailsActivityTest {
  private EegHeadband headband;
  private ActivityController<EEGDetailsActivity> controller;
  private EEGDetailsActivity activity;

  @Before
  public void setUp() {
    // Switches storage to app folders before anything reads the AppConfig directories.
    Storage.useAppFolders();
    Headbands.startScan();
    headband = new EegHeadband("EEG-DET1", "AA:00:00:00:09:01");
    // Manufacturer, model, serial, hardware and firmware, in the order the tests read
    // tvManufacturer through tvFirmware.
    headband.setInformation("Maker", "M1", "SN9", "HW1", "FW2");
  }

  /**
   * Kept out of setUp so a test can refuse the connection or store records before the activity
   * starts connecting.
   */
  private void open() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), EEGDetailsActivity.class);
    // The device travels as a parcelable extra under EXTRA_DEVICE, the same key GroupFragment uses
    // when it opens this activity.
    intent.putExtra(EEGDetailsActivity.EXTRA_DEVICE, new EEGDevice(new BleDevice("EEG-DET1", headband.getMac(), -60, null)));
    controller = Robolectric.buildActivity(EEGDetailsActivity.class, intent).setup();
    activity = controller.get();
  }

  @After
  public void tearDown() {
    controller.pause().stop().destroy();
  }

  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /**
   * Only delta and gamma power are set; the export test reads them back from columns 1 and 9.
   */
  private static BrainWave wave(int delta, int gamma) {
    BrainWave wave = new BrainWave();
    wave.setDeltaPower(delta);
    wave.setGammaPower(gamma);
    return wave;
  }

  @Test
  public void deviceInformationIsShown() {
    open();
    // Firmware is the last value checked, and the wait for it shows the information has loaded.
    Await.until(() -> text(R.id.tvFirmware).equals("FW2"));
    assertEquals(Arrays.asList("Maker", "M1", "SN9", "HW1"),
        Arrays.asList(text(R.id.tvManufacturer), text(R.id.tvModel), text(R.id.tvSerial), text(R.id.tvHardware)));
  }

  @Test
  public void downloadIsExportedOpenedAndShared() throws Exception {
    new File(AppConfig.HARD_DISK_DIR).mkdirs();
    // Two stores: two waves at start and one wave 600000 ms (ten minutes) later, three records in
    // all.
    long start = 1781000000000L;
    headband.storeRecords(start, 60, Arrays.asList(wave(11, 91), wave(12, 92)));
    headband.storeRecords(start + 600000, 60, Arrays.asList(wave(13, 93)));
    open();
    Await.until(() -> text(R.id.tvFirmware).equals("FW2"));
    List<String> results = new ArrayList<>();
    ((TextView) activity.findViewById(R.id.tvResult)).addTextChangedListener(new TextWatcher() {
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      // afterTextChanged keeps every progress text, including ones replaced before the test reads
      // the view.
      public void afterTextChanged(Editable s) {
        results.add(s.toString());
      }
    });
    activity.findViewById(R.id.btnDownload).performClick();
    Await.until(() -> activity.findViewById(R.id.llFile).getVisibility() == View.VISIBLE);
    String downloading = activity.getString(R.string.downloading);
    // With two stored batches the progress goes 0.00%, 50.00%, 100.00%, formatted with two
    // decimals.
    assertTrue(results.toString(), results.containsAll(Arrays.asList(downloading + "...(0.00%)",
        downloading + "...(50.00%)", downloading + "...(100.00%)")));
    // Once the file actions are visible, the download button is gone.
    assertEquals(View.GONE, activity.findViewById(R.id.btnDownload).getVisibility());

    // Exactly one file named after the device may exist, and it must have the .xls extension.
    File[] files = new File(AppConfig.HARD_DISK_DIR).listFiles((dir, name) -> name.startsWith("EEG-DET1"));
    assertEquals(1, files.length);
    assertTrue(files[0].getName().endsWith(".xls"));
    try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(files[0]))) {
      int[][] powers = {{11, 91}, {12, 92}, {13, 93}};
      for (int i = 0; i < powers.length; i++) {
        // Data rows start at sheet row 4, one per wave in stored order. Column 1 holds delta power
        // and column 9 holds gamma power.
        Row row = workbook.getSheetAt(0).getRow(4 + i);
        assertEquals(powers[i][0], row.getCell(1).getNumericCellValue(), 0);
        assertEquals(powers[i][1], row.getCell(9).getNumericCellValue(), 0);
      }
    }

    activity.findViewById(R.id.btnOpen).performClick();
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("content", view.getData().getScheme());
    activity.findViewById(R.id.btnShare).performClick();
    Intent send = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, send.getAction());
    // Share must attach as EXTRA_STREAM the same content URI that open used with ACTION_VIEW.
    assertEquals(view.getData(), send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
    // Deleted so a later run still finds exactly one file for this device.
    files[0].delete();
  }

  @Test
  public void failedConnectionShowsTheError() {
    headband.setRefused(true);
    open();
    // The refused headband must end in this exact toast text.
    Await.until(() -> ShadowToast.showedToast("connect fail ,please try again"));
  }

  @Test
  public void cancelledDownloadCanStartAgain() {
    headband.storeRecords(System.currentTimeMillis(), 60, Arrays.asList(wave(1, 2)));
    open();
    String downloading = activity.getString(R.string.downloading) + "...(0.00%)";
    activity.findViewById(R.id.btnDownload).performClick();
    // Progress shows 0.00% right after the click, and cancel restores the download label at once.
    // Neither step waits on the headband.
    assertEquals(downloading, text(R.id.tvResult));
    activity.findViewById(R.id.btnCancel).performClick();
    assertEquals(activity.getString(R.string.download), text(R.id.tvResult));
    activity.findViewById(R.id.btnDownload).performClick();
    assertEquals(downloading, text(R.id.tvResult));
  }
}
