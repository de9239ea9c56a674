/*
 * Empty view contract for screens whose presenter never calls back.
 */
package com.dalredex.trainingattention.contract;

/**
 * 不需要业务操作的页面
 */
public interface NoopContract {
    interface NoopView {
    }
}
