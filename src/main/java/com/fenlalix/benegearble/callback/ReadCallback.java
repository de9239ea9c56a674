package com.fenlalix.benegearble.callback;

import com.fenlalix.benegearble.exception.BleError;

/**
 * <p>描述：读取回调</p>
 */
public abstract class ReadCallback extends CallbackBase {
  
  /**
   * 读取数据成功
   *
   * @param data 数据
   */
  public abstract void onRead(byte[] data);
  
  /**
   * 读取失败
   *
   * @param exception 错误信息
   */
  public abstract void onError(BleError exception);


}
