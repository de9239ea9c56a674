/*
 * Checks that each presenter lists only its own folder and reports nothing when the folder is
 * missing or is a plain file. Both presenters report into one shared names list, so it is cleared
 * between loads that must be told apart.
 */
package com.dalredex.trainingattention.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalredex.trainingattention.bean.FileItem;
import com.dalredex.trainingattention.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import testutil.Storage;

@RunWith(RobolectricTestRunner.class)
public class DataListPresenterTest {
  private final List<String> names = new ArrayList<>();

  /**
   * Receives the file list from either presenter and records only the file names.
   */
  private void collect(List<FileItem> files) {
    for (FileItem file : files) {
      names.add(file.getName());
    }
  }

  /**
   * Deletes the entries one level deep and then the folder. A folder that still holds a subfolder
   * stays in place.
   */
  private static void clear(String path) {
    File dir = new File(path);
    File[] files = dir.listFiles();
    if (files != null) {
      for (File file : files) {
        file.delete();
      }
    }
    dir.delete();
  }

  @Test
  public void eachListShowsItsOwnFolderAndAMissingOrUnreadableFolderNothing() throws Exception {
    Storage.useAppFolders();
    clear(AppConfig.HARD_DISK_DIR);
    clear(AppConfig.WAVE_DATA_DIR);
    DataListPresenter exports = new DataListPresenter(this::collect);
    LocalDataListPresenter recordings = new LocalDataListPresenter(this::collect);
    exports.loadFiles();
    recordings.loadFiles();
    assertTrue(names.isEmpty());

    // a file where the folder belongs cannot be listed
    new File(AppConfig.HARD_DISK_DIR).getParentFile().mkdirs();
    // createNewFile must return true, which proves a plain file now sits where the folder belongs.
    assertTrue(new File(AppConfig.HARD_DISK_DIR).createNewFile());
    assertTrue(new File(AppConfig.WAVE_DATA_DIR).createNewFile());
    exports.loadFiles();
    recordings.loadFiles();
    assertTrue(names.isEmpty());
    // The plain files are removed so that mkdirs below can create real folders.
    new File(AppConfig.HARD_DISK_DIR).delete();
    new File(AppConfig.WAVE_DATA_DIR).delete();

    new File(AppConfig.HARD_DISK_DIR).mkdirs();
    new File(AppConfig.WAVE_DATA_DIR).mkdirs();
    assertTrue(new File(AppConfig.HARD_DISK_DIR + "/export.xlsx").createNewFile());
    assertTrue(new File(AppConfig.WAVE_DATA_DIR + "/recording.xlsx").createNewFile());
    exports.loadFiles();
    assertEquals(List.of("export.xlsx"), names);
    // Cleared so the second assertion sees only what the recordings presenter reported.
    names.clear();
    recordings.loadFiles();
    assertEquals(List.of("recording.xlsx"), names);
  }
}
