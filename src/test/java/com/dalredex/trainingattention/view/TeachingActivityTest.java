package com.dalredex.trainingattention.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.ui.EyeView;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import standin.EegHeadband;
import testutil.Await;
import testutil.Headbands;
import testutil.Views;

@RunWith(RobolectricTestRunner.class)
public class TeachingActivityTest {
  private EegHeadband headband;
  private ActivityController<TeachingActivity> controller;
  private TeachingActivity activity;

  @Before
  public void setUp() {
    Headbands.startScan();
    // Two headbands are scanned so the chooser lists at least two rows and the search has one to
    // filter out.
    headband = Headbands.scanned("EEG-TEACH1", "AA:00:00:00:05:01");
    Headbands.scanned("EEG-OTHER2", "AA:00:00:00:05:02");
    controller = Robolectric.buildActivity(TeachingActivity.class);
    // The synthesizer is created on the activity before setup() runs it through its lifecycle.
    SpeechSynthesizer.createSynthesizer(controller.get(), null);
    activity = controller.setup().get();
  }

  @After
  public void tearDown() {
    controller.pause().stop().destroy();
  }

  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private void setCarOrder(int order) {
    // A changed value only reaches the app once the headband is advertised again.
    headband.setCarOrder(order);
    Headbands.advertise(headband);
  }

  private void awaitToast(int stringId) {
    Await.until(() -> ShadowToast.showedToast(activity.getString(stringId)));
  }

  private List<String> spoken() {
    // Reads the text spoken by the most recently created TextToSpeech instance.
    return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
  }

  /** The eye's latest turn animation. */
  private Object eyeAnimation() throws Exception {
    // Tests compare the returned object by identity, so a new turn animation shows up as a
    // different object.
    Field animator = EyeView.class.getDeclaredField("animator");
    animator.setAccessible(true);
    return animator.get(activity.findViewById(R.id.ev));
  }

  private void pickDevice() {
    activity.findViewById(R.id.btnChoose).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    RecyclerView list = dialog.findViewById(R.id.rvList);
    assertTrue(list.getAdapter().getItemCount() >= 2);
    ((SearchView) dialog.findViewById(R.id.svSearch)).setQuery("teach", false);
    assertEquals(1, list.getAdapter().getItemCount());
    // The RecyclerView needs a layout pass before getChildAt returns a row.
    Views.layout(list);
    View row = list.getChildAt(0);
    assertEquals(headband.getMac(), ((TextView) row.findViewById(R.id.tvMac)).getText().toString());
    row.performClick();
    // Tapping a row both chooses the device and closes the dialog.
    assertTrue(!dialog.isShowing());
    awaitFirstReading();
  }

  /**
   * A real prompt takes seconds to speak, and the presenter's first reading arrives meanwhile; the
   * stand-in speaks at once, so the main looper (which ends the prompt) waits for that reading.
   */
  private void awaitFirstReading() {
    try {
      Field presenter = TeachingActivity.class.getDeclaredField("presenter");
      presenter.setAccessible(true);
      Object training = presenter.get(activity);
      Field reading = training.getClass().getDeclaredField("currentPackage");
      reading.setAccessible(true);
      // Polls every 10 ms for up to 10 seconds; on timeout it returns without failing, leaving
      // later assertions to fail.
      long end = System.currentTimeMillis() + 10000;
      while (reading.get(training) == null && System.currentTimeMillis() < end) {
        Thread.sleep(10);
      }
    } catch (ReflectiveOperationException | InterruptedException e) {
      // Reflection failures and interrupts become an AssertionError so the test fails at this
      // point.
      throw new AssertionError(e);
    }
  }

  @Test
  public void pickingADeviceStartsLeftRightTraining() {
    pickDevice();
    assertEquals(activity.getString(R.string.left_and_right_training), text(R.id.tvTitle));
    assertEquals(activity.getString(R.string.current_device) + "EEG-TEACH1", text(R.id.tvDeviceName));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.ivLeft).getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.ivRight).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.btnChoose).getVisibility());
  }

  @Test
  public void leftTurnThenReturnStartsTheNextRound() throws Exception {
    pickDevice();
    // The spoken start prompt marks the training as running before the car order changes.
    Await.until(() -> spoken().contains("开始左右转训练"));
    // Snapshot of the animator before the turn, to show that the turn replaces it.
    Object still = eyeAnimation();
    // Car order 2 is a left turn, 0 a return and 3 a right turn, as the awaited toasts show.
    setCarOrder(2);
    awaitToast(R.string.left_turn_success);
    Object turned = eyeAnimation();
    // The left turn must have created a new, non-null animation.
    assertTrue(turned != null && turned != still);
    setCarOrder(0);
    awaitToast(R.string.return_success);
    setCarOrder(3);
    awaitToast(R.string.right_turn_success);
    // The right turn of the next round starts another animation again.
    assertTrue(eyeAnimation() != turned);
  }

  @Test
  public void backTrainingIsChosenFromTheList() {
    pickDevice();
    activity.findViewById(R.id.tvChoose).performClick();
    View content = activity.findViewById(android.R.id.content);
    // Picks the back entry from the training list; the list closing is shown by its title text
    // being gone.
    Views.withText(content, activity.getString(R.string.back)).performClick();
    assertNull(Views.withText(content, activity.getString(R.string.training_project)));
    assertEquals(activity.getString(R.string.back_training), text(R.id.tvTitle));
    Await.until(() -> spoken().contains("开始倒退训练"));
    // Car order 6 completes the back movement.
    setCarOrder(6);
    awaitToast(R.string.back_success);
  }

  @Test
  public void attentionTrainingEndsWithTheResultPopup() {
    pickDevice();
    // Attention 80 is advertised before restarting so the first value shown is known.
    headband.setAttention(80);
    Headbands.advertise(headband);
    activity.findViewById(R.id.btnRestart).performClick();
    View content = activity.findViewById(android.R.id.content);
    Await.until(() -> content.findViewById(R.id.ivPic) != null);
    // The picture must stay for at least nine seconds before it is removed.
    Await.pause(9000);
    assertNotNull(content.findViewById(R.id.ivPic));
    Await.until(() -> content.findViewById(R.id.ivPic) == null);
    String attention = activity.getString(R.string.attention_value);
    Await.until(() -> text(R.id.tvAttention).equals(attention + 80));
    // Dropping attention to 25 ends the training and shows the result popup.
    headband.setAttention(25);
    Headbands.advertise(headband);
    Await.until(() -> content.findViewById(R.id.tvTime) != null);
    View popup = content.findViewById(R.id.tvTime).getRootView();
    String time = ((TextView) content.findViewById(R.id.tvTime)).getText().toString();
    // The time text is cost_time followed by a whole number of at least 1 without a leading zero
    // and the fixed suffix, so a zero time fails.
    assertTrue(time, time.matches(activity.getString(R.string.cost_time) + "[1-9]\\d*秒"));
    // The popup shows the last attention value, 25, not the 80 shown earlier.
    assertNotNull(Views.withText(popup, attention + 25));
  }

  /** Switching to left/right training stops the attention loop: a later low attention shows no result. */
  @Test
  public void switchingTrainingStopsTheAttentionLoop() {
    pickDevice();
    headband.setAttention(80);
    Headbands.advertise(headband);
    activity.findViewById(R.id.btnRestart).performClick();
    String attention = activity.getString(R.string.attention_value);
    Await.until(() -> text(R.id.tvAttention).equals(attention + 80));
    activity.findViewById(R.id.tvChoose).performClick();
    View content = activity.findViewById(android.R.id.content);
    Views.withText(content, activity.getString(R.string.left_and_right)).performClick();
    // Gives the switch to left/right training time to take effect before the low attention is
    // sent.
    Await.pause(1500);
    headband.setAttention(25);
    Headbands.advertise(headband);
    // Three seconds without a tvTime view means no result popup appeared.
    Await.pause(3000);
    assertNull(content.findViewById(R.id.tvTime));
    assertEquals(activity.getString(R.string.left_and_right_training), text(R.id.tvTitle));
  }

  @Test
  public void instructionButtonsSpeakTheirInstructions() {
    pickDevice();
    activity.findViewById(R.id.btnPlayLeft).performClick();
    // Entries may be null, so they are skipped before the prefix check.
    Await.until(() -> spoken().stream().anyMatch(t -> t != null && t.startsWith("左转的要点是")));
    activity.findViewById(R.id.btnPlayRight).performClick();
    Await.until(() -> spoken().stream().anyMatch(t -> t != null && t.startsWith("右转的要点是")));
    activity.findViewById(R.id.btnPlayMiddle).performClick();
    Await.until(() -> spoken().stream().anyMatch(t -> t != null && t.startsWith("倒退的要点是")));
  }

  /** Whether this arrow alone shows its selected image. */
  private boolean selected(int selected) {
    // Each row is {arrow view, plain image, selected image}.
    int[][] arrows = {{R.id.ivTop, R.drawable.ic_top, R.drawable.ic_top_select},
        {R.id.ivLeft, R.drawable.ic_left, R.drawable.ic_left_select},
        {R.id.ivRight, R.drawable.ic_right, R.drawable.ic_right_select},
        {R.id.ivBottom, R.drawable.ic_bottom, R.drawable.ic_bottom_select}};
    for (int[] arrow : arrows) {
      ImageView view = activity.findViewById(arrow[0]);
      // The arrow asked for must show its selected image and all three others their plain one; for
      // ivLeft that is ic_left_select with ic_top, ic_right and ic_bottom.
      int expected = arrow[0] == selected ? arrow[2] : arrow[1];
      // The shadow drawable records the resource ID it was built from, which identifies the image
      // shown.
      if (shadowOf(view.getDrawable()).getCreatedFromResId() != expected) {
        return false;
      }
    }
    return true;
  }

  @Test
  public void arrowsFollowTheCarOrder() {
    pickDevice();
    // Pairs of {car order, arrow expected}; orders 1 and 0 both select the top arrow, and the run
    // ends on 0 to show the arrows fall back to it.
    int[][] cases = {{1, R.id.ivTop}, {4, R.id.ivLeft}, {5, R.id.ivRight}, {6, R.id.ivBottom}, {0, R.id.ivTop}};
    for (int[] c : cases) {
      setCarOrder(c[0]);
      Await.until(() -> selected(c[1]));
    }
  }
}
