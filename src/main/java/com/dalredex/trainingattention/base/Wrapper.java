package com.dalredex.trainingattention.base;

/**
 * MVP模式 P层基类，持有V层
 */
public class Wrapper<V> {
    protected V value;

    public Wrapper(V value) {
        this.value = value;
    }

    public boolean hasValue() {
        return value != null;
    }
}
