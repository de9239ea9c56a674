package testutil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

/** Answers the system's permission prompts as a user would. */
public final class Prompts {
  private Prompts() {
  }

  /**
   * Grants the activity's latest permission request, which must be this one, and hands the answer
   * back the way Android does (clearing the pending request first).
   */
  public static void grant(Activity activity, int requestCode, String permission) {
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertEquals(requestCode, request.requestCode);
    // Only the first requested name is checked, and a single result goes back for the whole names
    // array.
    assertEquals(permission, request.requestedPermissions[0]);
    // The grant comes before the callback runs, so a permission check inside the callback already
    // passes.
    shadowOf(activity.getApplication()).grantPermissions(permission);
    Intent answer = new Intent();
    answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions);
    answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_GRANTED});
    try {
      // dispatchRequestPermissionsResult is not public, so it is reached by reflection.
      Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
      dispatch.setAccessible(true);
      dispatch.invoke(activity, requestCode, answer);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
