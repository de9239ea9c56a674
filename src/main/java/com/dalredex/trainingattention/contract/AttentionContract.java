package com.dalredex.trainingattention.contract;

import com.fenlalix.benegearble.benegear.eeg.EEGDevice;

import java.util.List;

/**
 * 眼动和专注力训练。带int参数的显示方法传入View的可见性常量
 */
public interface AttentionContract {
    interface AttentionView {
        void showDevices(List<EEGDevice> devices);

        void showTitle(String title);

        void showTip(String tip);

        void showMessage(String msg);

        void showLoading();

        void hideLoading();

        void showEmpty();

        void hideDialog();

        void stopTraining();

        void startTraining();

        void resetView();

        void setEnabledState(boolean isShow);

        void setTraining(boolean isShow);

        void highlightDirection(int progress);

        void setLevel(int isShow);

        void setScore(int isShow);

        void setCountdown(int isShow);

        void setDuration(int isShow);

        void setSpeed(int isShow);

        void setVolume(int isShow);

        void setMaxValue(int isShow);

        void setMinValue(int isShow);

        void setPageIndex(int isShow);

        void setAlpha(int isShow);

        void setRotation(int isShow);

        void setColor(int attention);

        void setOffset(int offset);

        void setRange(int attention, int time);
    }
}
