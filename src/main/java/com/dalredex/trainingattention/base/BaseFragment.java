/*
 * Base for the tab fragments: onCreateView inflates the layout that getLayoutId names, binds the
 * fields to it, then runs initView and initData before returning the view. onDestroyView releases
 * the bindings, and the host calls the two tab hooks when a tab is tapped again or shown again.
 */
package com.dalredex.trainingattention.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 标签页基类：加载布局、绑定控件，再依次调用initView和initData
 */
public abstract class BaseFragment extends Fragment {
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, so subclasses must stop touching views by the
        // time super.onDestroyView returns.
        unbinder.unbind();
    }

    protected abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    /**
     * 当前显示的标签被再次点击
     */
    public abstract void onTabReselected();

    /**
     * 隐藏的标签重新显示
     */
    public abstract void onTabShownAgain();
}
