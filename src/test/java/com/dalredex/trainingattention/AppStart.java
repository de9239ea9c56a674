/*
 * The order of answers follows the prompts MainActivity raises: the Bluetooth enable result, then
 * the location grant (request 1) with the dialog that follows it dismissed, then the storage grant
 * (request 2). Each tab gets a few advertisement rounds before its capture.
 */
package com.dalredex.trainingattention;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalredex.trainingattention.view.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.EegHeadband;
import testutil.Await;
import testutil.Prompts;

/**
 * Starts the app in its host, Robolectric, as a user would: one headband stand-in advertising
 * nearby, the launcher screen, then the main screen with its prompts answered, and each tab in
 * turn. It prints what each tab shows and writes a screenshot of it under target/screenshots.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

  @Test
  public void start() throws Exception {
    // The BLE feature flag is set before any activity is built; without it, MainActivity shows a
    // toast and finishes.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    // The readings are set on the headband before any screen exists.
    EegHeadband headband = new EegHeadband("EEG-HEADBAND", "C0:FF:EE:00:00:01");
    headband.setBattery(87);
    headband.setAttention(64);
    headband.setCarOrder(1);

    WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    show("Welcome", welcome);
    // Idling the main looper for two seconds lets the welcome screen's delayed start happen. Its
    // Intent is then used to build MainActivity.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();

    // Bluetooth is off: the user turns it on, then allows location and storage
    ShadowActivity.IntentForResult enable = shadowOf(main).getNextStartedActivityForResult();
    // The adapter is enabled before RESULT_OK is delivered, so the activity finds Bluetooth on
    // when it handles the result.
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    shadowOf(main).receiveResult(enable.intent, Activity.RESULT_OK, null);
    Prompts.grant(main, 1, Manifest.permission.ACCESS_FINE_LOCATION);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    Prompts.grant(main, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    // Parallel arrays: names[i] labels the output and screenshot for tabs[i].
    int[] tabs = {R.id.llFirst, R.id.llSecond, R.id.llThree, R.id.llFour};
    String[] names = {"Tab 1", "Tab 2", "Tab 3", "Tab 4"};
    for (int i = 0; i < tabs.length; i++) {
      main.findViewById(tabs[i]).performClick();
      // Three advertisements, 500 ms apart, let scan results reach the tab before it is captured.
      for (int n = 0; n < 3; n++) {
        headband.advertise();
        Await.pause(500);
      }
      show(names[i], main);
    }
  }

  /**
   * Forces an exact 720x1280 measure and layout so the decor view has a size to draw at. The file
   * name replaces spaces, so "Tab 1" becomes Tab-1.png.
   */
  private static void show(String name, Activity activity) throws Exception {
    View root = activity.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 720, 1280);
    System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
    print(root, "  ");
    Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File dir = new File("target/screenshots");
    // mkdirs is a no-op when the folder already exists.
    dir.mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(dir, name.replace(' ', '-') + ".png"))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  /** Prints the shown texts, a list's rows one line each. */
  private static void print(View view, String indent) {
    // Invisible and gone views are skipped together with all of their children.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // An empty TextView prints nothing, because TextView is not a ViewGroup and falls through both
    // branches.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(indent + ((TextView) view).getText());
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      StringBuilder row = new StringBuilder();
      for (int i = 0; i < group.getChildCount(); i++) {
        View child = group.getChildAt(i);
        // Each direct child of a RecyclerView is one row, flattened into a single line. The
        // builder is reset so rows do not run together.
        if (view instanceof RecyclerView) {
          System.out.println(indent + "- " + rowText(child, row));
          row.setLength(0);
        } else {
          print(child, indent);
        }
      }
    }
  }

  /**
   * Appends every TextView's text depth-first, each followed by two spaces, and returns the
   * trimmed result; for example "EEG" and "AA:01" give "EEG  AA:01". Visibility is not checked
   * here.
   */
  private static String rowText(View view, StringBuilder text) {
    if (view instanceof TextView) {
      text.append(((TextView) view).getText()).append("  ");
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        rowText(((ViewGroup) view).getChildAt(i), text);
      }
    }
    return text.toString().trim();
  }
}
