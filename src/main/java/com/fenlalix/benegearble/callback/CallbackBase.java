package com.fenlalix.benegearble.callback;

import android.os.Handler;

/**
 * <p>描述：回调基类</p>
 */
public abstract class CallbackBase {
  /**
   * Both fields stay null until their setters are called; nothing in this class assigns them
   * otherwise.
   */
  private String tag;
  private Handler handler;
  
  
  /**
   * 获取当前Callback的标记 Tag
   *
   * @return tag 标记
   */
  public String getTag() {
    return tag;
  }
  
  /**
   * 设置Handler
   *
   * @param handler Handler
   */
  public void setHandler(Handler handler) {
    this.handler = handler;
  }
  
  /**
   * 设置Callback对应的标记 Tag
   *
   * @param tag 标记
   */
  public void setTag(String tag) {
    this.tag = tag;
  }
  
  /**
   * 获取Handler
   *
   * @return Handler
   */
  public Handler getHandler() {
    return handler;
  }
}
