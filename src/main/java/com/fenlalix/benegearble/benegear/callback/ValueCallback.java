/*
 * Generic callback for a value-producing task, reporting start, float progress, a result of type T
 * or an error string.
 */
package com.fenlalix.benegearble.benegear.callback;

/**
 * 数值型回调接口
 *
 * @param <T> 返回数值类型
 */
public interface ValueCallback<T> {

    void onStart();

    void onProgress(float progress);

    void onResult(T result);

    void onError(String error);
}
