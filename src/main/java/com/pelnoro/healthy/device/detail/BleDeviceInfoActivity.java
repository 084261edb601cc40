/*
 * Shows the details of a pill box and drives its firmware update. The detail view model supplies
 * DrugBox data; each non-null update fills the text views and asks the firmware view model to
 * check for a newer version for the box's hardware version, whose result shows or hides a notice.
 * Tapping the version text checks battery and charging, asks for confirmation and storage
 * permission, then switches the box to DFU mode and scans for it. The firmware view model's
 * integer status then drives a loading dialog, the update dialog and a result dialog.
 */
package com.pelnoro.healthy.device.detail;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.TrackInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.util.PermissionUtil;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.device.data.BoxUpdateData;
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager;
import com.pelnoro.healthy.device.firmware.DrugBoxFirmwareViewModel;
import com.pelnoro.healthy.widget.BoxResultDialog;
import com.pelnoro.healthy.widget.BoxUpdateDialog;
import com.pelnoro.healthy.widget.CustomDialog;
import com.pelnoro.healthy.widget.CustomFragmentDialog;
import com.pelnoro.healthy.widget.CustomToast;
import com.pelnoro.healthy.widget.LoadingDialog;
import com.pelnoro.uniondrugbox.DrugBox;

import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

@LayoutInject(R.layout.activity_ble_device_info)
@TrackInject("app_device_info")
public class BleDeviceInfoActivity extends BaseActivity<DrugBoxDetailViewModel> {
    /**
     * Filled from the "deviceId" Intent extra by the ARouter injector.
     */
    @Autowired
    String deviceId;
    /**
     * Used for the version check, the DFU scan, the update status and the DFU progress listener;
     * it must be set before onResume and initViewObservers, which call it without a null check.
     */
    DrugBoxFirmwareViewModel firmwareViewModel;
    @ViewInject(R.id.tv_ble_name)
    TextView tvBleName;
    @ViewInject(R.id.tv_mac)
    TextView tvMac;
    @ViewInject(R.id.tv_batch)
    TextView tvBatch;
    @ViewInject(R.id.tv_chip)
    TextView tvChip;
    @ViewInject(R.id.tv_version)
    TextView tvVersion;
    @ViewInject(R.id.tv_build)
    TextView tvBuild;
    @ViewInject(R.id.tv_device_version)
    TextView tvDeviceVersion;
    @ViewInject(R.id.tv_battery)
    TextView tvBattery;
    /**
     * Kept so showLoadingDialog does not open a second one and dismissLoadingDialog can close it;
     * null once dismissed.
     */
    private LoadingDialog loadingDialog;
    @ViewInject(R.id.tv_new_ver_notify)
    TextView tvNewVerNotify;
    @ViewInject(R.id.line)
    TextView line;
    /**
     * Both dialogs are kept so a finished update can close the open update dialog and any earlier
     * result before showing a new result.
     */
    private BoxResultDialog boxResultDialog;
    private BoxUpdateDialog boxUpdateDialog;

    @Override
    protected void initViews() {
        super.initViews();

    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // deviceId must already hold the injected extra here; if the extra was missing, null is
        // passed on.
        viewModel.setDeviceId(deviceId);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so DFU progress reaches the firmware view model
        // only while the screen is in the foreground and the listener is not left registered after
        // it leaves.
        DfuServiceListenerHelper.registerProgressListener(this, firmwareViewModel.getDfuProgressListener());
    }

    @Override
    protected void onPause() {
        super.onPause();
        DfuServiceListenerHelper.unregisterProgressListener(this, firmwareViewModel.getDfuProgressListener());
    }

    @Override
    protected void initViewObservers() {

        // Requests a fresh battery reading from the box before its data is observed.
        viewModel.toGetDeviceBatty();
        viewModel.observerMainData(this, new Observer<DrugBox>() {
            @Override
            public void onChanged(@Nullable DrugBox drugBox) {
                // Null updates are ignored, so the views keep their previous text.
                if (drugBox != null) {
                    tvBleName.setText("蓝星智能药盒");
                    tvMac.setText(drugBox.getBleMac());
                    tvBatch.setText(drugBox.getDeviceSetNum());
                    tvChip.setText(drugBox.getCpuId());
                    tvVersion.setText(drugBox.getHardwareVersion());
                    // Concatenating with an empty string hands setText text, so a numeric build
                    // value is shown as digits and not passed to the overload that takes a string
                    // resource id.
                    tvBuild.setText("" + drugBox.getHardwareBuildVersion());
                    tvDeviceVersion.setText(drugBox.getDeviceSetVersion());
                    tvBattery.setText(drugBox.getBattery() + "%");
                    // The fields are still filled from the data when the box is not connected; the
                    // toast only warns.
                    if (!drugBox.isConnect()) {
                        CustomToast.showToast(getBaseContext(), "药盒未连接");
                    }
                    //获取最新的硬件固件
                    firmwareViewModel.checkBoxNewVersion(drugBox.getHardwareVersion());
                }
            }
        });
        // A non-empty downloadUrl shows the divider and the new-version notice, an empty or null
        // one hides both, and null data leaves them unchanged.
        firmwareViewModel.getNewVersionData().observe(this, new Observer<BoxUpdateData>() {
            @Override
            public void onChanged(@Nullable BoxUpdateData data) {
                if (data != null) {
                    if (!TextUtils.isEmpty(data.downloadUrl)) {
                        line.setVisibility(View.VISIBLE);
                        tvNewVerNotify.setVisibility(View.VISIBLE);
                    } else {
                        line.setVisibility(View.GONE);
                        tvNewVerNotify.setVisibility(View.GONE);
                    }
                }
            }
        });
        firmwareViewModel.getUpdateStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // The null check is needed because the switch unboxes the Integer. Codes: 0
                // success result, 1 failure result, 3 and 2 close the loading dialog and open the
                // update dialog in recover or normal mode, 4 shows the searching dialog, 5 reports
                // no device found; any other value does nothing.
                if (integer != null) {
                    switch (integer) {
                        case 0:
                            hideUpdateDialogAndShowResult(true);
                            break;
                        case 1:
                            hideUpdateDialogAndShowResult(false);
                            break;
                        case 3:
                            dismissLoadingDialog();
                            showUpdateDialog(true);
                            break;
                        case 2:
                            dismissLoadingDialog();
                            showUpdateDialog(false);
                            break;
                        case 4:
                            showLoadingDialog();
                            break;
                        case 5:
                            dismissLoadingDialog();
                            CustomToast.showToast(HealthyApplication.get(), "没有搜索到设备");
                            break;
                    }
                }
            }
        });
    }

    @OnClick(R.id.tv_version)
    void onVersionClick() {
        // Blocks the update when the battery is below 20 and the box is not charging: 15 and not
        // charging stops here, 15 while charging or exactly 20 goes on. Both buttons request a new
        // battery reading so a later tap sees the current level, and the return keeps the update
        // dialog from opening.
        if (viewModel.getMainData().getBattery() < 20 && !viewModel.getMainData().getCharge()) {
            CustomDialog customDialog = new CustomDialog(this);
            customDialog.setTitle("药盒电量不足，请连接充电线后再进行升级。").setPositive("确定").setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                @Override
                public void onPositiveClick() {
                    viewModel.toGetDeviceBatty();
                    customDialog.dismiss();
                }

                @Override
                public void onNegtiveClick() {
                    viewModel.toGetDeviceBatty();
                    customDialog.dismiss();
                }
            }).show();
            return;
        }
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setTitle("是否需要更新固件").setPositive("更新").setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
            @Override
            public void onPositiveClick() {
                // Without storage permission the confirmation closes and an explanation offers to
                // request WRITE_EXTERNAL_STORAGE with request code 100, which
                // onRequestPermissionsResult matches to continue the update.
                boolean hasPermission = PermissionUtil.verifyStoragePermissions(getBaseContext());
                if (!hasPermission) {
                    customDialog.dismiss();
                    CustomFragmentDialog dialog = new CustomFragmentDialog();
                    dialog.setTitle("您未授权乐医App使用您的存储卡，新版本无法正常下载。").setPositive("授权").setNegtive("残忍拒绝").setOnBtnClickListener(new CustomFragmentDialog.OnBtnClickListener() {
                        @Override
                        public void onPositiveClick() {
                            ActivityCompat.requestPermissions(BleDeviceInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {
                            dialog.dismiss();
                        }
                    }).show(getSupportFragmentManager(), "notify");
                } else {
                    // The box is put into DFU mode before the scan, and the scan looks for it in
                    // that mode.
                    DrugBoxDeviceManager.Companion.getInstance().changeDeviceToDfuMode();
                    startScanDfuDrugBox();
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
     * Starts the firmware view model's scan for this box in DFU mode; its outcome comes back
     * through the update status observer.
     */
    void startScanDfuDrugBox() {
        firmwareViewModel.scanMyDfuDrugBoxToUpdate();
    }

    /**
     * Not cancelable, so the user cannot close it while the update runs; isRecoverMode is handed
     * on to the dialog.
     */
    void showUpdateDialog(boolean isRecoverMode) {
        boxUpdateDialog = new BoxUpdateDialog();
        boxUpdateDialog.setCancelable(false);
        boxUpdateDialog.show(getSupportFragmentManager(), isRecoverMode);
    }

    void hideUpdateDialogAndShowResult(boolean result) {
        // dismissAllowingStateLoss lets the dialog close even when the status arrives after the
        // activity saved its state, and clearing the field marks that nothing is open.
        if (boxUpdateDialog != null && boxUpdateDialog.isShowing()) {
            boxUpdateDialog.dismissAllowingStateLoss();
            boxUpdateDialog = null;
        }
        // Any earlier result dialog is closed first, so only one result is on screen.
        if (boxResultDialog != null && boxResultDialog.isShowing()) {
            boxResultDialog.dismissAllowingStateLoss();
            boxResultDialog = null;
        }
        boxResultDialog = new BoxResultDialog();
        boxResultDialog.setCancelable(false);
        // Recover mode is read from the firmware view model at the moment the result arrives.
        boxResultDialog.show(getSupportFragmentManager(), firmwareViewModel.isRecoverModeNow(), result, false);
    }

    @Override
    public void showLoadingDialog() {
        // A new dialog is made only when none is showing, so repeated status 4 does not stack
        // dialogs; the hint is never empty, so its message is always visible.
        if (loadingDialog==null||!loadingDialog.isShowing()){
            loadingDialog = new LoadingDialog();
            String hintStr = "搜索中...";
            loadingDialog.setMsg(hintStr);
            loadingDialog.setMsgVisible(!TextUtils.isEmpty(hintStr));
            loadingDialog.show(getSupportFragmentManager());
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Clearing the field lets the next showLoadingDialog create a fresh dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull final int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
        // Code 100 matches the storage permission request. A grant repeats the steps of the
        // already-permitted path, DFU mode and then the scan; a denial or an empty result array,
        // as when the request is cancelled, only shows a toast.
        if (requestCode == 100) {
            if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                DrugBoxDeviceManager.Companion.getInstance().changeDeviceToDfuMode();
                startScanDfuDrugBox();
            } else {
                CustomToast.showToast(this, "您拒绝了读写权限，该功能不可用\n您可在应用设置里授权");
            }
        }
    }

}
