/*
 * Presenter base that holds the view it was built with; subclasses reach it through the protected
 * field and can test hasView before calling back into it.
 */
package com.dalredex.trainingattention.base;

/**
 * MVP模式 P层基类，持有V层
 */
public class Wrapper<V> {
    protected V view;

    public Wrapper(V view) {
        this.view = view;
    }

    /**
     * Only reports whether the stored view is non-null.
     */
    public boolean hasView() {
        return view != null;
    }
}
