package com.dalredex.trainingattention.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.contract.DeviceControlContract;
import com.dalredex.trainingattention.contract.EegContract;
import com.dalredex.trainingattention.presenter.EEGDetailsPresenter;
import com.dalredex.trainingattention.presenter.EEGReadPresenter;
import com.dalredex.trainingattention.util.AppConfig;
import com.fenlalix.benegearble.benegear.eeg.BrainWave;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.fenlalix.benegearble.data.BleDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.EegHeadband;
import testutil.Await;
import testutil.Headbands;
import testutil.Storage;
import testutil.Views;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
  private ActivityController<FragmentActivity> controller;
  private FragmentActivity activity;
  private View view;

  @Before
  public void setUp() throws Exception {
    Storage.useAppFolders();
    // Both folders are created if absent and emptied, so files left by an earlier test cannot add
    // rows and upset the row counts of 2 awaited later.
    for (String dir : new String[] {AppConfig.HARD_DISK_DIR, AppConfig.WAVE_DATA_DIR}) {
      File folder = new File(dir);
      folder.mkdirs();
      for (File file : folder.listFiles()) {
        file.delete();
      }
    }
    // One seed file per folder, created before the fragment exists, so the first test can assert
    // the rows at once and each list is known to hold exactly one file.
    new File(AppConfig.HARD_DISK_DIR + "/export.xlsx").createNewFile();
    new File(AppConfig.WAVE_DATA_DIR + "/recording.xlsx").createNewFile();
    controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    activity = controller.get();
    MyFragment fragment = new MyFragment();
    // commitNow attaches the fragment synchronously, so getView on the next line already returns
    // its view.
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    view = fragment.getView();
  }

  @After
  public void tearDown() {
    // Drives the activity through the rest of its lifecycle so it is destroyed before the next
    // test.
    controller.pause().stop().destroy();
  }

  /**
   * Returns null when the given list has no row whose tvName shows that name, which the assertNull
   * checks rely on.
   */
  private View row(int list, String name) {
    return Views.row(view.findViewById(list), R.id.tvName, name);
  }

  @Test
  public void eachListShowsItsFolderAndATapOpensTheFile() {
    assertNotNull(row(R.id.rvExports, "export.xlsx"));
    assertNull(row(R.id.rvExports, "recording.xlsx"));
    assertNotNull(row(R.id.rvRecordings, "recording.xlsx"));
    assertNull(row(R.id.rvRecordings, "export.xlsx"));
    row(R.id.rvRecordings, "recording.xlsx").performClick();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("recording.xlsx", intent.getData().getLastPathSegment());
  }

  /**
   * A dynamic proxy that implements the interface, records each called method's name and returns
   * null, so it only suits methods returning void or an object; a method returning a primitive
   * would throw NullPointerException when the null is unboxed.
   */
  private static <T> T recorder(Class<T> type, List<String> calls) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
      calls.add(method.getName());
      return null;
    }));
  }

  @Test
  public void savedRecordingAndExportAppearWithoutReopening() {
    Headbands.startScan();
    EegHeadband headband = new EegHeadband("EEG-MY1", "AA:00:00:00:10:01");
    EEGDevice device = new EEGDevice(new BleDevice("EEG-MY1", headband.getMac(), -60, null));
    RecyclerView recordings = view.findViewById(R.id.rvRecordings);
    RecyclerView exports = view.findViewById(R.id.rvExports);

    // Synchronized because presenter callbacks may add names from another thread while Await polls
    // the list.
    List<String> calls = Collections.synchronizedList(new ArrayList<>());
    EEGReadPresenter reader = new EEGReadPresenter(activity, recorder(EegContract.EegView.class, calls));
    reader.connect(device);
    // A showTitle call is taken as the sign that the connection is up before any samples are sent.
    Await.until(() -> calls.contains("showTitle"));
    headband.sendWaveform(1, 2, 3);
    Await.until(() -> calls.contains("showWaveform"));
    reader.saveRecording();
    // Two rows are the seeded recording plus the one just saved.
    Await.until(() -> recordings.getAdapter().getItemCount() == 2);
    reader.disconnect();

    BrainWave wave = new BrainWave();
    headband.storeRecords(System.currentTimeMillis(), 60, Arrays.asList(wave));
    EEGDetailsPresenter details = new EEGDetailsPresenter(activity, recorder(DeviceControlContract.DeviceControlView.class, calls));
    details.startDownload(device, Integer.MAX_VALUE);
    // The downloaded export likewise appears as a second row beside the seeded export.
    Await.until(() -> exports.getAdapter().getItemCount() == 2);
  }

  @Test
  public void rowsOpenTeachingAndSettings() {
    view.findViewById(R.id.rlTeaching).performClick();
    // Each row starts its screen; getNextStartedActivity consumes the intent, so the second check
    // sees only the settings one.
    assertEquals(TeachingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    view.findViewById(R.id.rlSetting).performClick();
    assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }
}
