/*
 * Base for activities that bind views with ButterKnife: a subclass calls init after
 * setContentView, which binds the fields and then runs initView and initData in that order;
 * onDestroy releases the bindings.
 */
package com.dalredex.trainingattention.base;

import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 页面基类：setContentView之后调用init，绑定控件后依次调用initView和initData
 */
public abstract class BaseActivity extends AppCompatActivity {
    private Unbinder unbinder;

    /**
     * Must run after setContentView, because binding looks the views up in the content already
     * set; initView runs first so views are ready when initData wires them.
     */
    protected void init() {
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
    }

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers an activity destroyed before init ran, when there is nothing to unbind.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
