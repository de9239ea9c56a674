/*
 * Lists EEGPackage entries supplied by a GroupPresenter and opens EEGDetailsActivity for the
 * device of a tapped entry. initView creates the presenter and adapter, and initData wires the tap
 * and refresh handlers and then starts updates. Updates stop when the fragment is hidden or its
 * view is destroyed, and start again when its tab is shown. The refresh button and reselecting the
 * tab both ask the presenter to refresh.
 */
package com.dalredex.trainingattention.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.adapter.PackageAdapter;
import com.dalredex.trainingattention.base.BaseFragment;
import com.dalredex.trainingattention.contract.PackageContract;
import com.dalredex.trainingattention.presenter.GroupPresenter;
import com.dalredex.trainingattention.util.ToastUtil;
import com.fenlalix.benegearble.benegear.eeg.EEGPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的脑电设备及其读数，每秒刷新
 */
public class GroupFragment extends BaseFragment implements PackageContract.PackageView {
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.btnRefresh)
    Button btnRefresh;
    private GroupPresenter presenter;
    private PackageAdapter packageAdapter;
    /**
     * Same list object the adapter displays; showPackages refills it in place, so a tap position
     * indexes it directly.
     */
    private List<EEGPackage> packages = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group;
    }

    @Override
    public void initView() {
        presenter = new GroupPresenter(getContext(), this);
        packageAdapter = new PackageAdapter(R.layout.viewholder_item_package, packages);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(packageAdapter);
    }

    @Override
    public void initData() {
        packageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), EEGDetailsActivity.class);
                // Only the tapped package's device is passed on, under EXTRA_DEVICE, not the
                // package itself.
                intent.putExtra(EEGDetailsActivity.EXTRA_DEVICE, packages.get(position).getDevice());
                startActivity(intent);
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refresh();
            }
        });
        presenter.startUpdate();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            presenter.stopUpdate();
        }
    }

    @Override
    public void onDestroyView() {
        // Stopped here too, because onHiddenChanged is not called when the view is destroyed.
        presenter.stopUpdate();
        super.onDestroyView();
    }

    /**
     * 再次点击本标签：刷新列表
     */
    @Override
    public void onTabReselected() {
        presenter.refresh();
    }

    /**
     * 重新显示：恢复每秒的更新
     */
    @Override
    public void onTabShownAgain() {
        presenter.startUpdate();
    }

    @Override
    public void showPackages(List<EEGPackage> packages) {
        this.packages.clear();
        // A null list just empties the display instead of throwing.
        if (packages != null) {
            this.packages.addAll(packages);
        }
        packageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(msg);
    }
}
