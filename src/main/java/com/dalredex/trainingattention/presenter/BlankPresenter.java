/*
 * Presenter for a NoopView that only hands the view to Wrapper and adds no operations.
 */
package com.dalredex.trainingattention.presenter;

import com.dalredex.trainingattention.base.Wrapper;
import com.dalredex.trainingattention.contract.NoopContract.NoopView;

/**
 * MVP模式 P层，不需要业务操作
 */
public class BlankPresenter extends Wrapper<NoopView> {
    public BlankPresenter(NoopView view) {
        super(view);
    }
}
