/*
 * Popup for editing two whole numbers, a loop count and an attention minimum, prefilled from the
 * "data" preferences with defaults 5 and 30. Confirm parses both fields and hands them to the
 * ConfirmListener; cancel and invalid input just close the popup. It reads the preferences but
 * doesn't write them, so saving is up to the listener.
 */
package com.dalredex.trainingattention.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lxj.xpopup.core.CenterPopupView;
import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.util.ToastUtil;

public class SettingPopup extends CenterPopupView {
    private ConfirmListener listener;
    private int loopCount;
    private int attentionMin;

    public SettingPopup(@NonNull Context context) {
        super(context);
        // Read once at construction; later changes to the preferences show only in a new popup.
        SharedPreferences preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        loopCount = preferences.getInt("loopCount", 5);
        attentionMin = preferences.getInt("attentionMin", 30);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_setting;
    }

    public void setOnConfirmClickListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.rlCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the listener, so this instance won't report a confirm unless a
                // listener is set again.
                if (listener != null)
                    listener = null;
                dismiss();
            }
        });
        EditText loopInput = findViewById(R.id.etLoopCount);
        loopInput.setText(loopCount + "");
        // Puts the cursor after the prefilled loop count.
        loopInput.setSelection(loopInput.getText().toString().length());
        EditText attentionInput = findViewById(R.id.etAttentionCount);
        attentionInput.setText(attentionMin + "");
        findViewById(R.id.rlConfirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields that are empty or not a whole number in int range are rejected.
                if (isInputValid(loopInput, attentionInput)) {
                    String loopCountInput = loopInput.getText().toString();
                    String attentionCountInput = attentionInput.getText().toString();
                    // Can't throw here, because isInputValid has just parsed the same text.
                    int count = Integer.parseInt(loopCountInput);
                    int attention = Integer.parseInt(attentionCountInput);
                    if (listener != null) {
                        listener.onConfirm(count, attention);
                    }
                    ToastUtil.showToast("保存成功");
                } else {
                    ToastUtil.showToast("请填写信息");
                }
                // The popup closes whether or not the input was accepted.
                dismiss();
            }
        });
    }

    /**
     * Returns true only when both fields parse as int; an empty field fails the parse, while
     * signed values such as "-3" and "0" pass.
     */
    private boolean isInputValid(EditText loopInput, EditText attentionInput) {
        String loopCountInput = loopInput.getText().toString();
        String attentionCountInput = attentionInput.getText().toString();
        try {
            Integer.parseInt(loopCountInput);
            Integer.parseInt(attentionCountInput);
        } catch (NumberFormatException e) {
            return false;
        }
        return !TextUtils.isEmpty(loopCountInput) && !TextUtils.isEmpty(attentionCountInput);
    }

    /**
     * Receives the loop count first, then the attention minimum.
     */
    public interface ConfirmListener {
        void onConfirm(int count, int attentionCount);
    }
}
