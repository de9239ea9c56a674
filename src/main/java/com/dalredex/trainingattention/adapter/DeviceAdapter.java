/*
 * Fills one scanned-device row: the adapter's convert puts the device's name and MAC into the
 * row's two text views. CarFragment keeps the list it passes in and refills that list before it
 * notifies the adapter.
 */
package com.dalredex.trainingattention.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalredex.trainingattention.R;
import com.fenlalix.benegearble.benegear.eeg.EEGDevice;

import java.util.List;

/**
 * 扫描到的设备列表，每行显示名称和MAC地址
 */
public class DeviceAdapter extends BaseQuickAdapter<EEGDevice> {

    public DeviceAdapter(int layoutResId, List<EEGDevice> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(View itemView, EEGDevice item) {
        ((TextView) itemView.findViewById(R.id.tvName)).setText(item.getName());
        ((TextView) itemView.findViewById(R.id.tvMac)).setText(item.getMac());
    }
}
