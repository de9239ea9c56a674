/*
 * Checks that GroupFragment lists an advertising headband with its name, battery and attention,
 * and updates the row when a new advertisement arrives. It also checks that refresh empties the
 * list and that tapping a row opens EEGDetailsActivity with that device. The whole flow runs in
 * one test on a FragmentActivity that tearDown destroys.
 */
package com.dalredex.trainingattention.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalredex.trainingattention.R;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.EegHeadband;
import testutil.Await;
import testutil.Headbands;
import testutil.Views;

@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {
  /**
   * Assigned inside the test, so tearDown relies on the test having built the activity.
   */
  private ActivityController<FragmentActivity> controller;

  @After
  public void tearDown() {
    controller.pause().stop().destroy();
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void nearbyHeadbandIsListedRefreshedAndOpened() {
    Headbands.startScan();
    // The headband is not registered through Headbands.scanned, so the fragment can only learn of
    // it from the advertisement below.
    EegHeadband headband = new EegHeadband("EEG-GRP1", "AA:00:00:00:08:01");
    headband.setBattery(64);
    headband.setAttention(70);
    Headbands.advertise(headband);
    controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    FragmentActivity activity = controller.get();
    GroupFragment fragment = new GroupFragment();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    RecyclerView list = fragment.getView().findViewById(R.id.rvList);
    String attention = activity.getString(R.string.attention_value);

    // Rows are matched by the MAC text, so the wait ends once the headband's row is bound.
    Await.until(() -> Views.row(list, R.id.tvMac, headband.getMac()) != null);
    View row = Views.row(list, R.id.tvMac, headband.getMac());
    assertEquals("EEG-GRP1", text(row, R.id.tvName));
    // Battery uses battery_value formatted with 64, while attention is the attention_value label
    // with the number appended.
    assertEquals(activity.getString(R.string.battery_value, 64), text(row, R.id.tvBattery));
    assertEquals(attention + 70, text(row, R.id.tvAttention));

    headband.setAttention(20);
    Headbands.advertise(headband);
    // Attention 20 must replace 70 in the same row after the new advertisement.
    Await.until(() -> (attention + 20).equals(text(Views.row(list, R.id.tvMac, headband.getMac()), R.id.tvAttention)));

    fragment.getView().findViewById(R.id.btnRefresh).performClick();
    // Refresh empties the list at once and reports refresh_success in a toast.
    assertEquals(0, list.getAdapter().getItemCount());
    assertEquals(activity.getString(R.string.refresh_success), ShadowToast.getTextOfLatestToast());

    // A fresh advertisement brings the row back after the refresh.
    Headbands.advertise(headband);
    Await.until(() -> Views.row(list, R.id.tvMac, headband.getMac()) != null);
    Views.row(list, R.id.tvMac, headband.getMac()).performClick();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(EEGDetailsActivity.class.getName(), intent.getComponent().getClassName());
    // The started intent must carry the tapped device under EXTRA_DEVICE with the headband's MAC.
    EEGDevice device = intent.getParcelableExtra(EEGDetailsActivity.EXTRA_DEVICE);
    assertEquals(headband.getMac(), device.getMac());
  }
}
