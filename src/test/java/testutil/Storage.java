package testutil;

import com.dalredex.trainingattention.util.AppConfig;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * AppConfig fixes its folders once per JVM, while Robolectric gives each test new storage: this
 * points the test's external storage back at the folders AppConfig fixed.
 */
public final class Storage {
  private Storage() {
  }

  public static void useAppFolders() {
    // HARD_DISK_DIR lies two folders below the storage root: root/a/b gives root back.
    ShadowEnvironment.setExternalStorageDirectory(new File(AppConfig.HARD_DISK_DIR).getParentFile().getParentFile().toPath());
  }
}
