/*
 * Runs app startup behind a splash screen. It waits for the new-version check, handles forced
 * updates and network failure, and asks for fine location permission. It then turns on Bluetooth,
 * starts location, and waits for protocol consent and login state. The result becomes a delayed
 * handler message, which handleMessage turns into navigation to the home route or the login view.
 * initViewObservers and onRequestPermissionsResult each contain their own copy of the consent and
 * login chain, and all observers use the activity as lifecycle owner.
 */
package com.pelnoro.healthy;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.util.PermissionUtil;
import com.pelnoro.healthy.base.FullScreenActivity;
import com.pelnoro.healthy.cache.HealthyCenterDataCache;
import com.pelnoro.healthy.hwcenter.HWCenterCache;
import com.pelnoro.healthy.login.view.ProtocolAndSecretDialog;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.user.setting.NewVersionData;
import com.pelnoro.healthy.user.setting.SettingManager;
import com.pelnoro.healthy.util.ClipBoardUtil;
import com.pelnoro.healthy.widget.CustomDialog;
import com.pelnoro.healthy.widget.NewVersionDialog;
import com.pelnoro.uniondrugbox.DrugBoxProvider;

@LayoutInject(R.layout.activity_splash)
public class SplashActivity extends FullScreenActivity {


    /**
     * These are the message codes handled by handleMessage. The first opens home after login, the
     * second opens the login view when not logged in, and the third shows the network-error dialog
     * when the version check delivers null.
     */
    private static final int MSG_TO_HEALTHY_HOME = 0x01;
    private static final int MSG_TO_LOGIN_HOME = 0x02;
    private static final int MSG_NET_ERROR = 0x03;

    @Override
    protected void initDataAndViewModel () {
        super.initDataAndViewModel();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    String jPushLinkUrl = null;

    @Override
    public void handleMessage (Message msg) {
        switch (msg.what) {
            case MSG_TO_HEALTHY_HOME:
                // The splash finishes right after navigating, so it is not left under the home
                // screen.
                ARouter.getInstance().build("/Healthy/Home").navigation();
                finish();
                break;
            case MSG_TO_LOGIN_HOME:
                // The splash stays open behind the login view until the one-key login LiveData
                // reports true; a value of false, or no value, leaves it in place.
                UserDataManager.get().toLoginView(getBaseContext());
                UserDataManager.get().openOneKeyLoginReturn().observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean hasOpenOneKeyLogin) {
                        if (hasOpenOneKeyLogin) {
                            finish();
                        }
                    }
                });
                break;
            case MSG_NET_ERROR:
                CustomDialog errorDialog = new CustomDialog(this);
                // The dialog cannot be dismissed with back or an outside touch. Its positive
                // button reruns the version check, and its negative button closes the splash.
                errorDialog.setTitle("\u7f51\u7edc\u8fde\u63a5\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\uff01")
                        .setPositive("\u518d\u8bd5\u4e00\u6b21")
                        .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                            @Override
                            public void onPositiveClick() {
                                SettingManager.get().checkNewVersion();
                            }

                            @Override
                            public void onNegtiveClick() {
                                finish();
                            }
                        });
                errorDialog.setCancelable(false);
                errorDialog.show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 200 matches the request in initViewObservers. An empty result array, as
        // from an interrupted request, skips everything and leaves the splash waiting. A denial
        // still continues startup; only the location start is skipped.
        if (requestCode == 200 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //同意权限申请
                // 开启定位
                LocationManager.get().startLocation();
            }
            // 开启蓝牙
            BluetoothManager bluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter != null) {
                    try {
                        // enable() can throw, for example when the Bluetooth permission is
                        // missing; the exception is printed and startup continues.
                        bluetoothAdapter.enable();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            UserDataManager udm = UserDataManager.get();
            // Each true from the consent LiveData adds another login observer, and a new observer
            // receives the current login value at once. A false value shows the consent dialog,
            // and null waits.
            udm.getIsAgreedProtocolLiveData().observe(SplashActivity.this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean hasAgreedProtocol) {
                    if (hasAgreedProtocol != null) {
                        if (hasAgreedProtocol) {
                            udm.getLoginLiveData().observe(SplashActivity.this, new Observer<Boolean>() {
                                @Override
                                public void onChanged(Boolean loginSuccess) {
                                    if (loginSuccess != null) {
                                        if (loginSuccess) {
                                            // Removing any pending message first keeps at most one
                                            // navigation queued. If login reports true twice one
                                            // second apart, home opens three seconds after the
                                            // second report. This path refreshes only the main
                                            // data cache, while the matching path in
                                            // initViewObservers also refreshes HWCenterCache.
                                            handler.removeMessages(MSG_TO_HEALTHY_HOME);
                                            handler.sendEmptyMessageDelayed(MSG_TO_HEALTHY_HOME, 3000);
                                            HealthyCenterDataCache.INSTANCE.refreshMainData();

                                        } else {
                                            handler.removeMessages(MSG_TO_LOGIN_HOME);
                                            handler.sendEmptyMessageDelayed(MSG_TO_LOGIN_HOME, 3000);
                                        }
                                    }
                                }
                            });
                        } else {
                            new ProtocolAndSecretDialog().show(getSupportFragmentManager(), "ProtocolAndSecretDialog");
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void initViewObservers() {

        SettingManager.get().getNewVersionLiveData().observe(this, new Observer<NewVersionData>() {
            @Override
            public void onChanged(NewVersionData data) {
                // The checks run in order. A forced update shows its dialog and stops here, and
                // null data means the check failed. A non-forced new version is treated like no
                // update, and a missing permission hands the rest of startup to
                // onRequestPermissionsResult.
                if (data != null && data.hasNewVersion() && data.isForceUpdate()) {
                    // 强制更新
                    NewVersionDialog newVersionDialog = new NewVersionDialog();
                    newVersionDialog.show(getSupportFragmentManager(), "NewVersionDialog");
                } else if (data == null) {
                    handler.sendEmptyMessage(MSG_NET_ERROR);
                } else if (!PermissionUtil.checkLocationPermissionGranted(SplashActivity.this)) {
                    // The request code 200 is the one onRequestPermissionsResult checks for.
                    ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
                } else {
                    // 开启蓝牙
                    BluetoothManager bluetoothManager =
                            (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                    if (bluetoothManager != null) {
                        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                        if (bluetoothAdapter != null) {
                            try {
                                bluetoothAdapter.enable();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The constructor may already have started a request, but startLocation stops
                    // and restarts, so only one is running.
                    LocationManager.get().startLocation();


                    UserDataManager udm = UserDataManager.get();
                    udm.getIsAgreedProtocolLiveData().observe(SplashActivity.this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean hasAgreedProtocol) {
                            if (hasAgreedProtocol != null) {
                                if (hasAgreedProtocol) {
                                    udm.getLoginLiveData().observe(SplashActivity.this, new Observer<Boolean>() {
                                        @Override
                                        public void onChanged(Boolean loginSuccess) {
                                            if (loginSuccess != null) {
                                                if (loginSuccess) {
                                                    handler.removeMessages(MSG_TO_HEALTHY_HOME);
                                                    handler.sendEmptyMessageDelayed(MSG_TO_HEALTHY_HOME, 3000);
                                                    HealthyCenterDataCache.INSTANCE.refreshMainData();
                                                    HWCenterCache.INSTANCE.refreshData();

                                                } else {
                                                    handler.removeMessages(MSG_TO_LOGIN_HOME);
                                                    handler.sendEmptyMessageDelayed(MSG_TO_LOGIN_HOME, 3000);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    new ProtocolAndSecretDialog().show(getSupportFragmentManager(), "ProtocolAndSecretDialog");
                                }
                            }
                        }
                    });
                }

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These two calls run before super.onCreate, so they come before anything the base class
        // does during creation.
        UserDataManager.get().resetOpenOneKeyLoginReturn();
        UserDataManager.get().pregetPhoneInfo();
        super.onCreate(savedInstanceState);
        DrugBoxProvider.INSTANCE.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getClipboardData();
    }

    private void getClipboardData() {
        // Posting to the decor view runs the clipboard read in a later main-thread pass instead of
        // inside onResume; the content it returns is not used here.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                ClipBoardUtil.getContent();
            }
        });
    }

    private void initStepService() {
        HealthyApplication.get().startStepDetector(false);
    }
}
