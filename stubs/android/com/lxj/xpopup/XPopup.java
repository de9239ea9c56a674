/*
 * Stand-in for XPopup's entry class and its builder (not served here): only
 * the members the app calls.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Builds popups without XPopup's builder settings: asCustom returns its popup unchanged, and
 * asCenterList makes plain TextView rows under a grey title row rather than XPopup's
 * CenterListPopupView.
 */
public class XPopup {

    /** The builder. */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** The popup to show. */
        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }

        /** A centred list: a tapped row is handed to the listener and closes the popup. */
        public BasePopupView asCenterList(final String title, final String[] items, final OnSelectListener listener) {
            return new BasePopupView(context) {
                @Override
                protected View createContent() {
                    LinearLayout list = new LinearLayout(getContext());
                    list.setOrientation(LinearLayout.VERTICAL);
                    list.setBackgroundColor(Color.WHITE);
                    list.addView(row(title, Color.GRAY));
                    for (int i = 0; i < items.length; i++) {
                        final int position = i;
                        TextView row = row(items[i], Color.BLACK);
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onSelect(position, items[position]);
                                dismiss();
                            }
                        });
                        list.addView(row);
                    }
                    return list;
                }

                private TextView row(String text, int color) {
                    TextView row = new TextView(getContext());
                    row.setText(text);
                    row.setTextColor(color);
                    row.setTextSize(18);
                    row.setPadding(48, 24, 48, 24);
                    return row;
                }
            };
        }
    }
}
