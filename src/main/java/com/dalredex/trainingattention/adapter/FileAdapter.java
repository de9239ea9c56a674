/*
 * Fills one row of a file list with the name of the wrapped file; FileItem.getName supplies the
 * text from the underlying File.
 */
package com.dalredex.trainingattention.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.bean.FileItem;

import java.util.List;

/**
 * 文件列表，每行显示文件名
 */
public class FileAdapter extends BaseQuickAdapter<FileItem> {

    public FileAdapter(int layoutResId, List<FileItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(View itemView, FileItem item) {
        ((TextView) itemView.findViewById(R.id.tvName)).setText(item.getName());
    }
}
