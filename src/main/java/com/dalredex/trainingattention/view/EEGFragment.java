/*
 * Drives the EEG capture screen by passing user actions to an EEGReadPresenter and showing what
 * comes back through the EegView methods below. initView builds the presenter, the EcgChart
 * wrapper around the line chart and the device list adapter. initData then wires the search box,
 * list taps, scale spinner and buttons to presenter or chart calls and starts collection, so
 * initView has to run first. Device lists, titles, tips and waveform samples arrive through the
 * view methods and update the widgets. Collection stops when the fragment is hidden or its view is
 * destroyed, and starts again when its tab is shown again.
 */
package com.dalredex.trainingattention.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.adapter.DeviceAdapter;
import com.dalredex.trainingattention.base.BaseFragment;
import com.dalredex.trainingattention.contract.EegContract;
import com.dalredex.trainingattention.presenter.EEGReadPresenter;
import com.dalredex.trainingattention.ui.EcgChart;
import com.dalredex.trainingattention.ui.VoltageScale;
import com.dalredex.trainingattention.util.ToastUtil;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

/**
 * 脑电采集页：设备列表、连接、实时脑电图、计时和保存
 */
public class EEGFragment extends BaseFragment implements EegContract.EegView {
    @BindView(R.id.svSearch)
    SearchView svSearch;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.spScale)
    Spinner spScale;
    @BindView(R.id.chart)
    LineChart chart;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.btnOpen)
    Button btnOpen;
    @BindView(R.id.btnDisconnect)
    Button btnDisconnect;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    private EEGReadPresenter presenter;
    private EcgChart ecgChart;
    private DeviceAdapter deviceAdapter;
    /**
     * Backing list shared with deviceAdapter. It is only refilled in place, so the adapter and the
     * click handler see the same entries and a tapped position maps straight to a device.
     */
    private List<EEGDevice> devices = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_eeg;
    }

    @Override
    public void initView() {
        presenter = new EEGReadPresenter(getContext(), this);
        ecgChart = new EcgChart(chart);
        deviceAdapter = new DeviceAdapter(R.layout.viewholder_item_scan_device, devices);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(deviceAdapter);
    }

    @Override
    public void initData() {
        deviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                presenter.connect(devices.get(position));
            }
        });
        svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                presenter.setFilter(query);
                // Returning false leaves the SearchView's default handling in place. The filter is
                // also applied on every text change below, so submit only sends the same text
                // again.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                presenter.setFilter(newText);
                return false;
            }
        });
        spScale.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is used as a VoltageScale ordinal, so the spinner entries
                // must list the scales in enum order. Position 2 selects VoltageScale.values()[2],
                // and an entry beyond the enum's size would throw ArrayIndexOutOfBoundsException.
                ecgChart.setVoltageScale(VoltageScale.values()[position]);
                ecgChart.redraw();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.saveRecording();
            }
        });
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.shareFile(getContext());
            }
        });
        btnDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.disconnect();
            }
        });
        // Collection starts only after every listener is attached.
        presenter.startCollect();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding stops collection; becoming visible again is handled by onTabShownAgain, not
        // here.
        if (hidden) {
            presenter.stopCollect();
        }
    }

    @Override
    public void onDestroyView() {
        // onHiddenChanged is not called when the view is destroyed, so collection is stopped and
        // the device disconnected here as well, before super.onDestroyView runs.
        presenter.stopCollect();
        presenter.disconnect();
        super.onDestroyView();
    }

    /**
     * 再次点击本标签：按当前过滤条件刷新设备列表
     */
    @Override
    public void onTabReselected() {
        // Sends the text currently in the search box again, converted from its CharSequence, so
        // the list is rebuilt with the same filter.
        presenter.setFilter(svSearch.getQuery().toString());
    }

    /**
     * 重新显示：恢复设备列表的更新
     */
    @Override
    public void onTabShownAgain() {
        presenter.startCollect();
    }

    @Override
    public void showDevices(List<EEGDevice> devices) {
        // Clears and refills the shared list instead of replacing the reference, then notifies the
        // adapter; an empty input leaves the list empty.
        this.devices.clear();
        this.devices.addAll(devices);
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void showTip(String tip) {
        // Tips are shown in the tvTime label.
        tvTime.setText(tip);
    }

    @Override
    public void showWaveform(double[] data) {
        // Each batch is appended to what is already on the chart, then applyData is called to show
        // it.
        ecgChart.appendSamples(data);
        ecgChart.applyData();
    }

    @Override
    public void resetView() {
        // resetView and clearView do the same here: clear the samples and apply the now empty
        // data.
        ecgChart.clearSamples();
        ecgChart.applyData();
    }

    @Override
    public void clearView() {
        ecgChart.clearSamples();
        ecgChart.applyData();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void showLoading() {
        pbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        pbLoading.setVisibility(View.GONE);
    }
}
