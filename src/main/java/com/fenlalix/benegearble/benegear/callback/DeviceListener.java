/*
 * Callback contract for a device-detail request: a start signal, then either the detail or a
 * failure message.
 */
package com.fenlalix.benegearble.benegear.callback;

import com.fenlalix.benegearble.benegear.bean.DeviceDetail;

/**
 * 设备详情监听接口
 */
public interface DeviceListener {

    void onStart();

    void onData(DeviceDetail detail);

    void onFail(String message);
}
