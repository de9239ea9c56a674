/*
 * Detail screen for one EEG device passed in through the intent. initView reads the device and
 * shows its name and MAC, initData wires the buttons and then connects through
 * EEGDetailsPresenter. The presenter calls back through the DeviceControlView methods to fill in
 * details, progress and file actions. Back during a download cancels it instead of leaving, and
 * onDestroy releases the presenter.
 */
package com.dalredex.trainingattention.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.base.BaseActivity;
import com.dalredex.trainingattention.contract.DeviceControlContract;
import com.dalredex.trainingattention.presenter.EEGDetailsPresenter;
import com.dalredex.trainingattention.util.ToastUtil;
import com.fenlalix.benegearble.benegear.bean.DeviceDetail;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;

/**
 * 设备详情：设备信息，下载设备中保存的数据并导出为xls文件
 */
public class EEGDetailsActivity extends BaseActivity implements DeviceControlContract.DeviceControlView {
    /**
     * The starting activity must put a Parcelable EEGDevice under this key.
     */
    public static final String EXTRA_DEVICE = "device";
    /**
     * 下载时保留数据的时长（秒），足够保留设备中的全部记录
     */
    private static final int DOWNLOAD_SPAN = Integer.MAX_VALUE;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvMac)
    TextView tvMac;
    @BindView(R.id.tvManufacturer)
    TextView tvManufacturer;
    @BindView(R.id.tvModel)
    TextView tvModel;
    @BindView(R.id.tvSerial)
    TextView tvSerial;
    @BindView(R.id.tvHardware)
    TextView tvHardware;
    @BindView(R.id.tvFirmware)
    TextView tvFirmware;
    @BindView(R.id.tvResult)
    TextView tvResult;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.pbDownload)
    ProgressBar pbDownload;
    @BindView(R.id.btnDownload)
    Button btnDownload;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.llFile)
    LinearLayout llFile;
    @BindView(R.id.btnOpen)
    Button btnOpen;
    @BindView(R.id.btnShare)
    Button btnShare;
    @BindView(R.id.btnReset)
    Button btnReset;
    /**
     * Created in initView; used by the buttons, back handling and onDestroy.
     */
    private EEGDetailsPresenter presenter;
    private EEGDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eeg_details);
        // Called after setContentView so the bindings find the views; it runs initView and then
        // initData.
        init();
    }

    @Override
    public void initView() {
        // If the extra is missing, device is null and the getName call below throws.
        device = getIntent().getParcelableExtra(EXTRA_DEVICE);
        // The activity is passed for both constructor arguments.
        presenter = new EEGDetailsPresenter(this, this);
        tvName.setText(device.getName());
        tvMac.setText(device.getMac());
    }

    @Override
    public void initData() {
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The span is passed with each download request.
                presenter.startDownload(device, DOWNLOAD_SPAN);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDownload();
            }
        });
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is passed as the context for opening or sharing the exported file.
                presenter.openFile(EEGDetailsActivity.this);
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.shareFile(EEGDetailsActivity.this);
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.resetDownload();
            }
        });
        // Connecting comes last so the listeners exist before any callback can arrive.
        presenter.connect(device);
    }

    private void cancelDownload() {
        // Asks the presenter to cancel, then hides the progress bar and puts the download label
        // back in the result line.
        presenter.cancelDownload();
        setDownloadProgressVisible(false);
        showResult(getString(R.string.download));
    }

    @Override
    public void onBackPressed() {
        // While a download runs, Back cancels it and the activity stays; otherwise Back behaves as
        // usual.
        if (presenter.isDownloading()) {
            cancelDownload();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy unbinds the views first, so the bound fields are already null when the
        // presenter is released.
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void showDetail(DeviceDetail detail) {
        // Each value from DeviceDetail is set as given, with no formatting or fallback.
        tvManufacturer.setText(detail.getManufacturer());
        tvModel.setText(detail.getModel());
        tvSerial.setText(detail.getSerialNumber());
        tvHardware.setText(detail.getHardwareVersion());
        tvFirmware.setText(detail.getFirmwareVersion());
    }

    @Override
    public void showResult(String result) {
        tvResult.setText(result);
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

    @Override
    public void setDownloadProgressVisible(boolean visible) {
        // GONE rather than INVISIBLE, so hidden parts give up their layout space; the next three
        // setters follow the same rule.
        pbDownload.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFileActionsVisible(boolean visible) {
        llFile.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDownloadVisible(boolean visible) {
        btnDownload.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setResetVisible(boolean visible) {
        btnReset.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
