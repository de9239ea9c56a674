/*
 * Shows two file lists, exports and recordings, plus rows that open the teaching and settings
 * screens. Two presenters are created with this fragment as their listener. Results arriving
 * through onFilesSelected fill the exports list, and those through onFilesLoaded fill the
 * recordings list. loadFiles asks both presenters to reload; this happens on start and whenever
 * the tab is reselected or shown again. EventBus events trigger a single reload: an ExportSettings
 * event goes through dataListPresenter and a DeviceSettings event through localDataListPresenter.
 */
package com.dalredex.trainingattention.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.adapter.FileAdapter;
import com.dalredex.trainingattention.base.BaseFragment;
import com.dalredex.trainingattention.bean.FileItem;
import com.dalredex.trainingattention.contract.FileQueryContract;
import com.dalredex.trainingattention.contract.FileSelectContract;
import com.dalredex.trainingattention.presenter.DataListPresenter;
import com.dalredex.trainingattention.presenter.LocalDataListPresenter;
import com.dalredex.trainingattention.setting.DeviceSettings;
import com.dalredex.trainingattention.setting.ExportSettings;
import com.dalredex.trainingattention.util.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的：训练教学、设置，以及导出的硬盘数据和保存的波形两个文件列表
 */
public class MyFragment extends BaseFragment implements FileSelectContract.FileSelectListener,
        FileQueryContract.FileQueryListener {
    @BindView(R.id.rlTeaching)
    RelativeLayout rlTeaching;
    @BindView(R.id.rlSetting)
    RelativeLayout rlSetting;
    @BindView(R.id.rvExports)
    RecyclerView rvExports;
    @BindView(R.id.rvRecordings)
    RecyclerView rvRecordings;
    private DataListPresenter dataListPresenter;
    private LocalDataListPresenter localDataListPresenter;
    private List<FileItem> exports = new ArrayList<>();
    private List<FileItem> recordings = new ArrayList<>();
    private FileAdapter exportAdapter;
    private FileAdapter recordingAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void initView() {
        dataListPresenter = new DataListPresenter(this);
        localDataListPresenter = new LocalDataListPresenter(this);
        exportAdapter = fileList(rvExports, exports);
        recordingAdapter = fileList(rvRecordings, recordings);
    }

    /**
     * Builds one FileAdapter over the given list and attaches it to the RecyclerView. files is
     * final so the click handler can read it. Since the adapter holds the same list, a click
     * position indexes it directly and the tapped file is opened with FileUtils.openFile.
     */
    private FileAdapter fileList(RecyclerView recyclerView, final List<FileItem> files) {
        FileAdapter adapter = new FileAdapter(R.layout.viewholder_item_file, files);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FileUtils.openFile(getContext(), files.get(position).getFile());
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    @Override
    public void initData() {
        rlTeaching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), TeachingActivity.class));
            }
        });
        rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SettingActivity.class));
            }
        });
        // Registered here and unregistered in onDestroyView; the pair must stay balanced, since
        // EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        loadFiles();
    }

    private void loadFiles() {
        dataListPresenter.loadFiles();
        localDataListPresenter.loadFiles();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes, so no more events arrive once the lists are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 硬盘数据导出完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExported(ExportSettings event) {
        // Delivered on the main thread, so the list update that follows runs on the UI thread;
        // only the arrival of the event matters, not its contents.
        dataListPresenter.loadFiles();
    }

    /**
     * 实时波形保存完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordingSaved(DeviceSettings event) {
        localDataListPresenter.loadFiles();
    }

    /**
     * 再次点击本标签：重新读取文件列表
     */
    @Override
    public void onTabReselected() {
        loadFiles();
    }

    /**
     * 重新显示：重新读取文件列表
     */
    @Override
    public void onTabShownAgain() {
        loadFiles();
    }

    @Override
    public void onFilesSelected(List<FileItem> files) {
        // Each callback refills only its own list in place and then notifies that list's adapter.
        exports.clear();
        exports.addAll(files);
        exportAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFilesLoaded(List<FileItem> files) {
        recordings.clear();
        recordings.addAll(files);
        recordingAdapter.notifyDataSetChanged();
    }
}
