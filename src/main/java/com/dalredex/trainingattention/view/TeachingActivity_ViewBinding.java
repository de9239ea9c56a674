/*
 * Binds TeachingActivity's sixteen widgets, including the custom EyeView, from a source view into
 * its fields, and nulls them again on unbind. Each lookup checks the id and the type through
 * Butter Knife's Utils, which throws if a view is missing or has the wrong type. So
 * activity_teaching must contain every id listed, with a matching view class. unbind clears the
 * target before the fields, so a second call finds null and throws.
 */
package com.dalredex.trainingattention.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.ui.EyeView;

public class TeachingActivity_ViewBinding implements Unbinder {
  private TeachingActivity target;

  /**
   * This must run on the UI thread. It assigns the fields directly, so they need package-level
   * access in TeachingActivity.
   */
  @UiThread
  public TeachingActivity_ViewBinding(TeachingActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.btnChoose = Utils.findRequiredViewAsType(source, R.id.btnChoose, "field 'btnChoose'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'tvDeviceName'", TextView.class);
    target.tvAttention = Utils.findRequiredViewAsType(source, R.id.tvAttention, "field 'tvAttention'", TextView.class);
    target.tvDigit = Utils.findRequiredViewAsType(source, R.id.tvDigit, "field 'tvDigit'", TextView.class);
    target.btnPlayMiddle = Utils.findRequiredViewAsType(source, R.id.btnPlayMiddle, "field 'btnPlayMiddle'", Button.class);
    target.ev = Utils.findRequiredViewAsType(source, R.id.ev, "field 'ev'", EyeView.class);
    target.btnPlayLeft = Utils.findRequiredViewAsType(source, R.id.btnPlayLeft, "field 'btnPlayLeft'", Button.class);
    target.btnPlayRight = Utils.findRequiredViewAsType(source, R.id.btnPlayRight, "field 'btnPlayRight'", Button.class);
    target.tvChoose = Utils.findRequiredViewAsType(source, R.id.tvChoose, "field 'tvChoose'", TextView.class);
    target.btnRestart = Utils.findRequiredViewAsType(source, R.id.btnRestart, "field 'btnRestart'", Button.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.ivLeft, "field 'ivLeft'", ImageView.class);
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.ivTop, "field 'ivTop'", ImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.ivRight, "field 'ivRight'", ImageView.class);
    target.ivBottom = Utils.findRequiredViewAsType(source, R.id.ivBottom, "field 'ivBottom'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeachingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first. Any later unbind then fails fast instead of nulling the fields
    // of an activity that was already released.
    this.target = null;

    target.ivBack = null;
    target.btnChoose = null;
    target.tvTitle = null;
    target.tvDeviceName = null;
    target.tvAttention = null;
    target.tvDigit = null;
    target.btnPlayMiddle = null;
    target.ev = null;
    target.btnPlayLeft = null;
    target.btnPlayRight = null;
    target.tvChoose = null;
    target.btnRestart = null;
    target.ivLeft = null;
    target.ivTop = null;
    target.ivRight = null;
    target.ivBottom = null;
  }
}
