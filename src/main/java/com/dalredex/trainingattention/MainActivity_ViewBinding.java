/*
 * Binds MainActivity's tab-bar views from a given root view into its fields and clears them again.
 * The constructor looks up each id and stores the view, and unbind sets every field back to null;
 * ids llThree, ivThree and tvThree feed the fields llThird, ivThird and tvThird.
 */
package com.dalredex.trainingattention;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; it is null after unbind, which marks the bindings as
     * cleared.
     */
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Each lookup must find a view of the given type under source; the quoted field
        // description is used in the error if it does not.
        target.llFirst = Utils.findRequiredViewAsType(source, R.id.llFirst, "field 'llFirst'", LinearLayout.class);
        target.ivFirst = Utils.findRequiredViewAsType(source, R.id.ivFirst, "field 'ivFirst'", ImageView.class);
        target.tvFirst = Utils.findRequiredViewAsType(source, R.id.tvFirst, "field 'tvFirst'", TextView.class);
        target.llSecond = Utils.findRequiredViewAsType(source, R.id.llSecond, "field 'llSecond'", LinearLayout.class);
        target.ivSecond = Utils.findRequiredViewAsType(source, R.id.ivSecond, "field 'ivSecond'", ImageView.class);
        target.tvSecond = Utils.findRequiredViewAsType(source, R.id.tvSecond, "field 'tvSecond'", TextView.class);
        target.llThird = Utils.findRequiredViewAsType(source, R.id.llThree, "field 'llThird'", LinearLayout.class);
        target.ivThird = Utils.findRequiredViewAsType(source, R.id.ivThree, "field 'ivThird'", ImageView.class);
        target.tvThird = Utils.findRequiredViewAsType(source, R.id.tvThree, "field 'tvThird'", TextView.class);
        target.llFour = Utils.findRequiredViewAsType(source, R.id.llFour, "field 'llFour'", LinearLayout.class);
        target.ivFour = Utils.findRequiredViewAsType(source, R.id.ivFour, "field 'ivFour'", ImageView.class);
        target.tvFour = Utils.findRequiredViewAsType(source, R.id.tvFour, "field 'tvFour'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind call throws here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to the views.
        target.llFirst = null;
        target.ivFirst = null;
        target.tvFirst = null;
        target.llSecond = null;
        target.ivSecond = null;
        target.tvSecond = null;
        target.llThird = null;
        target.ivThird = null;
        target.tvThird = null;
        target.llFour = null;
        target.ivFour = null;
        target.tvFour = null;
    }
}
