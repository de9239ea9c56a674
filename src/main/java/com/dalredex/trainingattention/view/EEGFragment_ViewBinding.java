/*
 * Connects EEGFragment's @BindView fields to the views of its inflated layout and releases them
 * again. The constructor looks each id up in source and casts the view to the field's type, and
 * unbind sets every field back to null. unbind may be called only once per binding.
 */
package com.dalredex.trainingattention.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalredex.trainingattention.R;
import com.github.mikephil.charting.charts.LineChart;

public class EEGFragment_ViewBinding implements Unbinder {
  private EEGFragment target;

  @UiThread
  public EEGFragment_ViewBinding(EEGFragment target, View source) {
    // The fragment is kept only so unbind can clear its fields later.
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted field name goes into that error message.
    target.svSearch = Utils.findRequiredViewAsType(source, R.id.svSearch, "field 'svSearch'", SearchView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.spScale = Utils.findRequiredViewAsType(source, R.id.spScale, "field 'spScale'", Spinner.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.btnOpen = Utils.findRequiredViewAsType(source, R.id.btnOpen, "field 'btnOpen'", Button.class);
    target.btnDisconnect = Utils.findRequiredViewAsType(source, R.id.btnDisconnect, "field 'btnDisconnect'", Button.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EEGFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer refers to the fragment.
    this.target = null;

    target.svSearch = null;
    target.rvList = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.spScale = null;
    target.chart = null;
    target.btnSave = null;
    target.btnOpen = null;
    target.btnDisconnect = null;
    target.pbLoading = null;
  }
}
