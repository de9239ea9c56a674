/*
 * Robolectric tests of MainActivity's start-up gates and navigation: the BLE feature check, the
 * Bluetooth enable request, the location (request 1) and storage (request 2) answers, the one-time
 * teaching dialog, tab styling, the back press and the data folders. setUp turns the LE feature
 * and the adapter on. Every test must call start, because tearDown drives the controller that
 * start creates.
 */
package com.dalredex.trainingattention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalredex.trainingattention.util.AppConfig;
import com.dalredex.trainingattention.view.CarFragment;
import com.dalredex.trainingattention.view.EEGFragment;
import com.dalredex.trainingattention.view.GroupFragment;
import com.dalredex.trainingattention.view.MyFragment;
import com.dalredex.trainingattention.view.TeachingActivity;
import com.fenlalix.benegearble.BleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.EegHeadband;
import testutil.Await;
import testutil.Headbands;
import testutil.Prompts;
import testutil.Storage;
import testutil.Views;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Set by start. tearDown destroys it, so a test that never calls start fails in tearDown.
   */
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  @Before
  public void setUp() {
    Storage.useAppFolders();
    // Releases the BleManager singleton before each test.
    BleManager.getInstance().release();
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
  }

  @After
  public void tearDown() {
    controller.pause().stop().destroy();
  }

  private void start() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
  }

  private void answer(int requestCode, String permission) {
    Prompts.grant(activity, requestCode, permission);
  }

  /**
   * Returns the first fragment that is not hidden, or null when every fragment is hidden or there
   * are none.
   */
  private Fragment shown() {
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (!fragment.isHidden()) {
        return fragment;
      }
    }
    return null;
  }

  @Test
  public void withoutBleItSaysSoAndFinishes() {
    // Turned off before start, so the activity sees it when it is created.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
    start();
    assertEquals(activity.getString(R.string.disable_ble), ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void bluetoothThenLocationThenScanningReachesTabOne() {
    // With the adapter off, start makes the activity request ACTION_REQUEST_ENABLE, which the next
    // lines check and answer.
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    start();
    ShadowActivity.IntentForResult enable = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    shadowOf(activity).receiveResult(enable.intent, Activity.RESULT_OK, null);
    answer(1, Manifest.permission.ACCESS_FINE_LOCATION);

    EegHeadband headband = Headbands.scanned("EEG-MAIN1", "AA:00:00:00:11:01");
    RecyclerView list = activity.findViewById(R.id.rvList);
    // Passes once a row whose tvMac shows this headband's MAC appears in rvList.
    Await.until(() -> Views.row(list, R.id.tvMac, headband.getMac()) != null);
    assertTrue(shown() instanceof GroupFragment);
  }

  @Test
  public void firstLaunchShowsTheTeachingDialogOnce() {
    start();
    answer(1, Manifest.permission.ACCESS_FINE_LOCATION);
    // The location grant leads to the first-launch dialog.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs the work the click posted before the started Intents are inspected.
    shadowOf(Looper.getMainLooper()).idle();
    // the storage request's prompt was started before it
    Intent started;
    // Skips implicit Intents, those with no component, until the explicit TeachingActivity one
    // appears.
    do {
      started = shadowOf(activity).getNextStartedActivity();
    } while (started.getComponent() == null);
    assertEquals(TeachingActivity.class.getName(), started.getComponent().getClassName());

    // Runs TeachingActivity through its whole lifecycle and destroys the first MainActivity.
    // Dialogs are reset so getLatestDialog is null unless a new dialog appears.
    Robolectric.buildActivity(TeachingActivity.class).setup().pause().stop().destroy();
    controller.pause().stop().destroy();
    ShadowDialog.reset();
    // Location is denied again so that the second start asks once more. If no dialog follows that
    // grant, the dialog was shown only once.
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    start();
    answer(1, Manifest.permission.ACCESS_FINE_LOCATION);
    assertNull(ShadowDialog.getLatestDialog());
  }

  /**
   * Checks that the icon was created from the given drawable and that the label uses the pressed
   * colour when selected and the normal colour otherwise.
   */
  private void assertTab(int icon, int iconRes, int text, boolean selected) {
    ImageView image = activity.findViewById(icon);
    assertEquals(iconRes, shadowOf(image.getDrawable()).getCreatedFromResId());
    int color = activity.getResources().getColor(selected ? R.color.tabFontColorPress : R.color.tabFontColor);
    assertEquals(color, ((TextView) activity.findViewById(text)).getCurrentTextColor());
  }

  @Test
  public void tabsSwapFragmentsAndStylesAndATapAgainRefreshes() {
    start();
    // Each row holds the tab layout, the expected fragment class, the icon view, the pressed
    // drawable and the label. The order starts at the second tab and ends on the first, so every
    // click changes tabs.
    Object[][] tabs = {
        {R.id.llSecond, EEGFragment.class, R.id.ivSecond, R.drawable.ic_two_press, R.id.tvSecond},
        {R.id.llThree, CarFragment.class, R.id.ivThree, R.drawable.ic_three_press, R.id.tvThree},
        {R.id.llFour, MyFragment.class, R.id.ivFour, R.drawable.ic_four_press, R.id.tvFour},
        {R.id.llFirst, GroupFragment.class, R.id.ivFirst, R.drawable.ic_one_press, R.id.tvFirst}};
    // The first tab in its plain state, which is what it should show once the second tab is
    // selected.
    int[] previous = {R.id.ivFirst, R.drawable.ic_one, R.id.tvFirst};
    for (Object[] tab : tabs) {
      activity.findViewById((Integer) tab[0]).performClick();
      Await.until(() -> ((Class<?>) tab[1]).isInstance(shown()));
      assertTab((Integer) tab[2], (Integer) tab[3], (Integer) tab[4], true);
      assertTab(previous[0], previous[1], previous[2], false);
      // The plain drawable is found by dropping "_press" from the pressed drawable's name;
      // ic_two_press becomes ic_two.
      int plain = activity.getResources().getIdentifier(
          activity.getResources().getResourceEntryName((Integer) tab[3]).replace("_press", ""), "drawable", activity.getPackageName());
      previous = new int[] {(Integer) tab[2], plain, (Integer) tab[4]};
    }
    // Tapping the tab that is already selected shows the refresh toast instead of switching tabs.
    activity.findViewById(R.id.llFirst).performClick();
    assertEquals(activity.getString(R.string.refresh_success), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void oneBackPressAsksForASecond() {
    start();
    // A single back press only shows the logout toast; the activity keeps running.
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertEquals(activity.getString(R.string.logout), ShadowToast.getTextOfLatestToast());
    assertFalse(activity.isFinishing());
  }

  @Test
  public void grantedStorageMakesTheDataFolders() {
    // File.delete only removes a file or an empty folder. Once removed, the folders this test
    // checks must have been created by the storage grant.
    new File(AppConfig.HARD_DISK_DIR).delete();
    new File(AppConfig.WAVE_DATA_DIR).delete();
    start();
    answer(1, Manifest.permission.ACCESS_FINE_LOCATION);
    answer(2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    assertTrue(new File(AppConfig.HARD_DISK_DIR).isDirectory());
    assertTrue(new File(AppConfig.WAVE_DATA_DIR).isDirectory());
  }
}
