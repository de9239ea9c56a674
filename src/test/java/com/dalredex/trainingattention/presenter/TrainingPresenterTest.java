/*
 * Checks that TrainingPresenter speaks the left-turn instruction and then turns a left-turn car
 * order from the headband into exactly one turnEyeLeft call on the view. A dynamic proxy
 * implements the view and logs each call as its method name plus its arguments, so tests wait on
 * strings such as highlightDirection[0]. setUp selects the scanned headband and waits for the
 * first direction highlight; tearDown resets the presenter after each test.
 */
package com.dalredex.trainingattention.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.base.DeviceScanner;
import com.dalredex.trainingattention.contract.AttentionContract;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

import standin.EegHeadband;
import testutil.Await;
import testutil.Headbands;

@RunWith(RobolectricTestRunner.class)
public class TrainingPresenterTest {
  /**
   * Synchronized because callbacks may arrive off the test thread while Await polls the list.
   */
  private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
  private final Application app = RuntimeEnvironment.getApplication();
  private EegHeadband headband;
  private TrainingPresenter presenter;

  @Before
  public void setUp() {
    Headbands.startScan();
    headband = Headbands.scanned("EEG-T1", "AA:00:00:00:04:01");
    SpeechSynthesizer.createSynthesizer(app, null);
    AttentionContract.AttentionView view = (AttentionContract.AttentionView) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {AttentionContract.AttentionView.class},
        (proxy, method, args) -> {
          // The name is followed by Arrays.toString of the arguments, so a call with 0 becomes
          // highlightDirection[0]. Methods with no arguments get null args and log the bare name,
          // such as turnEyeLeft.
          calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
          // Every proxied call returns null, which fits the void view methods used here.
          return null;
        });
    presenter = new TrainingPresenter(app, view);
    presenter.selectDevice(DeviceScanner.getInstance().getPackage(headband.getMac()).getDevice());
    // highlightDirection[0] signals that selecting the device has finished.
    Await.until(() -> calls.contains("highlightDirection[0]"));
  }

  @After
  public void tearDown() {
    // Runs after every test so training started in one test does not carry into the next.
    presenter.resetState();
  }

  private void awaitLeftTurn() {
    // Car order 2 is a left turn (CarFragmentTest maps it to PathState.LEFT); the presenter
    // confirms it with the left_turn_success message.
    headband.setCarOrder(2);
    Headbands.advertise(headband);
    Await.until(() -> calls.contains("showMessage[" + app.getString(R.string.left_turn_success) + "]"));
  }

  @Test
  public void spokenInstructionStartsTurnDetection() {
    presenter.startTraining(1);
    Await.until(() -> calls.contains("setBackArrowVisible[false]"));
    presenter.showInstruction(1);
    // Gives the instruction time to be spoken before the spoken-text list is read.
    Await.pause(300);
    List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    // The instruction must be the second-to-last spoken text, and no turn is counted before the
    // headband reports one.
    assertTrue(spoken.toString(), spoken.get(spoken.size() - 2).startsWith("左转的要点是"));
    assertTrue(!calls.contains("turnEyeLeft"));

    awaitLeftTurn();
    assertTrue(calls.contains("turnEyeLeft"));
  }

  @Test
  public void restartedTurnTrainingCountsEachTurnOnce() {
    presenter.startTraining(1);
    Await.pause(300);
    // Starting the same training twice must still give only one turnEyeLeft for one turn.
    presenter.startTraining(1);
    Await.pause(300);
    awaitLeftTurn();
    // Extra time for a duplicated turnEyeLeft to arrive before the calls are counted.
    Await.pause(500);
    assertEquals(1, Collections.frequency(calls, "turnEyeLeft"));
  }
}
