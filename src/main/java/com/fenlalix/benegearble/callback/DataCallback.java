package com.fenlalix.benegearble.callback;

import com.fenlalix.benegearble.exception.BleError;

/**
 * 数据回调
 */
public abstract class DataCallback extends CallbackBase {
  
  
  /**
   * 操作成功，无数据返回
   */
  public abstract void onComplete();
  
  /**
   * 操作成功，有数据返回
   *
   * @param data 数据
   */
  public abstract void onData(byte[] data);
  
  /**
   * 操作失败
   *
   * @param exception 错误信息
   */
  public abstract void onError(BleError exception);


}
