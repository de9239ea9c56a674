/*
 * Stand-in for XPopup's popup base (not served here): only the members the app
 * calls. The popup is a dimmed layer over the activity's content, with its content centred.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setClickable(true);
    }

    /** The popup's content view. */
    protected abstract View createContent();

    /** Called once, when the content has been created. */
    protected void onCreate() {
    }

    /** Shows the popup over the activity's content. */
    public BasePopupView show() {
        if (!created) {
            created = true;
            addView(createContent(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            onCreate();
        }
        if (getParent() == null) {
            ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    /** Dismisses the popup. */
    public void dismiss() {
        // The popup is removed at once, unlike XPopup, which plays its dismiss animation before
        // removing it.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
