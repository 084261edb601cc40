/*
 * Bluetooth connection help screen that offers to repair a drug box by flashing its firmware. On
 * start it asks the view model for a new firmware version and shows the repair button only when a
 * download URL comes back. A tap checks that Bluetooth is on, then checks Bluetooth and location
 * permissions, then asks for confirmation and storage permission before it starts a recovery scan.
 * Status codes from the view model then drive a loading dialog while scanning, an update dialog
 * while flashing and a result dialog at the end. The DFU progress listener is registered only
 * while the screen is resumed.
 */
package com.pelnoro.healthy.device.other;

import android.arch.lifecycle.Observer;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.util.AppUtil;
import com.elmetro.appframework.util.PermissionUtil;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.device.data.BoxUpdateData;
import com.pelnoro.healthy.device.firmware.DrugBoxFirmwareViewModel;
import com.pelnoro.healthy.widget.BoxResultDialog;
import com.pelnoro.healthy.widget.BoxUpdateDialog;
import com.pelnoro.healthy.widget.CustomDialog;
import com.pelnoro.healthy.widget.CustomFragmentDialog;
import com.pelnoro.healthy.widget.CustomToast;
import com.pelnoro.healthy.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * 蓝牙连接帮助页面 
 */
@LayoutInject(R.layout.activity_ble_connect_help)
public class ConnectHelpActivity extends BaseActivity<DrugBoxFirmwareViewModel> {

    @ViewInject(R.id.autoFixBtn) TextView autoFixBtn;
    /**
     * Kept so that a result code can close the update dialog before the result dialog opens.
     */
    private BoxUpdateDialog boxUpdateDialog;
    private BoxResultDialog boxResultDialog;
    private LoadingDialog loadingDialog;

    @Override
    protected void initViews(){
        super.initViews();
        // "0" is sent as the hardware version; the answer arrives later through getNewVersionData.
        viewModel.checkBoxNewVersion("0");
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and removing in onPause stops the DFU service from calling into
        // a paused screen, so events during a pause are missed.
        DfuServiceListenerHelper.registerProgressListener(this, ((DrugBoxFirmwareViewModel)viewModel).getDfuProgressListener());
    }

    @Override
    protected void onPause() {
        super.onPause();
        DfuServiceListenerHelper.unregisterProgressListener(this, ((DrugBoxFirmwareViewModel)viewModel).getDfuProgressListener());
    }

    @Override
    protected void initViewObservers() {
        ((DrugBoxFirmwareViewModel)viewModel).getNewVersionData().observe(this, new Observer<BoxUpdateData>() {
            @Override
            public void onChanged(BoxUpdateData data) {
                if (data != null) {
                    if (!TextUtils.isEmpty(data.downloadUrl)) {
                        // A response with an empty URL hides the button, so a repair is offered
                        // only when there is a package to fetch; a null value leaves the button as
                        // it is.
                        autoFixBtn.setVisibility(View.VISIBLE);
                    } else {
                        autoFixBtn.setVisibility(View.GONE);
                    }
                }
            }
        });

        ((DrugBoxFirmwareViewModel)viewModel).getUpdateStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer == null) return;
                switch (integer){
                    case 0:
                        /* 更新成功 */
                        hideUpdateDialogAndShowResult(true);
                        break;
                    case 1:
                        /* 更新失败 */
                        hideUpdateDialogAndShowResult(false);
                        break;
                    // Code 2 comes only from the normal update scan, and this screen only starts
                    // recovery scans, so nothing is shown for it.
                    case 2:
                        /* 正在更新 */
                        break;
                    // Recovery flashing swaps the searching dialog for the update dialog.
                    case 3:
                        /* 正在恢复 */
                        dismissLoadingDialog();
                        showUpdateDialog();
                        break;
                    case 4:
                        /* 正在搜索药盒 */
                        showLoadingDialog();
                        break;
                    case 5:
                        /* 搜索失败 */
                        dismissLoadingDialog();
                        CustomToast.showToast(HealthyApplication.get(), "没有搜索到设备");
                        break;
                }
            }
        });
    }

    @OnClick(R.id.autoFixBtn)
    void fixClick() {
        // Returns early when Bluetooth is off or a permission is missing. Each of those branches
        // has already shown its own prompt, so the user must tap again after fixing it.
        if (this.needPermisionFirst()) {
            return;
        }

        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.setTitle("是否要自动检测恢复").setPositive("恢复").setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
            @Override
            public void onPositiveClick() {
                /* 检测存储权限 */
                if (!PermissionUtil.verifyStoragePermissions(getBaseContext())){
                    final CustomFragmentDialog dialog = new CustomFragmentDialog();
                    dialog.setTitle("您未授权药联健康App使用您的存储卡,新固件无法正常下载。").setPositive("去设置").setNegtive("残忍拒绝").setOnBtnClickListener(new CustomFragmentDialog.OnBtnClickListener() {
                        @Override
                        public void onPositiveClick() {
                            AppUtil.toAppSettingActivity(getBaseContext());
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {
                            dialog.dismiss();
                        }
                    }).show(getSupportFragmentManager(), "notify");
                } else {
                    // The dismiss comes before the scan so the confirmation does not cover the
                    // loading dialog that status 4 opens. Any exception from the Bluetooth scan
                    // becomes a toast instead of a crash.
                    try{
                        customDialog.dismiss();
                        ((DrugBoxFirmwareViewModel)viewModel).scanDfuDrugBoxToRecover();
                    } catch (Exception e) {
                        CustomToast.showToast(HealthyApplication.get(), "蓝牙设备异常");
                    }
                }
            }

            @Override
            public void onNegtiveClick() {
                customDialog.dismiss();
            }
        }).show();
    }

    /**
     * Checks in a fixed order, Bluetooth first and then permissions; true means a prompt was shown
     * and the repair must stop.
     */
    private Boolean needPermisionFirst() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter gets the same prompt as one with Bluetooth switched
        // off.
        if (adapter != null && adapter.isEnabled()) {
            /* 蓝牙已打开 */
        } else {
            onOpenBleClick();
            return true;
        }

        if (this.openLocationPermission()) {
            return true;
        }

        return false;
    }

    void onOpenBleClick() {
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.setTitle("打开蓝牙来允许“药联健康”连接到配件").setPositive("设置").setNegtive("好的").setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
            @Override
            public void onPositiveClick() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // The dialog closes only when the enable request goes out; if Bluetooth was turned
                // on meanwhile, the tap does nothing and the dialog stays.
                if (adapter == null || !adapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 1);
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
     * Builds the list of missing permissions from three checks. Example: Bluetooth granted but
     * location not gives a list with only ACCESS_COARSE_LOCATION, and the dialog then requests
     * just that one.
     */
    private boolean openLocationPermission() {
        final String[] permissions;
        List<String> nopermissions = new ArrayList<>();
        if (!PermissionUtil.checkPermissionGranted(this, "android.permission.BLUETOOTH")) {
            nopermissions.add("android.permission.BLUETOOTH");
        }

        if (!PermissionUtil.checkPermissionGranted(this, "android.permission.BLUETOOTH_ADMIN")) {
            nopermissions.add("android.permission.BLUETOOTH_ADMIN");
        }

        if (!PermissionUtil.checkLocationPermissionGranted(this)) {
            nopermissions.add("android.permission.ACCESS_COARSE_LOCATION");
        }

        // The array is built before the size check so the anonymous listener can capture it as a
        // final value.
        permissions = nopermissions.toArray(new String[0]);
        if (nopermissions.size() > 0) {
            final CustomDialog customDialog = new CustomDialog(this);
            customDialog.setTitle("自动检测恢复需要蓝牙和定位权限").setPositive("设置").setNegtive("好的").setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                @Override
                public void onPositiveClick() {
                    PermissionUtil.requestPermission(ConnectHelpActivity.this, permissions);
                    customDialog.dismiss();
                }

                @Override
                public void onNegtiveClick() {
                    customDialog.dismiss();
                }
            }).show();

            return true;
        }

        return false;
    }

    void showUpdateDialog(){
        // A new non-cancelable dialog each time; the field holds it so
        // hideUpdateDialogAndShowResult can close it.
        boxUpdateDialog = new BoxUpdateDialog();
        boxUpdateDialog.setCancelable(false);
        boxUpdateDialog.show(getSupportFragmentManager(), "boxUpdateDialog");
    }

    void hideUpdateDialogAndShowResult(boolean result){
        // isShowing guards each dismiss, and dismissAllowingStateLoss lets a status that arrives
        // after the state is saved close dialogs without throwing.
        if (boxUpdateDialog != null && boxUpdateDialog.isShowing()){
            boxUpdateDialog.dismissAllowingStateLoss();
            boxUpdateDialog = null;
        }
        if (boxResultDialog != null && boxResultDialog.isShowing()){
            boxResultDialog.dismissAllowingStateLoss();
            boxResultDialog = null;
        }
        // Any earlier result dialog is closed first, so repeated results leave only one on screen.
        // The new one receives the recovery-mode flag and the success flag.
        boxResultDialog = new BoxResultDialog();
        boxResultDialog.setCancelable(false);
        boxResultDialog.show(getSupportFragmentManager(), viewModel.isRecoverModeNow(), result, true);
    }

    @Override
    public void showLoadingDialog() {
        // A dialog already showing is reused, so repeated status 4 posts do not stack loading
        // dialogs. The message literal is non-empty, so the message line is always visible.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog();
            loadingDialog.setMsg("搜索中...");
            loadingDialog.setMsgVisible(!TextUtils.isEmpty("搜索中..."));
            loadingDialog.show(getSupportFragmentManager());
        }

    }

    @Override
    public void dismissLoadingDialog() {
        // Clearing the field lets the next showLoadingDialog build a new dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }

    }
}
