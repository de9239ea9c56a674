package com.fenlalix.benegearble.callback;

import com.fenlalix.benegearble.exception.BleError;

/**
 * <p>描述：通知回调</p>
 */
public abstract class NotifyDataCallback extends CallbackBase {
    
    
    /**
     * 通知数据
     *
     * @param data 通知数据
     */
    public abstract void onNotifyData(int serviceNb ,int characteristicNb, byte[] data);

    /**
     * 开启通知失败
     *
     * @param exception 错误信息
     */
    public abstract void onError(BleError exception);
}
