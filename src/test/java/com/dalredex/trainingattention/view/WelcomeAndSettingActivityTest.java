/*
 * Checks the two simple screens: WelcomeActivity shows the version and after a delay starts
 * MainActivity and finishes, and SettingActivity shows the same version, opens an about dialog,
 * answers the update row with a toast and finishes from its back button.
 */
package com.dalredex.trainingattention.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dalredex.trainingattention.MainActivity;
import com.dalredex.trainingattention.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAndSettingActivityTest {

  @Test
  public void welcomeShowsTheVersionThenLeadsToMain() {
    WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    // The version text is the version_value resource formatted with "1.0.0".
    assertEquals(activity.getString(R.string.version_value, "1.0.0"),
        ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());
    // Advances the main looper by two seconds so work posted with a delay up to that long runs;
    // MainActivity is expected only after it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void settingsShowVersionAboutAndUpdate() {
    SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    assertEquals(activity.getString(R.string.version_value, "1.0.0"),
        ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());

    activity.findViewById(R.id.rlAboutUs).performClick();
    AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
    // The about dialog's message view holds the about_msg text.
    assertEquals(activity.getString(R.string.about_msg),
        ((TextView) about.findViewById(android.R.id.message)).getText().toString());

    activity.findViewById(R.id.rlUpdate).performClick();
    // The toast text is compared literally, not through a resource.
    assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

    activity.findViewById(R.id.ivBack).performClick();
    // The back arrow finishes the settings screen.
    assertTrue(activity.isFinishing());
  }
}
