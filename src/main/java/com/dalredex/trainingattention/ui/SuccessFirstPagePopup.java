/*
 * Popup with next and stop buttons; each calls the matching NextStopListener method when one is
 * set, then closes the popup.
 */
package com.dalredex.trainingattention.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.lxj.xpopup.core.CenterPopupView;
import com.dalredex.trainingattention.R;

public class SuccessFirstPagePopup extends CenterPopupView {
    private NextStopListener listener;

    public SuccessFirstPagePopup(@NonNull Context context) {
        super(context);
    }

    /**
     * Overloads View's setOnClickListener by parameter type; it stores the listener for both
     * buttons rather than reacting to clicks on the popup itself.
     */
    public void setOnClickListener(NextStopListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.rlNext).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the popup closes.
                if (listener != null) {
                    listener.onNextClick();
                }
                dismiss();
            }
        });

        findViewById(R.id.rlStop).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStopClick();
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_success_first_page;
    }

    public interface NextStopListener {
        void onNextClick();

        void onStopClick();
    }
}
