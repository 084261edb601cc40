/*
 * Shows the Bluetooth connection state of one paired drug box and lets the user find it, open its
 * info page, reconnect it or unbind it. The view model supplies three streams: the box itself, a
 * connect flag derived from the box, and a connect-status integer. Each observer below rewrites
 * the same reconnect button, spinner text and icon, so whichever fires last decides what is shown.
 * The click handlers forward to the view model. Reconnect first checks that Bluetooth is on and
 * that the needed permissions are granted, and asks the user through dialogs if not.
 */
package com.pelnoro.healthy.device.detail;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.TrackInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.util.PermissionUtil;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.widget.CustomDialog;
import com.pelnoro.uniondrugbox.DrugBox;
import com.pelnoro.uniondrugbox.UnbindListener;
import com.pelnoro.uniondrugbox.ble.ConnectStatus;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.activity_drug_box_detail)
@TrackInject(value = "app_device_detail")
public class DrugBoxDetailActivity extends BaseActivity<DrugBoxDetailViewModel> {

    @ViewInject(R.id.iv_device_icon)
    ImageView ivDeviceIcon;

    @ViewInject(R.id.iv_connect_type)
    ImageView ivConnectType;

    @ViewInject(R.id.tv_device_name)
    TextView tvDeviceName;

    @ViewInject(R.id.tv_connect_status)
    TextView tvConnectStatus;

    @ViewInject(R.id.v_new_ver_notify)
    View vNewVerNotify;

    @ViewInject(R.id.btn_reconnect)
    TextView btnReconnect;

    @ViewInject(R.id.reconnect_icon)
    ImageView reconnect_icon;

    @ViewInject(R.id.reconnect_tv)
    TextView reconnect_tv;

    /**
     * Filled from the intent by the generated injector; it is null when the extra is absent, and
     * that null is passed on to the view model and to the info page.
     */
    @Autowired
    String deviceId;
    /**
     * Spinning animation for reconnect_icon while a connection is in progress; it is built once in
     * initViews.
     */
    Animation operatingAnim;


    /**
     * -1:未知, 0:未连接, 1:已连接
     */
    int connected = -1;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        viewModel.setDeviceId(deviceId);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A linear interpolator makes each turn of the rotation run at constant speed instead of
        // easing in and out.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    @Override
    protected void initViewObservers() {
        // Every non-null box update hides the new-version marker and shows the reconnect button
        // only while the box is disconnected; a null box leaves the views unchanged.
        viewModel.observerMainData(this, new Observer<DrugBox>() {
            @Override
            public void onChanged(@Nullable DrugBox drugBox) {
                if (drugBox != null) {
                    ivConnectType.setSelected(drugBox.isConnect());
                    tvConnectStatus.setSelected(drugBox.isConnect());
                    tvConnectStatus.setText(drugBox.isConnect() ? "蓝牙已连接" : "蓝牙未连接");
                    vNewVerNotify.setVisibility(View.GONE);
                    btnReconnect.setVisibility(drugBox.isConnect() ? View.GONE : View.VISIBLE);
                }
            }
        });
        // Drives the connected state. For example, flags arriving false then true set connected
        // from -1 to 0 and then to 1, and the true step hides the reconnect text and icon and
        // dismisses the loading dialog. A second false while already at 0 only dismisses the
        // dialog. A false after 1 resets the state to 0 without touching the views.
        viewModel.getConnectResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null) {
                    if (aBoolean) {
                        if (connected == 0) {
                            connected = 1;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    reconnect_tv.setVisibility(View.GONE);
                                    reconnect_icon.setVisibility(View.GONE);
                                    dismissLoadingDialog();
                                }
                            });
                        }

                    } else {
                        if (connected == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                }
                            });
                        }
                        connected = 0;
                    }

                }
            }
        });
        // A connecting status shows the spinning icon and text in place of the reconnect button;
        // any other status stops the spin and hides them.
        viewModel.observerConnectStatus(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer != null) {
                    if (integer == ConnectStatus.INSTANCE.getCONNECTING()) {
                        btnReconnect.setVisibility(View.GONE);
                        reconnect_tv.setVisibility(View.VISIBLE);
                        reconnect_icon.setVisibility(View.VISIBLE);
                        reconnect_icon.startAnimation(operatingAnim);
                    } else {
                        reconnect_icon.setAnimation(null);
                        reconnect_tv.setVisibility(View.GONE);
                        reconnect_icon.setVisibility(View.GONE);

                        // When Bluetooth is missing or off, the reconnect button is reused as an
                        // enable-Bluetooth button; otherwise its visibility stays as the box
                        // observer last set it.
                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        if (adapter == null || !adapter.isEnabled()) {
                            reconnect_tv.setVisibility(View.GONE);
                            reconnect_icon.setVisibility(View.GONE);
                            btnReconnect.setVisibility(View.VISIBLE);
                            btnReconnect.setText("开启蓝牙");
                            btnReconnect.setEnabled(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Messages delivered here are ignored.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    @OnClick(R.id.btn_find_drug_box)
    void onFindDrugBoxClick() {
        // The find signal is sent before the dialog appears; the negative button sends it again
        // and leaves the dialog open, and only the positive button closes the dialog.
        viewModel.toFindDrugBox();
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.setPositive("已找到药盒").setNegtive("再提醒一次").setTitle("已发送药盒寻找信号，药盒将通过语音、灯光提醒自己的位置，请及时收取药盒")
                .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        customDialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        viewModel.toFindDrugBox();
                    }
                })
                .show();
    }

    @OnClick(R.id.btn_device_info)
    void onDeviceInfoClick() {
        // Requests a fresh device-info sync, then opens the info route with the same deviceId
        // extra that this screen received.
        viewModel.toGetDeviceInfo();
        ARouter.getInstance()
                .build("/Device/Ble/Info")
                .withString("deviceId", deviceId)
                .navigation();
    }

    /**
     * With Bluetooth missing or off, the user is offered the system enable prompt (request code
     * 1). Otherwise the permission check runs, and with the permissions granted the box is connected
     * again.
     */
    @OnClick(R.id.btn_reconnect)
    void onReconnectClick() {
        Log.i("drugbox", "DrugBoxDetailActivity, reconnect click");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            final CustomDialog customDialog = new CustomDialog(this);
            customDialog.setTitle("打开蓝牙来允许“药联健康”连接到配件")
                    .setPositive("设置")
                    .setNegtive("好的")
                    .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                        @Override
                        public void onPositiveClick() {
                            //请求打开蓝牙
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, 1);
                            customDialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {
                            customDialog.dismiss();
                        }
                    })
                    .show();
            // Returning here means this click never reconnects, even after Bluetooth is turned on
            // from the prompt; the user has to tap again.
            return;
        } else {
            // True means permissions are missing and a dialog was shown, so the reconnect is
            // skipped for this click.
            if (openLocationPermission()) {
                return;
            }
        }
        // No listener is passed; the outcome reaches the screen through the connect-result and
        // connect-status observers.
        viewModel.reconnect(null);
    }

    /**
     * Collects each missing permission and, if there are any, shows a dialog whose positive button
     * requests exactly those. For example, with both Bluetooth permissions granted but location
     * not, the array holds only ACCESS_COARSE_LOCATION and the method returns true. With nothing
     * missing, no dialog appears and it returns false.
     */
    private boolean openLocationPermission() {
        List<String> list = new ArrayList<>();
        if (!PermissionUtil.checkPermissionGranted(this, Manifest.permission.BLUETOOTH)) {
            list.add(Manifest.permission.BLUETOOTH);
        }
        if (!PermissionUtil.checkPermissionGranted(this, Manifest.permission.BLUETOOTH_ADMIN)) {
            list.add(Manifest.permission.BLUETOOTH_ADMIN);
        }
        if (!PermissionUtil.checkLocationPermissionGranted(this)) list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Made final so the anonymous listener can capture it; the array is built before the size
        // check and is empty when nothing is missing.
        final String[] permissions = list.toArray(new String[0]);
        if (list.size() > 0) {
            final CustomDialog customDialog = new CustomDialog(this);
            customDialog.setTitle("连接到配件需要给“药联健康”授予蓝牙和定位权限")
                    .setPositive("设置")
                    .setNegtive("好的")
                    .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                        @Override
                        public void onPositiveClick() {
                            //打开系统的权限界面
                            PermissionUtil.requestPermission(DrugBoxDetailActivity.this, permissions);
                            customDialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {
                            customDialog.dismiss();
                        }
                    })
                    .show();

            return true;
        }
        return false;
    }

    @OnClick(R.id.btn_unbind_drug_box)
    void onUnbindDeviceClick() {
        // Both unbind outcomes dismiss the loading dialog and close the screen, so a failure gives
        // the user no separate message here.
        newLoadingDialog("正在解绑");
        showLoadingDialog();
        viewModel.unbindDevice(new UnbindListener() {
            @Override
            public void unbindFailed() {
                dismissLoadingDialog();
                finish();
            }

            @Override
            public void unbindSuccess() {
                dismissLoadingDialog();
                finish();
            }
        });
    }
}
