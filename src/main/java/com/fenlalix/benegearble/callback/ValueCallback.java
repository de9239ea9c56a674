package com.fenlalix.benegearble.callback;

import com.fenlalix.benegearble.exception.BleError;

/**
 * <p>描述：数值回调</p>
 */
public abstract class ValueCallback extends CallbackBase {
  
  
  /**
   * 成功回调
   *
   * @param value 数值
   */
  public abstract void onValue(int value);
  
  /**
   * 失败回调
   *
   * @param exception 错误信息
   */
  public abstract void onError(BleError exception);
  

}
