/*
 * Car-training tab: it lists scanned devices, filtered by the search box through
 * DeviceListPresenter, and tapping one binds it and starts the rounds. Packages from the bound
 * device then arrive through onPackageFound, which moves the road view by car order and the bar by
 * attention. A round ends the first time attention falls to the minimum or below; the popups then
 * offer the next round or a result that covers all rounds. Round count and minimum are read from
 * shared preferences, where the settings popup writes them, when rounds start.
 */
package com.dalredex.trainingattention.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.adapter.DeviceAdapter;
import com.dalredex.trainingattention.base.BaseFragment;
import com.dalredex.trainingattention.contract.ScanContract;
import com.dalredex.trainingattention.presenter.DeviceListPresenter;
import com.dalredex.trainingattention.ui.AttentionBarView;
import com.dalredex.trainingattention.ui.PathView;
import com.dalredex.trainingattention.ui.SettingPopup;
import com.dalredex.trainingattention.ui.SuccessFirstPagePopup;
import com.dalredex.trainingattention.ui.SuccessSecondPagePopup;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.eeg.EEGPackage;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 小车训练页：绑定设备后，道路跟随车指令，进度条跟随专注值；
 * 每轮在专注值降到设置的下限时结束，共进行设置的轮数
 */
public class CarFragment extends BaseFragment implements ScanContract.ScanView {
    @BindView(R.id.svSearch)
    SearchView svSearch;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.tvDevice)
    TextView tvDevice;
    @BindView(R.id.btnUnbind)
    Button btnUnbind;
    @BindView(R.id.btnSetting)
    Button btnSetting;
    @BindView(R.id.pathView)
    PathView pathView;
    @BindView(R.id.attentionBar)
    AttentionBarView attentionBar;
    /**
     * Presenter created in initView and used by every listener and lifecycle hook after that.
     */
    private DeviceListPresenter presenter;
    private DeviceAdapter deviceAdapter;
    /**
     * Backing list the adapter shows; onDevicesFound refills it in place rather than replacing it.
     */
    private List<EEGDevice> devices = new ArrayList<>();
    /**
     * Last state sent to the road view; it starts null so the first valid car order always reaches
     * the view.
     */
    private PathView.PathState pathState;
    /**
     * True while a round is waiting for attention to fall; cleared when a round ends and set again
     * for the next one.
     */
    private boolean roundRunning;
    private int round;
    private int loopCount;
    private int attentionMin;
    /**
     * Wall-clock start of the first round, used for the total time in the result.
     */
    private long roundsStart;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car;
    }

    @Override
    public void initView() {
        // The presenter is created before initData, which starts scanning through it.
        presenter = new DeviceListPresenter(this);
        deviceAdapter = new DeviceAdapter(R.layout.viewholder_item_scan_device, devices);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(deviceAdapter);
    }

    @Override
    public void initData() {
        deviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Binding and starting rounds happen on every tap, so tapping a device again
                // restarts from round 1.
                presenter.bindDevice(devices.get(position));
                startRounds();
            }
        });
        svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both submit and each text change reset the filter, so the list narrows as the
                // user types; returning false keeps SearchView's default handling.
                presenter.setFilter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                presenter.setFilter(newText);
                return false;
            }
        });
        btnUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.unbindDevice();
            }
        });
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPopup settingPopup = new SettingPopup(getActivity());
                settingPopup.setOnConfirmClickListener(new SettingPopup.ConfirmListener() {
                    @Override
                    public void onConfirm(int count, int attentionCount) {
                        // The values are saved and used only when startRounds next runs, so a
                        // round in progress keeps its old settings.
                        preferences().edit().putInt("loopCount", count).putInt("attentionMin", attentionCount).apply();
                    }
                });
                // XPopup shows the custom popup over the current activity.
                new XPopup.Builder(getActivity()).asCustom(settingPopup).show();
            }
        });
        // Scanning starts once the listeners are set, so the first results already have a working
        // list.
        presenter.startScan();
    }

    private SharedPreferences preferences() {
        // One private preferences file named "data" holds both settings; the popup callback and
        // startRounds read and write the same keys.
        return getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /**
     * 开始第一轮，轮数和专注值下限取自设置（未设置时与SettingPopup显示的一致）
     */
    private void startRounds() {
        // Defaults are 5 rounds and a minimum of 30 when nothing has been saved yet.
        loopCount = preferences().getInt("loopCount", 5);
        attentionMin = preferences().getInt("attentionMin", 30);
        round = 1;
        roundRunning = true;
        // Set only here, so the result time spans all rounds, including the time spent in the
        // popups between them.
        roundsStart = System.currentTimeMillis();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Scanning stops when the tab is hidden; onTabShownAgain starts it again.
        if (hidden) {
            presenter.stopScan();
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, which clears the bound views, so the presenter is
        // stopped while the views still exist.
        presenter.stopScan();
        presenter.reset();
        super.onDestroyView();
    }

    /**
     * 再次点击本标签：按当前过滤条件刷新设备列表
     */
    @Override
    public void onTabReselected() {
        // Applies the current search text again, which rebuilds the list from the latest scan
        // results.
        presenter.setFilter(svSearch.getQuery().toString());
    }

    /**
     * 重新显示：恢复设备列表的更新
     */
    @Override
    public void onTabShownAgain() {
        presenter.startScan();
    }

    @Override
    public void onDevicesFound(List<EEGDevice> devices) {
        // Clears and refills the same list the adapter holds, then notifies it, instead of handing
        // the adapter a new list.
        this.devices.clear();
        this.devices.addAll(devices);
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * 每秒收到绑定设备的最新数据
     */
    @Override
    public void onPackageFound(EEGPackage eegPackage) {
        if (eegPackage == null) {
            return;
        }
        // A car order outside 0 to 6 gives null, which leaves the road as it is while the bar
        // still updates.
        PathView.PathState state = pathStateOf(eegPackage.getCarOrder());
        // 只在状态改变时设置，使道路动画持续
        if (state != null && state != pathState) {
            pathState = state;
            pathView.setState(state);
        }
        // The bar follows attention even when no round is running.
        attentionBar.setAttention(eegPackage.getAttention());
        // With a minimum of 30, attention 30 or 25 ends the round, while 31 does not; roundRunning
        // is cleared first so later packages cannot open a second popup for the same round.
        if (roundRunning && eegPackage.getAttention() <= attentionMin) {
            roundRunning = false;
            // With 5 rounds, round 3 ending offers the next round, and round 5 ending goes
            // straight to the result.
            if (round < loopCount) {
                showNextPopup(eegPackage.getAttention());
            } else {
                showResultPopup(eegPackage.getAttention());
            }
        }
    }

    /**
     * 与训练页的箭头一致：0/1前进，2/4左转，3/5右转，6后退；0、4、5为停止的样式
     */
    private PathView.PathState pathStateOf(int carOrder) {
        // Any other value returns null, which callers treat as no change.
        switch (carOrder) {
            case 0:
                return PathView.PathState.FORWARD_STOP;
            case 1:
                return PathView.PathState.FORWARD;
            case 2:
                return PathView.PathState.LEFT;
            case 3:
                return PathView.PathState.RIGHT;
            case 4:
                return PathView.PathState.LEFT_STOP;
            case 5:
                return PathView.PathState.RIGHT_STOP;
            case 6:
                return PathView.PathState.BACK;
            default:
                return null;
        }
    }

    private void showNextPopup(final int attention) {
        SuccessFirstPagePopup popup = new SuccessFirstPagePopup(getActivity());
        popup.setOnClickListener(new SuccessFirstPagePopup.NextStopListener() {
            @Override
            public void onNextClick() {
                // The next round reuses the saved minimum and keeps the original start time.
                round++;
                roundRunning = true;
            }

            @Override
            public void onStopClick() {
                // The result uses the attention at which the round just ended, not a later
                // reading.
                showResultPopup(attention);
            }
        });
        new XPopup.Builder(getActivity()).asCustom(popup).show();
    }

    private void showResultPopup(int attention) {
        SuccessSecondPagePopup popup = new SuccessSecondPagePopup(getActivity());
        popup.setAttention(attention);
        // Elapsed milliseconds divided by 1000 in long arithmetic and then cast, so 65,900 ms
        // shows as 65 seconds.
        popup.setTime((int) ((System.currentTimeMillis() - roundsStart) / 1000));
        popup.setOnItemClickListener(new SuccessSecondPagePopup.FinishListener() {
            @Override
            public void onFinish() {
                resetTraining();
            }
        });
        new XPopup.Builder(getActivity()).asCustom(popup).show();
    }

    /**
     * 道路和进度条回到初始状态
     */
    private void resetTraining() {
        // Stops the current round without touching the round counter; the counter is set back to 1
        // only by startRounds on the next bind.
        roundRunning = false;
        pathState = PathView.PathState.FORWARD_STOP;
        // pathState is updated together with the view so the next package compares against the
        // reset state.
        pathView.setState(pathState);
        attentionBar.reset();
    }

    /**
     * 绑定时显示设备名称，解绑时传入""清除
     */
    @Override
    public void showBoundDevice(String name) {
        tvDevice.setText(name);
    }

    /**
     * 解绑后回到未绑定的状态
     */
    @Override
    public void onUnbound() {
        // Unbinding only resets the road and bar; the device name is cleared through
        // showBoundDevice.
        resetTraining();
    }
}
