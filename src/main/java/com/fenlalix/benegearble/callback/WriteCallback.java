package com.fenlalix.benegearble.callback;

import com.fenlalix.benegearble.exception.BleError;

/**
 * <p>描述：写入回调</p>
 */
public abstract class WriteCallback extends CallbackBase {
  
  /**
   * 写入成功
   *
   * @param current 当前写入个数
   */
  public abstract void onWritten(int current);
  
  /**
   * 写入失败
   *
   * @param exception 错误信息
   */
  public abstract void onError(BleError exception);


}
