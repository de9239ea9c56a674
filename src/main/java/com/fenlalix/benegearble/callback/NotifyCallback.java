package com.fenlalix.benegearble.callback;

import com.fenlalix.benegearble.exception.BleError;

/**
 * <p>描述：通知回调</p>
 */
public abstract class NotifyCallback extends CallbackBase {
  
  
  /**
   * 开启通知成功
   */
  public abstract void onSuccess();
  
  /**
   * 开启通知失败
   *
   * @param exception 错误信息
   */
  public abstract void onError(BleError exception);
  
  /**
   * 通知数据
   *
   * @param data 通知数据
   */
  public abstract void onNotify(byte[] data);
}
