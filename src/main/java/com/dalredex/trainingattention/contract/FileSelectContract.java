/*
 * Callback that receives the files chosen from the hard-disk export list.
 */
package com.dalredex.trainingattention.contract;

import com.dalredex.trainingattention.bean.FileItem;

import java.util.List;

/**
 * 硬盘数据导出文件列表
 */
public interface FileSelectContract {
    interface FileSelectListener {
        void onFilesSelected(List<FileItem> files);
    }
}
