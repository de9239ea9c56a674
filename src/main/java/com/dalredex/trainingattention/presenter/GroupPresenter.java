/*
 * Keeps the package list view up to date. While updating, a task on a single-thread executor reads
 * the scanner's packages once a second and posts them to a Handler, which shows them whenever a
 * view is attached. refresh clears the scanner's cached packages and empties the view at once.
 */
package com.dalredex.trainingattention.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenlalix.benegearble.benegear.eeg.EEGPackage;
import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.base.DeviceScanner;
import com.dalredex.trainingattention.base.Wrapper;
import com.dalredex.trainingattention.contract.PackageContract.PackageView;
import com.dalredex.trainingattention.util.LogUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备搜索界面，业务处理
 */
public class GroupPresenter extends Wrapper<PackageView> {
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile because the polling task reads it on the executor thread.
     */
    private volatile boolean updating;
    private Context context;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Unlike the device screens, there is no updating check here, so a list posted just
            // after stopUpdate is still shown.
            if (msg.what == 1) {
                if (hasView()) {
                    view.showPackages((List<EEGPackage>) msg.obj);
                }
            }
        }
    };

    public GroupPresenter(Context context, PackageView view) {
        super(view);
        this.context = context;
    }

    public void startUpdate() {

        if(updating){
            return;
        }

        LogUtil.debug("GroupFragment", "开始更新");
        updating = true;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                while (updating) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    List<EEGPackage> list = DeviceScanner.getInstance().getPackages();

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = list;

                    handler.sendMessage(msg);
                }
            }
        };
        // If start follows stop before the old loop wakes, that loop simply continues and this
        // task waits behind it, so at most one loop polls at a time.
        executor.execute(task);
    }

    public void stopUpdate() {
        LogUtil.debug("GroupFragment", "停止更新");
        updating = false;
    }

    /**
     * 刷新设备信号值状态
     */
    public void refresh() {
        //清除缓存设备，刷新页面
        DeviceScanner.getInstance().clearPackages();
        view.showPackages(null);
        view.showMessage(context.getResources().getString(R.string.refresh_success));
    }
}
