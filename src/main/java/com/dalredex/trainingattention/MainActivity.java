/*
 * Main screen of the app: it requires BLE, switches among four tab fragments, and drives a
 * start-up chain of enabling Bluetooth, granting location and then storage permission, starting
 * the device scan and showing a first-launch guide. Tabs go through selectTab, which gets one
 * lazily built fragment per position from getFragment, swaps fragments with hide, show and add in
 * showFragment, and restyles the bottom bar. currentFragment and currentTab hold the shared
 * selection state, and the tab methods all use positions 1 to 4. The start-up chain continues
 * across onActivityResult for the Bluetooth request and onRequestPermissionsResult for codes 1 and
 * 2. Back must be pressed twice within two seconds to exit.
 */
package com.dalredex.trainingattention;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fenlalix.benegearble.BleManager;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.dalredex.trainingattention.base.BaseActivity;
import com.dalredex.trainingattention.base.BaseFragment;
import com.dalredex.trainingattention.base.DeviceScanner;
import com.dalredex.trainingattention.contract.NoopContract;
import com.dalredex.trainingattention.presenter.BlankPresenter;
import com.dalredex.trainingattention.util.AppConfig;
import com.dalredex.trainingattention.util.PrefsUtil;
import com.dalredex.trainingattention.util.ToastUtil;
import com.dalredex.trainingattention.view.CarFragment;
import com.dalredex.trainingattention.view.EEGFragment;
import com.dalredex.trainingattention.view.GroupFragment;
import com.dalredex.trainingattention.view.MyFragment;
import com.dalredex.trainingattention.view.TeachingActivity;

import java.io.File;

/**
 * Implements NoopContract.NoopView so the activity can be passed to BlankPresenter in initView.
 */
public class MainActivity extends BaseActivity implements NoopContract.NoopView {

    @BindView(R.id.llFirst)
    LinearLayout llFirst;
    @BindView(R.id.ivFirst)
    ImageView ivFirst;
    @BindView(R.id.tvFirst)
    TextView tvFirst;
    @BindView(R.id.llSecond)
    LinearLayout llSecond;
    @BindView(R.id.ivSecond)
    ImageView ivSecond;
    @BindView(R.id.tvSecond)
    TextView tvSecond;
    @BindView(R.id.llThree)
    LinearLayout llThird;
    @BindView(R.id.ivThree)
    ImageView ivThird;
    @BindView(R.id.tvThree)
    TextView tvThird;
    @BindView(R.id.llFour)
    LinearLayout llFour;
    @BindView(R.id.ivFour)
    ImageView ivFour;
    @BindView(R.id.tvFour)
    TextView tvFour;
    /**
     * Each tab fragment is created on first use by getFragment and then kept, so switching tabs
     * reuses the same instance and its state.
     */
    private GroupFragment groupFragment;
    private EEGFragment eegFragment;
    private CarFragment carFragment;
    private MyFragment myFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Fragment now shown; selectTab compares it by reference to detect a reselected tab, and
     * showFragment hides it before showing the next one.
     */
    private Fragment currentFragment;
    /**
     * Selected tab position, 1 to 4; it is -1 until the first selectTab, and resetTabStyle ignores
     * -1, so the first switch only highlights.
     */
    private int currentTab = -1;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;

    private BlankPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        init();

    }

    @Override
    public void initView() {
        // On a device without BLE support nothing else is set up.
        if (!BleManager.getInstance().isSupportBle()) {
            ToastUtil.showToast(
                    getResources().getString(R.string.disable_ble));
            // finish() does not stop this method, so the return keeps the rest of the setup from
            // running.
            finish();
            return;
        }
        presenter = new BlankPresenter(this);
        // fragmentManager must be set before selectTab, because showFragment begins its
        // transaction on it; tab 1 is the first one shown.
        fragmentManager=getSupportFragmentManager();
        selectTab(1);

        // 初始化语音合成对象
        SpeechSynthesizer.createSynthesizer(this, new InitListener() {

            @Override
            public void onInit(int code) {

            }
        });
        // If Bluetooth is off, the rest of the chain waits for the user's answer in
        // onActivityResult under the same request code.
        if (!BleManager.getInstance().isBlueEnable()) {
            Intent intent =
                    new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            /*
             * 打开蓝牙服务
             */
            startActivityForResult(intent, RESULT_FIRST_USER);
        } else {
            if (!hasLocationPermission()) {//请求定位权限，开启蓝牙扫描
                requestLocationPermission();
            } else {
                DeviceScanner.getInstance().startScan();//蓝牙已打开，有权限，则开启扫描
                //首次启动，展示引导界面
                if (PrefsUtil.isFirstLaunch(this)) {
                    showTeachingDialog();
                }
            }
        }

    }

    /**
     * 展示引导框
     */
    private void showTeachingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or by an outside touch, so the user must pick a
        // button; the positive one opens TeachingActivity and the negative one only closes the
        // dialog.
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.teaching_title));
        builder.setMessage(getResources().getString(R.string.teaching_msg));
        builder.setPositiveButton(getResources().getString(R.string.positive_msg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(MainActivity.this, TeachingActivity.class));

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.nagative_msg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private boolean hasLocationPermission() {
        // Checks fine location only, which is the permission requestLocationPermission asks for.
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestLocationPermission() {
        // Android 6.0开始的动态权限，这里进行版本判断
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // Missing permissions are joined with commas and split back into an array; with only
            // fine location missing, the string ends in a comma and splits to a one-element array,
            // because split drops trailing empty strings. An empty string means nothing is
            // requested.
            String permission = "";
            if (ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permission += android.Manifest.permission.ACCESS_FINE_LOCATION + ",";
            }

            if (!TextUtils.isEmpty(permission)) {
                // Request code 1 is answered in onRequestPermissionsResult, which then asks for
                // storage; below API 23 nothing is requested here, so that callback does not
                // follow from this method.
                ActivityCompat.requestPermissions(this,
                        permission.split(","),
                        1);
            }
        }
    }

    private void selectTab(int position) {
        // getFragment returns the cached instance, so a reference comparison is enough to tell a
        // reselect.
        Fragment fragment = getFragment(position);
        // Tapping the tab that is already shown does not switch; it calls onTabReselected on the
        // current fragment instead. The cast assumes every tab fragment is a BaseFragment.
        if (fragment != currentFragment) {
            showFragment(fragment, position);
            // switchTabStyle runs before currentTab changes because it resets the old tab through
            // currentTab; going from tab 1 to tab 3 resets 1, highlights 3, then stores 3.
            switchTabStyle(position);
            currentTab = position;
        } else {
            ((BaseFragment) fragment).onTabReselected();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the one right after onCreate, so startScan is called
        // here as well as from initView and the result callbacks.
        DeviceScanner.getInstance().startScan();
    }

    /** 使用add()、hide()和show()方法切换Fragment,以防止多次被实例化 */
    private void showFragment(Fragment fragment, int position) {
        // A new transaction is begun for each switch, because the previous one has already been
        // committed.
        fragmentTransaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            // 隐藏当前的Fragment
            fragmentTransaction.hide(currentFragment);
        }
        // A fragment that is already added is only shown and notified through onTabShownAgain; on
        // its first display it is added to flMain instead, so onTabShownAgain is not called then.
        if (fragment.isAdded()) {
            // 显示出新的Fragment
            fragmentTransaction.show(fragment);
            ((BaseFragment) fragment).onTabShownAgain();
        } else {
            // 添加一个新Fragment
            fragmentTransaction.add(R.id.flMain, fragment);
        }
        // commit schedules the transaction, but currentFragment is updated at once, so the next
        // selectTab compares against the new fragment.
        fragmentTransaction.commit();
        currentFragment = fragment;
    }

    /** 得到position位置处待显示的Fragment. */
    @SuppressWarnings("ConstantConditions")
    public Fragment getFragment(int position) {
        // Positions outside 1 to 4 match no case and return null.
        BaseFragment fragment = null;

        switch (position) {
            case 1:
                if (groupFragment == null) {
                    groupFragment = new GroupFragment();
                }
                fragment = groupFragment;
                break;
            case 2:
                if (eegFragment == null) {
                    eegFragment = new EEGFragment();
                }
                fragment = eegFragment;
                break;

            case 3:
                if (carFragment == null) {
                    carFragment = new CarFragment();
                }
                fragment = carFragment;
                break;
            case 4:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                }
                fragment = myFragment;
                break;
        }

        return fragment;
    }

    private void switchTabStyle(int position) {
        // 复原前一个选中的tab的样式
        resetTabStyle(currentTab);

        // 改变当前tab的状态
        highlightTab(position);
    }

    /**
     * 复原指定Tab的样式.
     */
    private void resetTabStyle(int position) {
        // Unknown positions, such as the initial -1, match no case and leave every tab unchanged.
        switch (position) {
            case 1:
                ivFirst.setImageResource(R.drawable.ic_one);
                tvFirst.setTextColor(getResources().getColor(R.color.tabFontColor));
                break;
            case 2:
                ivSecond.setImageResource(R.drawable.ic_two);
                tvSecond.setTextColor(getResources().getColor(R.color.tabFontColor));
                break;
            case 3:
                ivThird.setImageResource(R.drawable.ic_three);
                tvThird.setTextColor(getResources().getColor(R.color.tabFontColor));
                break;
            case 4:
                ivFour.setImageResource(R.drawable.ic_four);
                tvFour.setTextColor(getResources().getColor(R.color.tabFontColor));
                break;
        }
    }

    /**
     * 设置当前tab的状态.
     */
    private void highlightTab(int position) {
        // Sets the pressed icon and colour for the position; resetTabStyle restores the defaults
        // for the same position.
        switch (position) {
            case 1:
                ivFirst.setImageResource(R.drawable.ic_one_press);
                tvFirst.setTextColor(getResources().getColor(R.color.tabFontColorPress));
                break;
            case 2:
                ivSecond.setImageResource(R.drawable.ic_two_press);
                tvSecond.setTextColor(getResources().getColor(R.color.tabFontColorPress));
                break;
            case 3:
                ivThird.setImageResource(R.drawable.ic_three_press);
                tvThird.setTextColor(getResources().getColor(R.color.tabFontColorPress));
                break;
            case 4:
                ivFour.setImageResource(R.drawable.ic_four_press);
                tvFour.setTextColor(getResources().getColor(R.color.tabFontColorPress));
                break;
        }
    }

    @Override
    public void initData() {

        // Each bar item maps to the same position numbers used by getFragment, resetTabStyle and
        // highlightTab.
        llFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        llSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });
        llThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(3);
            }
        });
        llFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(4);
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first event of a held key counts, since auto-repeats have a repeat count above
        // 0; returning true consumes the key, so the default back handling does not finish the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            handleBackPress();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void handleBackPress() {

        // Two presses within 2000 ms exit: a press at 10000 ms shows the toast and stores 10000; a
        // press at 11500 (1500 later) exits, while one at 12500 (2500 later) shows the toast
        // again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.showToast(
                    getResources().getString(R.string.logout));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // System.exit ends the whole process, not only this activity.
            System.exit(0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from release is caught and printed, so it cannot break destruction.
        try {
            BleManager.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // A single denied entry makes the whole request count as refused; an empty result
                // array leaves allGranted true.
                boolean allGranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    DeviceScanner.getInstance().startScan();//有权限，开启扫描
                    //首次启动，展示引导界面
                    if (PrefsUtil.isFirstLaunch(this)) {
                        showTeachingDialog();
                    }

                }
                // Android handles one request at a time: storage (code 2, which makes the data
                // folders) is asked for once the location request is answered.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                break;
            case 2:
                // Only the first result is read, since the code 2 request asks for a single
                // permission.
                int grant = grantResults[0];
                if (grant == PackageManager.PERMISSION_GRANTED) {
                    // HARD_DISK_DIR is created first, then WAVE_DATA_DIR; mkdirs also creates any
                    // missing parent directories.
                    File hardDiskDir = new File(AppConfig.HARD_DISK_DIR);
                    if (!hardDiskDir.exists()) {
                        hardDiskDir.mkdirs();
                    }
                    File waveDataDir = new File(AppConfig.WAVE_DATA_DIR);
                    if (!waveDataDir.exists()) {
                        waveDataDir.mkdirs();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The Bluetooth-enable request from initView. If the user refuses, nothing follows and
            // no scan starts until onResume.
            case RESULT_FIRST_USER:
                // Same steps as the Bluetooth-on branch of initView: request location if it is
                // missing, otherwise scan and show the first-launch guide.
                if (resultCode == Activity.RESULT_OK) {
                    if (!hasLocationPermission()) {//请求定位权限，开启蓝牙扫描
                        requestLocationPermission();
                    } else {
                        DeviceScanner.getInstance().startScan();//蓝牙已打开，有权限，则开启扫描
                        //首次启动，展示引导界面
                        if (PrefsUtil.isFirstLaunch(this)) {
                            showTeachingDialog();
                        }
                    }
                }
                break;
        }
    }


}
