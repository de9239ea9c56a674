/*
 * Splash screen that shows the version name, then after DELAY milliseconds opens MainActivity and
 * finishes itself.
 */
package com.dalredex.trainingattention.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import butterknife.BindView;

import com.dalredex.trainingattention.MainActivity;
import com.dalredex.trainingattention.R;
import com.dalredex.trainingattention.base.BaseActivity;
import com.dalredex.trainingattention.util.AppVersion;

/**
 * 启动页：显示版本号，稍后进入主页
 */
public class WelcomeActivity extends BaseActivity {
    private static final long DELAY = 1500;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    /**
     * Created together with the activity on the main thread, so the posted runnable runs on the
     * main looper.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        init();
    }

    @Override
    public void initView() {
        tvVersion.setText(getString(R.string.version_value, AppVersion.getVersionName(this)));
    }

    @Override
    public void initData() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                // finish removes the splash so Back from MainActivity does not return to it.
                finish();
            }
        }, DELAY);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, so leaving before the delay ends does not
        // launch MainActivity afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
