/*
 * Binds EEGDetailsActivity's sixteen view fields to the views in its content by ID, and clears
 * them again on unbind.
 */
package com.dalredex.trainingattention.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalredex.trainingattention.R;

public class EEGDetailsActivity_ViewBinding implements Unbinder {
  private EEGDetailsActivity target;

  @UiThread
  public EEGDetailsActivity_ViewBinding(EEGDetailsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if an ID is missing from the layout or
    // the view has another type, so every field needs a matching view in activity_eeg_details.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvMac = Utils.findRequiredViewAsType(source, R.id.tvMac, "field 'tvMac'", TextView.class);
    target.tvManufacturer = Utils.findRequiredViewAsType(source, R.id.tvManufacturer, "field 'tvManufacturer'", TextView.class);
    target.tvModel = Utils.findRequiredViewAsType(source, R.id.tvModel, "field 'tvModel'", TextView.class);
    target.tvSerial = Utils.findRequiredViewAsType(source, R.id.tvSerial, "field 'tvSerial'", TextView.class);
    target.tvHardware = Utils.findRequiredViewAsType(source, R.id.tvHardware, "field 'tvHardware'", TextView.class);
    target.tvFirmware = Utils.findRequiredViewAsType(source, R.id.tvFirmware, "field 'tvFirmware'", TextView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tvResult, "field 'tvResult'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.pbDownload = Utils.findRequiredViewAsType(source, R.id.pbDownload, "field 'pbDownload'", ProgressBar.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btnDownload, "field 'btnDownload'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.llFile = Utils.findRequiredViewAsType(source, R.id.llFile, "field 'llFile'", LinearLayout.class);
    target.btnOpen = Utils.findRequiredViewAsType(source, R.id.btnOpen, "field 'btnOpen'", Button.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", Button.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.btnReset, "field 'btnReset'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EEGDetailsActivity target = this.target;
    // Unbinding twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference to the activity is cleared first, then every field is nulled, so nothing is
    // kept once unbind returns.
    this.target = null;

    // From here on the activity's view fields are null, so code that runs after unbind, such as
    // presenter.release in onDestroy, must not use them.
    target.tvName = null;
    target.tvMac = null;
    target.tvManufacturer = null;
    target.tvModel = null;
    target.tvSerial = null;
    target.tvHardware = null;
    target.tvFirmware = null;
    target.tvResult = null;
    target.pbLoading = null;
    target.pbDownload = null;
    target.btnDownload = null;
    target.btnCancel = null;
    target.llFile = null;
    target.btnOpen = null;
    target.btnShare = null;
    target.btnReset = null;
  }
}
