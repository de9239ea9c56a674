/*
 * Drives CarFragment inside a bare FragmentActivity with a scanned headband. It checks that a
 * bound device moves the road animation and the attention bar, that settings are stored in
 * SharedPreferences and shown again, and that training rounds end when attention drops below the
 * threshold. Headband values reach the fragment through send, which sets car order and attention
 * and then advertises them. Private view state is read by reflection through field. setUp adds the
 * fragment with commitNow so its view exists at once, and tearDown destroys the activity after
 * each test.
 */
package com.dalredex.trainingattention.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.ui.AttentionBarView;
import com.dalredex.trainingattention.ui.PathView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import standin.EegHeadband;
import testutil.Await;
import testutil.Headbands;
import testutil.Views;

@RunWith(RobolectricTestRunner.class)
public class CarFragmentTest {
  private EegHeadband headband;
  private ActivityController<FragmentActivity> controller;
  private FragmentActivity activity;
  private View view;

  @Before
  public void setUp() {
    Headbands.startScan();
    headband = Headbands.scanned("EEG-CAR1", "AA:00:00:00:07:01");
    controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    activity = controller.get();
    CarFragment fragment = new CarFragment();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    view = fragment.getView();
  }

  @After
  public void tearDown() {
    controller.pause().stop().destroy();
  }

  private void bind() {
    // Binds the headband by clicking the list row whose tvMac shows its MAC.
    Views.row(view.findViewById(R.id.rvList), R.id.tvMac, headband.getMac()).performClick();
  }

  private void send(int carOrder, int attention) {
    // Both values are set before advertising, so one advertisement carries the pair.
    headband.setCarOrder(carOrder);
    headband.setAttention(attention);
    Headbands.advertise(headband);
  }

  /**
   * Reads a private field declared on the target's own class, not on a superclass. A missing field
   * fails the test with an AssertionError.
   */
  private static Object field(Object target, String name) {
    try {
      Field field = target.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(target);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  private String deviceName() {
    return ((TextView) view.findViewById(R.id.tvDevice)).getText().toString();
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void boundDeviceTurnsTheRoadAndMovesTheBar() {
    bind();
    assertEquals("EEG-CAR1", deviceName());
    PathView path = view.findViewById(R.id.pathView);
    // Car orders 1, 2, 5 and 6 map to FORWARD, LEFT, RIGHT_STOP and BACK. Each is sent with
    // attention 90, and its state is reached before the next one is sent.
    Object[][] cases = {{1, PathView.PathState.FORWARD}, {2, PathView.PathState.LEFT},
        {5, PathView.PathState.RIGHT_STOP}, {6, PathView.PathState.BACK}};
    for (Object[] c : cases) {
      send((Integer) c[0], 90);
      // == works because the expected values are the PathState constants themselves.
      Await.until(() -> field(path, "state") == c[1]);
    }
    AttentionBarView bar = view.findViewById(R.id.attentionBar);
    send(6, 150);
    // Attention 150 should settle the bar offset at 200 - 150 = 50.
    Await.until(() -> (Integer) field(bar, "settledOffset") == 200 - 150);
    // later redraws keep the gradient, which starts green
    Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
    bar.draw(new Canvas(bitmap));
    bar.draw(new Canvas(bitmap));
    // Samples a pixel near the left edge, at 1/80 of the width and half the height. The hex value
    // is printed if the check fails.
    int pixel = bitmap.getPixel(bar.getWidth() / 80, bar.getHeight() / 2);
    assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 200 && Color.red(pixel) < 100);
    view.findViewById(R.id.btnUnbind).performClick();
    // Unbinding clears the device name to an empty string.
    assertEquals("", deviceName());

    // the road stops moving once the screen is gone
    path.setState(PathView.PathState.FORWARD);
    ValueAnimator road = (ValueAnimator) field(path, "forwardAnimator");
    // setState(FORWARD) must start forwardAnimator at once, before the fragment is removed.
    assertTrue(road.isStarted());
    activity.getSupportFragmentManager().beginTransaction()
        .remove(activity.getSupportFragmentManager().getFragments().get(0)).commitNow();
    assertFalse(road.isStarted());
  }

  private EditText input(int id) {
    return activity.findViewById(id);
  }

  @Test
  public void settingsAreStoredAndShownAgain() {
    view.findViewById(R.id.btnSetting).performClick();
    input(R.id.etLoopCount).setText("3");
    input(R.id.etAttentionCount).setText("40");
    activity.findViewById(R.id.rlConfirm).performClick();
    // Confirming closes the dialog, so its confirm button is no longer in the activity.
    assertNull(activity.findViewById(R.id.rlConfirm));
    // Settings live in the data preferences file under loopCount and attentionMin. A missing key
    // reads as the default 0.
    SharedPreferences preferences = activity.getSharedPreferences("data", 0);
    assertEquals(3, preferences.getInt("loopCount", 0));
    assertEquals(40, preferences.getInt("attentionMin", 0));

    view.findViewById(R.id.btnSetting).performClick();
    assertEquals("3", input(R.id.etLoopCount).getText().toString());
    assertEquals("40", input(R.id.etAttentionCount).getText().toString());
    // An empty loop count rejects the whole confirm: neither value changes, not even the valid
    // attention of 50.
    input(R.id.etLoopCount).setText("");
    input(R.id.etAttentionCount).setText("50");
    activity.findViewById(R.id.rlConfirm).performClick();
    assertEquals(3, preferences.getInt("loopCount", 0));
    assertEquals(40, preferences.getInt("attentionMin", 0));

    // a number past int's range is refused the same way
    view.findViewById(R.id.btnSetting).performClick();
    // 99999999999 is above Integer.MAX_VALUE (2147483647), so it cannot be read as an int and the
    // stored 3 stays.
    input(R.id.etLoopCount).setText("99999999999");
    activity.findViewById(R.id.rlConfirm).performClick();
    assertEquals(3, preferences.getInt("loopCount", 0));
  }

  /** Attention above the threshold keeps the round going; 35 ends it. */
  private void endRound() {
    send(0, 80);
    // After more than a second at attention 80, neither the next-round popup nor the result view
    // may appear yet.
    Await.pause(1100);
    assertNull(activity.findViewById(R.id.rlNext));
    assertNull(activity.findViewById(R.id.tvTime));
    // With attentionMin at 40, 35 falls below the threshold.
    send(0, 35);
  }

  @Test
  public void roundsEndAtTheAttentionThreshold() {
    // Two loops with a minimum of 40: the first round ends in the rlNext popup and the second in
    // the result view.
    activity.getSharedPreferences("data", 0).edit().putInt("loopCount", 2).putInt("attentionMin", 40).apply();
    // Attention 80 is advertised before binding, so the fragment starts from a value above the
    // threshold.
    send(0, 80);
    bind();
    endRound();
    Await.until(() -> activity.findViewById(R.id.rlNext) != null);
    assertNull(activity.findViewById(R.id.tvTime));
    // Attention goes back to 80 before the next round, so that round does not start from the last
    // value of 35.
    send(0, 80);
    activity.findViewById(R.id.rlNext).performClick();
    assertNull(activity.findViewById(R.id.rlNext));
    endRound();
    Await.until(() -> activity.findViewById(R.id.tvTime) != null);
    // The result view shows the attention_value label followed by the final attention, 35.
    assertNotNull(Views.withText(activity.findViewById(android.R.id.content), activity.getString(R.string.attention_value) + 35));
    activity.findViewById(R.id.rlFinish).performClick();
    assertNull(activity.findViewById(R.id.tvTime));

    // stop in the first popup goes straight to the result
    send(0, 80);
    bind();
    endRound();
    Await.until(() -> activity.findViewById(R.id.rlStop) != null);
    activity.findViewById(R.id.rlStop).performClick();
    assertNull(activity.findViewById(R.id.rlStop));
    assertNotNull(activity.findViewById(R.id.tvTime));
  }
}
