/*
 * Looks up MyFragment's two clickable rows and two file lists by id, casting each to its field
 * type and failing if one is missing or of the wrong type, and sets all four fields to null on
 * unbind.
 */
package com.dalredex.trainingattention.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalredex.trainingattention.R;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    target.rlTeaching = Utils.findRequiredViewAsType(source, R.id.rlTeaching, "field 'rlTeaching'", RelativeLayout.class);
    target.rlSetting = Utils.findRequiredViewAsType(source, R.id.rlSetting, "field 'rlSetting'", RelativeLayout.class);
    target.rvExports = Utils.findRequiredViewAsType(source, R.id.rvExports, "field 'rvExports'", RecyclerView.class);
    target.rvRecordings = Utils.findRequiredViewAsType(source, R.id.rvRecordings, "field 'rvRecordings'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // Unbind works once per binding: target is nulled on the first call, so a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTeaching = null;
    target.rlSetting = null;
    target.rvExports = null;
    target.rvRecordings = null;
  }
}
