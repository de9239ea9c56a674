/*
 * Settings screen showing the app version, with a back button, an about dialog and an upgrade
 * check handed to Beta.checkUpgrade.
 */
package com.dalredex.trainingattention.view;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.base.BaseActivity;
import com.dalredex.trainingattention.util.AppVersion;
import com.tencent.bugly.beta.Beta;

/**
 * 设置：版本、关于我们、检查更新
 */
public class SettingActivity extends BaseActivity {
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.rlAboutUs)
    RelativeLayout rlAboutUs;
    @BindView(R.id.rlUpdate)
    RelativeLayout rlUpdate;
    @BindView(R.id.tvVersion)
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init() so the views it declares exist when the screen is set
        // up.
        setContentView(R.layout.activity_setting);
        init();
    }

    @Override
    public void initView() {
        // The version name fills the placeholder of the version_value format string.
        tvVersion.setText(getString(R.string.version_value, AppVersion.getVersionName(this)));
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener on the positive button means tapping it only dismisses the
                // dialog.
                new AlertDialog.Builder(SettingActivity.this)
                        .setTitle(R.string.about_us)
                        .setMessage(R.string.about_msg)
                        .setPositiveButton(R.string.confirm, null)
                        .show();
            }
        });
        rlUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole upgrade check is left to the library; this screen gets no result back
                // from the call.
                Beta.checkUpgrade();
            }
        });
    }
}
