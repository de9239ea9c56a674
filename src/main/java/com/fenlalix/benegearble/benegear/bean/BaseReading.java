/*
 * Holds the signal type of a reading and a validity flag that starts true and that subclasses may
 * clear.
 */
package com.fenlalix.benegearble.benegear.bean;

/**
 * 读到的健康数据
 */
public class BaseReading {
    protected SignalType type;

    /**
     * 数据是否有效
     */
    protected boolean enabled = true;

    public BaseReading(SignalType type) {
        this.type = type;
    }

    public BaseReading() {

    }

    public boolean isValid() {
        return enabled;
    }
}
