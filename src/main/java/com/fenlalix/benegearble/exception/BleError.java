/*
 * Checked exception that carries an integer code, such as a GATT status or -1, beside its message.
 */
package com.fenlalix.benegearble.exception;

/**
 * <p>描述：BLE操作的错误信息（错误码和描述）</p>
 */
public class BleError extends Exception {
  private int code;
  
  public BleError(int code, String message) {
    super(message);
    this.code = code;
  }
  
  public int getCode() {
    return code;
  }
}
