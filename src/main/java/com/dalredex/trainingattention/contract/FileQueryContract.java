/*
 * Callback that receives the list of locally saved waveform files once they have been gathered.
 */
package com.dalredex.trainingattention.contract;

import com.dalredex.trainingattention.bean.FileItem;

import java.util.List;

/**
 * 本地保存的波形文件列表
 */
public interface FileQueryContract {
    interface FileQueryListener {
        void onFilesLoaded(List<FileItem> files);
    }
}
