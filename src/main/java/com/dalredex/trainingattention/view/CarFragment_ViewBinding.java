/*
 * Binds CarFragment's seven view fields to the views in its inflated layout by ID, and clears them
 * again on unbind.
 */
package com.dalredex.trainingattention.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.ui.AttentionBarView;
import com.dalredex.trainingattention.ui.PathView;

public class CarFragment_ViewBinding implements Unbinder {
  private CarFragment target;

  @UiThread
  public CarFragment_ViewBinding(CarFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the ID is missing from the layout or
    // the view has another type, so layout and fields must agree.
    target.svSearch = Utils.findRequiredViewAsType(source, R.id.svSearch, "field 'svSearch'", SearchView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tvDevice, "field 'tvDevice'", TextView.class);
    target.btnUnbind = Utils.findRequiredViewAsType(source, R.id.btnUnbind, "field 'btnUnbind'", Button.class);
    target.btnSetting = Utils.findRequiredViewAsType(source, R.id.btnSetting, "field 'btnSetting'", Button.class);
    target.pathView = Utils.findRequiredViewAsType(source, R.id.pathView, "field 'pathView'", PathView.class);
    target.attentionBar = Utils.findRequiredViewAsType(source, R.id.attentionBar, "field 'attentionBar'", AttentionBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, so this binding holds no reference to
    // the fragment after unbind.
    this.target = null;

    // After this the fragment's view fields are null, which is why later use of them must be
    // avoided.
    target.svSearch = null;
    target.rvList = null;
    target.tvDevice = null;
    target.btnUnbind = null;
    target.btnSetting = null;
    target.pathView = null;
    target.attentionBar = null;
  }
}
