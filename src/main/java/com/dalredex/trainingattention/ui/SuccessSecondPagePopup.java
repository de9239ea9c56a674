/*
 * Result popup showing an attention value and a time in seconds; its texts are built once in
 * onCreate from the fields set by setAttention and setTime. The finish button closes it and then
 * notifies the FinishListener.
 */
package com.dalredex.trainingattention.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.dalredex.trainingattention.R;

public class SuccessSecondPagePopup extends CenterPopupView {
    private TextView attentionText;
    private TextView timeText;
    private int attention;
    private int time;
    private FinishListener listener;

    public void setOnItemClickListener(FinishListener listener) {
        this.listener = listener;
    }

    public SuccessSecondPagePopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_success_second_page;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        attentionText = findViewById(R.id.tvAttention);
        // The number is appended straight after the resource label, e.g. attention 72 gives the
        // label followed by "72".
        attentionText.setText(getResources().getString(R.string.attention_value) + attention);
        timeText = findViewById(R.id.tvTime);
        timeText.setText(getResources().getString(R.string.cost_time) + time + "秒");
        findViewById(R.id.rlFinish).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before notifying, the reverse of the order in the first-page popup.
                dismiss();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * Read only in onCreate, so a call after that doesn't change the displayed text.
     */
    public void setAttention(int attention) {
        this.attention = attention;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public interface FinishListener {
        void onFinish();
    }
}
