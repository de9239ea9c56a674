/*
 * Handles the device control screen: it connects to a device to show its details, downloads the
 * device's stored EEG data and exports it to a file, then opens, shares or resets that file.
 * startDownload hands the device to EegExportController; the download's onData passes the data to
 * saveData, which exports it and, on success, keeps the file in downloadedFile. The downloading
 * flag and currentDevice tie these callbacks together. Both are set when a download starts and
 * cleared by either error callback or by a successful export; cancelDownload clears only the flag.
 */
package com.dalredex.trainingattention.presenter;

import android.content.Context;

import com.fenlalix.benegearble.BleManager;
import com.fenlalix.benegearble.benegear.bean.DeviceDetail;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.eeg.EEGHardDiskData;
import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.bean.Placeholder;
import com.dalredex.trainingattention.base.Wrapper;
import com.dalredex.trainingattention.contract.DeviceControlContract.DeviceControlView;
import com.dalredex.trainingattention.setting.ExportSettings;
import com.dalredex.trainingattention.helper.EegExportController;
import com.dalredex.trainingattention.util.FileUtils;
import com.dalredex.trainingattention.util.LogUtil;
import com.dalredex.trainingattention.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.Locale;

/**
 * 设备控制页面，下载数据，导出数据等业务
 */
public class EEGDetailsPresenter extends Wrapper<DeviceControlView> {
    /**
     * Shared by connect, startDownload and saveData; release sets it to null, so none of these may
     * run afterwards.
     */
    private EegExportController downloader = new EegExportController();
    private EEGDevice currentDevice;
    private Placeholder dataHelper = new Placeholder();
    private Context context;
    /**
     * The last exported file, used by openFile and shareFile; resetDownload and release clear it.
     */
    private File downloadedFile;
    private boolean downloading;

    public EEGDetailsPresenter(Context context, DeviceControlView view) {
        super(view);
        this.context = context;
    }

    /**
     * Clears the flag too, so isDownloading reports false afterwards even if a transfer was still
     * running.
     */
    public void release() {
        downloader = null;
        downloadedFile = null;
        dataHelper = null;
        downloading = false;
    }

    public void startDownload(final EEGDevice device, int type) {

        // Only one download at a time; the flag is cleared in onError, when the export ends, or
        // by cancelDownload.
        if (downloading) {
            return;
        }

        // Recorded for cancelDownload, which cancels the transfer through BleManager for this
        // device.
        currentDevice = device;
        downloading = true;

        downloader.loadHardDiskData(device, type, new EegExportController.HardDiskDataListener() {
            @Override
            public void onStart() {
                if (hasView()) {
                    view.setDownloadProgressVisible(true);
                    view.showResult(context.getResources().getString(R.string.downloading) + "...(0.00%)");
                }
            }

            @Override
            public void onError(String e) {
                if (hasView()) {
                    view.setDownloadProgressVisible(false);
                    // The plain download label is shown again so the user can retry.
                    view.showResult(context.getResources().getString(R.string.download));
                    view.showMessage(e);

                }
                currentDevice = null;
                downloading = false;
            }

            @Override
            public void onData(EEGHardDiskData data) {
                if (hasView()) {
                    // The export starts only when a view is attached; the name and MAC come from
                    // the device given to startDownload.
                    saveData(data, device.getName(), device.getMac());
                }
            }

            @Override
            public void onProgress(float progress) {
                if (hasView()) {
                    view.setDownloadProgressVisible(false);

                    BigDecimal b = new BigDecimal(progress);
                    // Rounds to four places before scaling: progress 0.123456 becomes 0.1235,
                    // shown as "12.35%". Locale.CHINA keeps a dot as the decimal mark.
                    float p = b.setScale(4, BigDecimal.ROUND_HALF_UP).floatValue();
                    view.showResult(context.getResources().getString(R.string.downloading) + "...(" + String.format(Locale.CHINA, "%.2f", p * 100) + "%)");
                }
            }
        });
    }

    public void cancelDownload() {
        // Does nothing before a download has started or after one has ended; currentDevice stays
        // set here, and only downloading is cleared.
        if (currentDevice != null) {
            downloading = false;
            BleManager.getInstance().cancel(currentDevice);
        }
    }

    /**
     * 将下载的数据保存成文件
     */
    private void saveData(EEGHardDiskData data, String name, String address) {
        downloader.exportHardDisk(data, name, address, new EegExportController.ExportListener() {
            @Override
            public void onStart() {
                if (hasView()) {
                    view.showResult(context.getResources().getString(R.string.downloading_xlsx));
                }
            }

            @Override
            public void onError(String error) {

                // An export error ends the download too, so a new one may start.
                if (hasView()) {
                    view.setDownloadProgressVisible(false);
                    view.showMessage(error);
                    view.showResult(context.getResources().getString(R.string.download));
                }
                currentDevice = null;
                downloading = false;
            }

            @Override
            public void onSuccess(File file) {
                downloadedFile = file;
                // Posted on the default EventBus whether or not a view is attached.
                EventBus.getDefault().post(new ExportSettings());

                if (hasView()) {
                    // Hides download and shows reset and the file actions; resetDownload sets
                    // these three back.
                    view.setFileActionsVisible(true);
                    view.showMessage(context.getResources().getString(R.string.download_success));
                    view.showResult(context.getResources().getString(R.string.download));
                    view.setDownloadProgressVisible(false);
                    view.setDownloadVisible(false);
                    view.setResetVisible(true);
                }

                currentDevice = null;
                downloading = false;
            }
        });
    }

    public void openFile(Context context) {
        if (downloadedFile != null) {
            FileUtils.openFile(context, downloadedFile);
        } else {
            // Uses the context passed in, not the one given to the constructor.
            ToastUtil.showToast(context.getResources().getString(R.string.file_not_download));
        }
    }

    /**
     * Calls the view without a hasView check, so it must run only while the view is attached.
     */
    public void resetDownload() {
        view.setResetVisible(false);
        view.setDownloadVisible(true);
        view.setFileActionsVisible(false);

        if (downloadedFile != null) {
            downloadedFile = null;
        }
    }

    public void shareFile(Context context) {
        if (downloadedFile != null) {
            FileUtils.shareFile(context, downloadedFile);
        } else {
            ToastUtil.showToast(context.getResources().getString(R.string.file_not_download));
        }
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void connect(final EEGDevice device) {

        // Shows loading without a hasView check; loading is hidden again when details arrive or on
        // error, while the view is attached.
        view.showLoading();
        downloader.connectDevice(device, new EegExportController.ConnectListener() {

            @Override
            public void onStart() {
                LogUtil.debug("EEGDetailsActivity", "开始连接");
            }

            @Override
            public void onError(String e) {
                if (hasView()) {
                    view.hideLoading();
                    view.showMessage(e);
                }

                LogUtil.debug("EEGDetailsActivity", "连接失败");
            }

            @Override
            public void onData(DeviceDetail data) {

                if (hasView()) {
                    view.showDetail(data);
                    view.hideLoading();
                }
            }
        });
    }
}
