/*
 * Gates the drug box pairing flow on Bluetooth state and permissions. When the views are set up,
 * it shows or hides the "open Bluetooth" prompt depending on whether a default adapter exists and
 * is enabled. The bind button then does one of three things: it routes to the drug box scan
 * screen, asks for missing Bluetooth or location permissions, or falls back to the
 * enable-Bluetooth dialog. The system enable request uses request code 1, and onActivityResult
 * refreshes the prompt only when that request comes back OK.
 */
package com.pelnoro.healthy.device.other;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.util.PermissionUtil;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.activity_welcome_use_drug_box)
public class WelcomeUseDrugBoxActivity extends BaseActivity {
    @ViewInject(R.id.tv_open_ble)
    TextView tvOpenBle;


    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void initViewObservers() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        syncOpenBleBtnStatus();
    }


    /**
     * A device with no Bluetooth adapter (null) is treated the same as a disabled adapter, so the
     * prompt is shown. INVISIBLE rather than GONE keeps the prompt's layout space when it is
     * hidden.
     */
    private void syncOpenBleBtnStatus() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            tvOpenBle.setVisibility(View.INVISIBLE);
        } else {
            tvOpenBle.setVisibility(View.VISIBLE);
        }
    }


    @OnClick(R.id.btn_bind_device)
    void onBindDeviceClick() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {//已经开启蓝牙
            // A true result means the permission dialog was shown, so navigation stops here and
            // the user has to tap bind again after granting.
            if (openLocationPermission()) {
                return;
            }
            ARouter.getInstance().build("/Device/Scan/DrugBox").navigation();
        } else { //未开启蓝牙
            onOpenBleClick();
        }
    }

    @OnClick(R.id.tv_open_ble)
    void onOpenBleClick() {
        final CustomDialog customDialog = new CustomDialog(this);
        // The positive button "设置" only sends the system enable request while Bluetooth is still
        // off. The negative button "好的" just closes the dialog.
        customDialog.setTitle("打开蓝牙来允许“星辰助手”连接到配件").setPositive("设置").setNegtive("好的").setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
            @Override
            public void onPositiveClick() {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                } else {
                    //未打开蓝牙,请求打开蓝牙
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Request code 1 must match the value checked in onActivityResult, or the
                    // prompt will not refresh after the user enables Bluetooth.
                    startActivityForResult(intent, 1);
                    customDialog.dismiss();

                }
            }

            @Override
            public void onNegtiveClick() {
                customDialog.dismiss();
            }
        }).show();
    }


    /**
     * 缺少蓝牙或定位权限时弹窗申请，返回是否需要申请
     */
    private boolean openLocationPermission() {
        // Only permissions that are not yet granted are collected, and location is asked for as
        // ACCESS_COARSE_LOCATION. Example: BLUETOOTH granted but BLUETOOTH_ADMIN and location
        // missing gives a two-element array, shows the dialog and returns true.
        List<String> permissionList=new ArrayList<>();
        if (!PermissionUtil.checkPermissionGranted(this, Manifest.permission.BLUETOOTH)) {
            permissionList.add(Manifest.permission.BLUETOOTH);
        }
        if (!PermissionUtil.checkPermissionGranted(this, Manifest.permission.BLUETOOTH_ADMIN)) {
            permissionList.add(Manifest.permission.BLUETOOTH_ADMIN);
        }
        if (!PermissionUtil.checkLocationPermissionGranted(this)) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // The array is built before the size check and held in a final local so the anonymous
        // listener can pass it to requestPermission.
        final String[] permissions = permissionList.toArray(new String[0]);
        if (permissionList.size() > 0) {
            CustomDialog customDialog = new CustomDialog(this);
            customDialog.setTitle("连接到配件需要给“星辰助手”授予蓝牙和定位权限")
                    .setPositive("设置")
                    .setNegtive("好的")
                    .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                        @Override
                        public void onPositiveClick() {
                            PermissionUtil.requestPermission(WelcomeUseDrugBoxActivity.this, permissions);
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or refused enable request leaves the prompt as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            syncOpenBleBtnStatus();
        }
    }

}
