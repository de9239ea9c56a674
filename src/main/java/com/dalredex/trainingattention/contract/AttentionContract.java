/*
 * Declares what the eye-movement and attention training screen must offer its presenter. The calls
 * cover the device list, title and tip text, loading and GIF indicators, eye turns with their
 * arrows, the visibility of each section, and the live attention, seconds and final result.
 */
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

        void showGif();

        void hideGif();

        void turnEyeLeft();

        void turnEyeRight();

        void turnEyeBack();

        /**
         * The two arrow setters take a boolean, unlike the visibility setters below, which take
         * int constants.
         */
        void setTurnArrowsVisible(boolean visible);

        void setBackArrowVisible(boolean visible);

        /**
         * Receives a progress value as a plain int, not a visibility constant, though it takes an
         * int like the setters below.
         */
        void highlightDirection(int progress);

        void setChooseDeviceVisibility(int visibility);

        void setTitleVisibility(int visibility);

        void setTipVisibility(int visibility);

        void setEyeVisibility(int visibility);

        void setChooseTrainingVisibility(int visibility);

        void setPlayLeftVisibility(int visibility);

        void setPlayRightVisibility(int visibility);

        void setPlayMiddleVisibility(int visibility);

        void setAttentionVisibility(int visibility);

        void setDigitVisibility(int visibility);

        void setRestartVisibility(int visibility);

        /**
         * Live readings while training runs; showResult below gives the final attention and time
         * together.
         */
        void showAttention(int attention);

        void showSeconds(int seconds);

        void showResult(int attention, int time);
    }
}
