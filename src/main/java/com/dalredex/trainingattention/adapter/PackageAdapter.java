/*
 * Fills one nearby-device row from a reading package. The device name and MAC come from the
 * package's device, and battery, attention and car order come from the package itself, turned into
 * text through string resources.
 */
package com.dalredex.trainingattention.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalredex.trainingattention.R;
import com.fenlalix.benegearble.benegear.eeg.EEGPackage;

import java.util.List;

/**
 * 附近设备的最新读数：名称、MAC、电量、专注值和车指令
 */
public class PackageAdapter extends BaseQuickAdapter<EEGPackage> {

    public PackageAdapter(int layoutResId, List<EEGPackage> data) {
        super(layoutResId, data);
    }

    /**
     * Battery and car order go through format-string resources with the value as the argument,
     * while attention is appended after the plain resource text, so its resource must have no
     * format placeholder.
     */
    @Override
    protected void convert(View itemView, EEGPackage item) {
        ((TextView) itemView.findViewById(R.id.tvName)).setText(item.getDevice().getName());
        ((TextView) itemView.findViewById(R.id.tvMac)).setText(item.getDevice().getMac());
        ((TextView) itemView.findViewById(R.id.tvBattery)).setText(itemView.getContext().getString(R.string.battery_value, item.getBattery()));
        ((TextView) itemView.findViewById(R.id.tvAttention)).setText(itemView.getContext().getString(R.string.attention_value) + item.getAttention());
        ((TextView) itemView.findViewById(R.id.tvCarOrder)).setText(itemView.getContext().getString(R.string.car_order_value, item.getCarOrder()));
    }
}
