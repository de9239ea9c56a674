/*
 * Drives EEGFragment with two scanned headbands. It checks the live waveform chart, the
 * elapsed-time counter, saving a recording to an .xls file and opening it, list search,
 * disconnect, and axis label precision. connectAndStream binds EEG-WAVE1 from the list, waits for
 * its title, streams SAMPLES, and waits until the chart's second data set holds one entry per
 * sample. Several tests build on that state.
 */
package com.dalredex.trainingattention.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.util.AppConfig;
import com.fenlalix.benegearble.manager.BleManager;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import standin.EegHeadband;
import testutil.Await;
import testutil.Headbands;
import testutil.Storage;
import testutil.Views;

@RunWith(RobolectricTestRunner.class)
public class EEGFragmentTest {
  /**
   * Raw samples of mixed sign and size. Each is expected as sample * 1.2 / 32768 / 74.85 * 1000,
   * so 1000 becomes about 0.4893.
   */
  private static final int[] SAMPLES = {1000, -2000, 30, -4};
  private EegHeadband headband;
  private ActivityController<FragmentActivity> controller;
  private View view;

  @Before
  public void setUp() {
    Storage.useAppFolders();
    Headbands.startScan();
    headband = Headbands.scanned("EEG-WAVE1", "AA:00:00:00:06:01");
    // A second headband whose name does not contain wave, so search has a row to filter out.
    Headbands.scanned("EEG-OTHER6", "AA:00:00:00:06:02");
    controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    EEGFragment fragment = new EEGFragment();
    controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    view = fragment.getView();
  }

  @After
  public void tearDown() {
    controller.pause().stop().destroy();
  }

  private String text(int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  private List<Entry> chartEntries() {
    LineChart chart = view.findViewById(R.id.chart);
    // The streamed samples are read from the data set at index 1.
    return ((LineDataSet) chart.getData().getDataSets().get(1)).getEntries();
  }

  private void connectAndStream() {
    Views.row(view.findViewById(R.id.rvList), R.id.tvMac, headband.getMac()).performClick();
    Await.until(() -> text(R.id.tvTitle).equals("EEG-WAVE1"));
    headband.sendWaveform(SAMPLES);
    Await.until(() -> chartEntries().size() == SAMPLES.length);
  }

  @Test
  public void connectedDeviceStreamsIntoTheChart() {
    connectAndStream();
    for (int i = 0; i < SAMPLES.length; i++) {
      // The same conversion the saved file is checked against, within 1e-4 for the chart's float
      // values.
      assertEquals(SAMPLES[i] * 1.2 / 32768 / 74.85 * 1000, chartEntries().get(i).getY(), 1e-4);
    }
    // The elapsed time must advance to 00:00:01 while streaming.
    Await.until(() -> text(R.id.tvTime).equals("00:00:01"));
  }

  @Test
  public void savedRecordingHoldsTheSamplesAndOpens() throws Exception {
    view.findViewById(R.id.btnSave).performClick();
    // Saving before any device is connected only shows the device_not_reading toast.
    Await.until(() -> ShadowToast.showedToast(controller.get().getString(R.string.device_not_reading)));

    new File(AppConfig.WAVE_DATA_DIR).mkdirs();
    // Listing the folder before recording lets the test confirm that exactly one file is added.
    File[] before = new File(AppConfig.WAVE_DATA_DIR).listFiles();
    connectAndStream();
    Await.until(() -> text(R.id.tvTime).equals("00:00:02"));
    view.findViewById(R.id.btnSave).performClick();
    // An empty chart signals that the save finished and the view was cleared.
    Await.until(() -> chartEntries().isEmpty());
    File[] after = new File(AppConfig.WAVE_DATA_DIR).listFiles();
    assertEquals(before.length + 1, after.length);
    // The newest file by modification time is taken as the saved one.
    File saved = after[0];
    for (File file : after) {
      if (file.lastModified() > saved.lastModified()) {
        saved = file;
      }
    }
    assertTrue(saved.getName().endsWith(".xls"));
    try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(saved))) {
      Sheet sheet = workbook.getSheetAt(0);
      // Row 1, column 1 holds the duration as one digit plus s. At least two seconds have passed,
      // so 2 to 9 is accepted.
      assertTrue(sheet.getRow(1).getCell(1).getStringCellValue().matches("[2-9]s"));
      for (int i = 0; i < SAMPLES.length; i++) {
        // Samples start at row 3, column 0, stored as converted values within 1e-9.
        assertEquals(SAMPLES[i] * 1.2 / 32768 / 74.85 * 1000, sheet.getRow(3 + i).getCell(0).getNumericCellValue(), 1e-9);
      }
    }

    view.findViewById(R.id.btnOpen).performClick();
    Intent intent = shadowOf(controller.get()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("content", intent.getData().getScheme());
    // The opened content URI's path must end with the saved file name.
    assertTrue(intent.getData().getPath().endsWith(saved.getName()));
  }

  @Test
  public void searchNarrowsTheList() {
    RecyclerView list = view.findViewById(R.id.rvList);
    assertTrue(list.getAdapter().getItemCount() >= 2);
    ((SearchView) view.findViewById(R.id.svSearch)).setQuery("wave", false);
    assertEquals(1, list.getAdapter().getItemCount());
  }

  @Test
  public void disconnectEndsTheStreamAndResetsTheView() {
    connectAndStream();
    Await.until(() -> text(R.id.tvTime).equals("00:00:01"));
    view.findViewById(R.id.btnDisconnect).performClick();
    assertEquals("", text(R.id.tvTitle));
    assertEquals("00:00:00", text(R.id.tvTime));
    assertTrue(chartEntries().isEmpty());
    assertTrue(!BleManager.getInstance().isConnected(headband.getMac()));
    // After 1.2 s the counter still reads 00:00:00, so the timer stopped with the disconnect.
    Await.pause(1200);
    assertEquals("00:00:00", text(R.id.tvTime));
  }

  @Test
  public void smallestVoltageScaleLabelsWithThreeDecimals() {
    Spinner scales = view.findViewById(R.id.spScale);
    LineChart chart = view.findViewById(R.id.chart);
    // Spinner position 5 labels 0.5 with three decimals and position 2 with two.
    scales.setSelection(5);
    Await.until(() -> chart.getAxisLeft().getLabel(0.5f).equals("0.500mV"));
    scales.setSelection(2);
    Await.until(() -> chart.getAxisLeft().getLabel(0.5f).equals("0.50mV"));
  }
}
