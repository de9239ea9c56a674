/*
 * Guided attention-training screen that passes user actions to a TrainingPresenter and gives that
 * presenter widget setters through the AttentionContract view interface. Buttons and the
 * training-project list start training modes 1, 6 or 7, or ask for an instruction while turning
 * the EyeView. A device dialog starts a scan and lists the EEGDevice results in a list shared with
 * the adapter. It filters them by the search text and, on a pick, selects the device and starts
 * mode 1. Every listener and onDestroy use the presenter, which is created in initView.
 */
package com.dalredex.trainingattention.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.iflytek.cloud.SpeechSynthesizer;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.adapter.DeviceAdapter;
import com.dalredex.trainingattention.base.BaseActivity;
import com.dalredex.trainingattention.contract.AttentionContract;
import com.dalredex.trainingattention.presenter.TrainingPresenter;
import com.dalredex.trainingattention.ui.EyeView;
import com.dalredex.trainingattention.ui.GifPopup;
import com.dalredex.trainingattention.ui.SuccessSecondPagePopup;
import com.dalredex.trainingattention.util.DimenUtil;
import com.dalredex.trainingattention.util.PrefsUtil;
import com.dalredex.trainingattention.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TeachingActivity extends BaseActivity implements AttentionContract.AttentionView {
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.btnChoose)
    Button btnChoose;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvDeviceName)
    TextView tvDeviceName;
    @BindView(R.id.tvAttention)
    TextView tvAttention;
    @BindView(R.id.tvDigit)
    TextView tvDigit;
    @BindView(R.id.btnPlayMiddle)
    Button btnPlayMiddle;
    @BindView(R.id.ev)
    EyeView ev;
    @BindView(R.id.btnPlayLeft)
    Button btnPlayLeft;
    @BindView(R.id.btnPlayRight)
    Button btnPlayRight;
    @BindView(R.id.tvChoose)
    TextView tvChoose;
    @BindView(R.id.btnRestart)
    Button btnRestart;
    @BindView(R.id.ivLeft)
    ImageView ivLeft;
    @BindView(R.id.ivTop)
    ImageView ivTop;
    @BindView(R.id.ivRight)
    ImageView ivRight;
    @BindView(R.id.ivBottom)
    ImageView ivBottom;
    private TrainingPresenter presenter;
    private BasePopupView gifPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, since window features
        // can't be changed once content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_teaching);
        // The layout is set before init, so views from activity_teaching exist when init runs.
        init();
    }

    @Override
    public void initView() {
        // The activity is passed twice, as the context and as the view the presenter calls back
        // into.
        presenter = new TrainingPresenter(this, this);
        // The stored first-launch flag is only cleared on this screen; no other code here reads
        // it.
        if (PrefsUtil.isFirstLaunch(this)) {
            PrefsUtil.setFirstLaunch(this, false);
        }
    }

    @Override
    public void initData() {
        // Restart always starts mode 7, whichever project was chosen from the list.
        btnRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startTraining(7);
            }
        });
        tvChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List positions map to training modes: 0 (left and right) to 1, 1 (back) to 6, 2
                // (attention training) to 7. Any other position does nothing.
                new XPopup.Builder(TeachingActivity.this)
                        .asCenterList(getResources().getString(R.string.training_project), new String[]{getResources().getString(R.string.left_and_right), getResources().getString(R.string.back), getResources().getString(R.string.attention_training)},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                switch (position) {
                                    case 0:
                                        presenter.startTraining(1);
                                        break;
                                    case 1:
                                        presenter.startTraining(6);
                                        break;
                                    case 2:
                                        presenter.startTraining(7);
                                        break;
                                }
                            }
                        }).show();
            }
        });
        btnPlayLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each play button turns the eye locally first and then asks for the matching
                // instruction: left 1, right 2, back 6.
                ev.setTurnDirection(EyeView.TurnDirection.TURN_LEFT);
                presenter.showInstruction(1);
            }
        });
        btnPlayRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ev.setTurnDirection(EyeView.TurnDirection.TURN_RIGHT);
                presenter.showInstruction(2);
            }
        });
        btnPlayMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ev.setTurnDirection(EyeView.TurnDirection.TURN_BACK);
                presenter.showInstruction(6);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeviceDialog();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from stopping speech is printed and dropped, so resetState still runs.
        try {
            SpeechSynthesizer.getSynthesizer().stopSpeaking();
        } catch (Exception e) {
            e.printStackTrace();
        }
        presenter.resetState();
    }

    @Override
    public void turnEyeLeft() {
        ev.setTurnDirection(EyeView.TurnDirection.TURN_LEFT);
    }

    @Override
    public void turnEyeRight() {
        ev.setTurnDirection(EyeView.TurnDirection.TURN_RIGHT);
    }

    @Override
    public void turnEyeBack() {
        ev.setTurnDirection(EyeView.TurnDirection.TURN_BACK);
    }

    /**
     * The left and right arrows always change together. ivTop is never hidden by this view.
     */
    @Override
    public void setTurnArrowsVisible(boolean visible) {
        if (visible) {
            ivLeft.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivLeft.setVisibility(View.GONE);
            ivRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBackArrowVisible(boolean visible) {
        if (visible) {
            ivBottom.setVisibility(View.VISIBLE);
        } else {
            ivBottom.setVisibility(View.GONE);
        }
    }


    /**
     * Progress steps map to the highlighted arrow: 0 and 1 top, 2 and 4 left, 3 and 5 right, 6
     * bottom. Case 6 falls into default, which resets left, right and top again, so bottom stays
     * selected. Any other value resets left, right and top but leaves bottom as it was.
     */
    @Override
    public void highlightDirection(int progress) {
        switch (progress) {
            case 0:
            case 1:
                ivTop.setImageResource(R.drawable.ic_top_select);
                ivLeft.setImageResource(R.drawable.ic_left);
                ivRight.setImageResource(R.drawable.ic_right);
                ivBottom.setImageResource(R.drawable.ic_bottom);
                break;
            case 2:
            case 4:
                ivLeft.setImageResource(R.drawable.ic_left_select);
                ivRight.setImageResource(R.drawable.ic_right);
                ivTop.setImageResource(R.drawable.ic_top);
                ivBottom.setImageResource(R.drawable.ic_bottom);
                break;
            case 3:
            case 5:
                ivLeft.setImageResource(R.drawable.ic_left);
                ivRight.setImageResource(R.drawable.ic_right_select);
                ivTop.setImageResource(R.drawable.ic_top);
                ivBottom.setImageResource(R.drawable.ic_bottom);
                break;
            case 6:
                ivBottom.setImageResource(R.drawable.ic_bottom_select);
                ivLeft.setImageResource(R.drawable.ic_left);
                ivRight.setImageResource(R.drawable.ic_right);
                ivTop.setImageResource(R.drawable.ic_top);
            default:
                ivLeft.setImageResource(R.drawable.ic_left);
                ivRight.setImageResource(R.drawable.ic_right);
                ivTop.setImageResource(R.drawable.ic_top);
                break;
        }
    }


    /**
     * 弹出蓝牙列表的对话框
     *
     */
    private DeviceAdapter deviceAdapter;
    /**
     * Backing list for the adapter. showDevices changes its contents in place so the adapter keeps
     * the same reference, and the item click reads the picked device from it.
     */
    private List<EEGDevice> devices = new ArrayList<>();

    /**
     * Opens the device picker. It shows the dialog, swaps the window's content for dialog_ble,
     * wires search, pick and dismiss handling, sizes the window and then starts the scan.
     */
    public void showDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_ble, null);
        final SearchView searchView = view.findViewById(R.id.svSearch);
        // Tapping anywhere on the search view expands it for typing.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.onActionViewExpanded();
            }
        });
        RecyclerView rvList = view.findViewById(R.id.rvList);
        // A new adapter is made each time the dialog opens, over the same devices list.
        // showDevices uses deviceAdapter, so it needs this method to have run at least once.
        deviceAdapter = new DeviceAdapter(R.layout.viewholder_item_scan_device, devices);
        rvList.setAdapter(deviceAdapter);
        deviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The device is handed to the presenter before the dialog closes. Dismissing fires
                // the dismiss listener below, which clears the filter and stops the scan.
                presenter.selectDevice(devices.get(position));
                alertDialog.dismiss();
                try {
                    // This blocks the calling thread for 100 ms. If it is interrupted, the stack
                    // trace is printed and training still starts.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                presenter.startTraining(1);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(linearLayoutManager);
        // Both submitted text and each edit go to the presenter as the filter. Returning false
        // leaves the SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                presenter.setDeviceFilter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                presenter.setDeviceFilter(newText);
                return false;
            }
        });
        // Closing the search clears the filter with null rather than an empty string.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                presenter.setDeviceFilter(null);
                return false;
            }
        });
        // Every way of closing the dialog, whether by a pick or by a cancel (it is cancelable),
        // clears the filter and stops the scan that startScan began.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.setDeviceFilter(null);
                presenter.stopScan();
            }
        });
        alertDialog.getWindow().setContentView(view);
        // Let the search field inside the dialog take focus and show the keyboard
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // 320 by 480 dp are converted to pixels for the current screen density.
        params.width = DimenUtil.dp2px(this, 320);
        params.height = DimenUtil.dp2px(this, 480);
        alertDialog.getWindow().setAttributes(params);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The scan starts only after all listeners are set. Its results come back through
        // showDevices.
        presenter.startScan();
    }

    @Override
    public void showDevices(List<EEGDevice> devices) {
        // A null result keeps the previous items, while an empty list clears them.
        if (devices != null) {
            this.devices.clear();
            this.devices.addAll(devices);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setChooseDeviceVisibility(int visibility) {
        // The int parameters of these setters are View visibility constants such as VISIBLE or
        // GONE.
        btnChoose.setVisibility(visibility);
    }

    @Override
    public void setTitleVisibility(int visibility) {
        tvTitle.setVisibility(visibility);
    }

    @Override
    public void showTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void setTipVisibility(int visibility) {
        tvDeviceName.setVisibility(visibility);
    }

    @Override
    public void showTip(String tip) {
        tvDeviceName.setText(tip);
    }

    @Override
    public void setEyeVisibility(int visibility) {
        ev.setVisibility(visibility);
    }

    @Override
    public void setChooseTrainingVisibility(int visibility) {
        tvChoose.setVisibility(visibility);
    }

    @Override
    public void setPlayLeftVisibility(int visibility) {
        btnPlayLeft.setVisibility(visibility);
    }

    @Override
    public void setPlayRightVisibility(int visibility) {
        btnPlayRight.setVisibility(visibility);
    }

    @Override
    public void setPlayMiddleVisibility(int visibility) {
        btnPlayMiddle.setVisibility(visibility);
    }

    @Override
    public void setAttentionVisibility(int visibility) {
        tvAttention.setVisibility(visibility);
    }

    @Override
    public void showAttention(int attention) {
        // The value is appended to the localized label, so 57 shows as the label followed by 57.
        tvAttention.setText(getResources().getString(R.string.attention_value) + attention);
    }

    /**
     * Loading indicators are empty no-ops on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setDigitVisibility(int visibility) {
        tvDigit.setVisibility(visibility);
    }

    @Override
    public void setRestartVisibility(int visibility) {
        btnRestart.setVisibility(visibility);
    }

    @Override
    public void showSeconds(int seconds) {
        // Concatenating with an empty string shows the number as plain decimal text, so 5 shows as
        // 5.
        tvDigit.setText(seconds + "");
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void showGif() {
        // The GIF popup is built once and reused. hideGif does nothing before the first showGif.
        if (gifPopup == null) {
            gifPopup = new XPopup.Builder(this).asCustom(new GifPopup(this));
        }
        gifPopup.show();
    }

    @Override
    public void hideGif() {
        if (gifPopup != null) {
            gifPopup.dismiss();
        }
    }

    @Override
    public void showResult(int attention, int time) {
        // A new result popup is built for each call, holding the attention score and time.
        SuccessSecondPagePopup secondPagePopup = new SuccessSecondPagePopup(this);
        secondPagePopup.setAttention(attention);
        secondPagePopup.setTime(time);
        new XPopup.Builder(this).asCustom(secondPagePopup).show();
    }
}
