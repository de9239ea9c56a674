/*
 * Lists the files in the hard-disk data directory and hands them to the listener as FileItem
 * objects, newest first. Nothing is sent when the directory is missing or cannot be listed, so the
 * view keeps whatever it showed before.
 */
package com.dalredex.trainingattention.presenter;

import android.util.Log;

import com.dalredex.trainingattention.bean.FileItem;
import com.dalredex.trainingattention.base.Wrapper;
import com.dalredex.trainingattention.contract.FileSelectContract.FileSelectListener;
import com.dalredex.trainingattention.util.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataListPresenter extends Wrapper<FileSelectListener> {
    public DataListPresenter(FileSelectListener view) {
        super(view);
    }

    public void loadFiles() {
        File parentFile = new File(AppConfig.HARD_DISK_DIR);
        if (parentFile.exists()) {
            // Null if the path is not a readable directory; then, as for a missing one, nothing is
            // sent.
            File[] files = parentFile.listFiles();
            if (files == null) {
                return;
            }
            Log.d("DataListPresenter","size=" + files.length);
            // Sorts by modification time, oldest first; files with equal times keep the order
            // listFiles gave, since Arrays.sort on objects is stable.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });

            List<FileItem> list = new ArrayList<>();
            for (File file : files) {
                FileItem fileItem = new FileItem(file);
                list.add(fileItem);
            }

            // Sorted oldest first above, so the newest file comes first.
            Collections.reverse(list);

            // The list is built even when no view is attached, but it is delivered only to an
            // attached one.
            if (hasView()) {
                view.onFilesSelected(list);
            }
        }
    }
}
