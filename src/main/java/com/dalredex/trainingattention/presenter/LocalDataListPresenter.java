package com.dalredex.trainingattention.presenter;

import com.dalredex.trainingattention.bean.FileItem;
import com.dalredex.trainingattention.base.Wrapper;
import com.dalredex.trainingattention.contract.FileQueryContract.FileQueryListener;
import com.dalredex.trainingattention.util.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 查询本地保存文件，业务操作
 */
public class LocalDataListPresenter extends Wrapper<FileQueryListener> {
    public LocalDataListPresenter(FileQueryListener view) {
        super(view);
    }

    public void loadFiles() {
        //从本地指定目录读取文件
        File parentFile = new File(AppConfig.WAVE_DATA_DIR);
        // A missing directory sends no callback at all, not an empty list.
        if (parentFile.exists()) {
            // listFiles gives null when the path is not a readable directory; then, as for a
            // missing one, nothing is sent.
            File[] files = parentFile.listFiles();
            if (files == null) {
                return;
            }
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });

            List<FileItem> items = new ArrayList<>();
            for (File file : files) {
                FileItem item = new FileItem(file);
                items.add(item);
            }
            // Sorted oldest first above, so the newest recording comes first.
            Collections.reverse(items);
            if (hasView()) {
                view.onFilesLoaded(items);
            }
        }
    }
}
