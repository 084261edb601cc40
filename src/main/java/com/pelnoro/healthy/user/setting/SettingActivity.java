/*
 * Settings screen that shows the auto-download choice, runs a manual version check through
 * SettingViewModel, and opens sub-screens through ARouter routes. initViewObservers wires three
 * LiveData streams. The first is the shared auto-download status, which AutoDownloadSetDialog also
 * drives. The second is the view model's message channel, which carries both the failure notice
 * and the already-latest notice. The third is the new-version flag, which pops NewVersionDialog.
 * Logout asks for confirmation first, then clears local state and signs out.
 */
package com.pelnoro.healthy.user.setting;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager;
import com.pelnoro.healthy.healthy.constant.Constant;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.util.LocalNotificationsUtil;
import com.pelnoro.healthy.widget.CustomDialog;
import com.pelnoro.healthy.widget.CustomToast;
import com.pelnoro.healthy.widget.NewVersionDialog;

@LayoutInject(R.layout.activity_setting)
public class SettingActivity extends BaseActivity<SettingViewModel> {

    @ViewInject(R.id.tv_auto_download_status)
    TextView tvAutoDownloadStatus;

    /**
     * The preference file "user_sp" holds the "bubble" and "lastTime" entries that logout resets.
     * It is opened when the activity object is constructed, so HealthyApplication.get() must
     * already be available then.
     */
    private SharedPreferences sharedPref = HealthyApplication.get().getSharedPreferences("user_sp", Context.MODE_PRIVATE);

    @Override
    protected void initViews() {
        super.initViews();
        // Prepares a loading dialog labelled "checking" when the screen is set up.
        newLoadingDialog("正在检查");
    }

    @Override
    protected void initViewObservers() {
        viewModel.getAutoDownloadStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                if (status == null) {
                    return;
                }
                // Codes outside 1–3 leave the label text unchanged.
                switch (status) {
                    case AutoDownloadStatus.OnlyWifi:
                        tvAutoDownloadStatus.setText(R.string.only_wifi);
                        break;
                    case AutoDownloadStatus.WifiAndGprs:
                        tvAutoDownloadStatus.setText(R.string.wifi_and_gprs);
                        break;
                    case AutoDownloadStatus.Never:
                        tvAutoDownloadStatus.setText(R.string.never);
                        break;
                }
            }
        });
        viewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(String errMsg) {
                // Null or empty messages are ignored; any other message is shown as a toast.
                if (!TextUtils.isEmpty(errMsg)) {
                    CustomToast.showToast(getBaseContext(), errMsg);
                }
            }
        });
        viewModel.getNewVerLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasNewVersion) {
                // The Boolean is null-checked before unboxing. Every true value delivered shows a
                // fresh NewVersionDialog.
                if (hasNewVersion != null && hasNewVersion) {
                    new NewVersionDialog().show(getSupportFragmentManager(), "NewVersionDialog");
                }
            }
        });
    }

    @OnClick(R.id.ll_message_setting)
    void onMessageSettingClick() {
        ARouter.getInstance().build("/User/MessageSet").navigation();
    }

    @OnClick(R.id.ll_new_version_check)
    void onNewVersionCheckClick() {
        // The result arrives asynchronously through the observers registered in initViewObservers.
        viewModel.checkNewVersion();
    }

    @OnClick(R.id.ll_auto_download_setting)
    void onAutoDownloadSettingClick() {
        // The dialog writes to SettingManager directly. This screen's label updates through the
        // shared LiveData, not through a result returned by the dialog.
        new AutoDownloadSetDialog().show(getSupportFragmentManager(), "autoDownloadSet");
    }

    @OnClick(R.id.ll_about_setting)
    void onAboutSettingClick() {
        ARouter.getInstance().build("/User/AboutUs").navigation();
    }

    @OnClick(R.id.tv_logout)
    void onLogoutClick() {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setTitle("提示")
                .setMessage("确认退出登录吗？")
                .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // On confirm, the steps run in this order: cancel local notifications,
                        // reset the in-memory Constant flags, disconnect the drug box, sign out,
                        // reset the stored entries, and dismiss.
                        LocalNotificationsUtil.cleanAll(SettingActivity.this);
                        Constant.firstTimeShowMarketingDialog = true;
                        Constant.position = -1;
                        Constant.showBubble = true;
                        DrugBoxDeviceManager.Companion.getInstance().disConnectDrugBox();
                        UserDataManager.get().loginOut(getBaseContext());
                        SharedPreferences.Editor edit = sharedPref.edit();
                        edit.putBoolean("bubble", true);
                        edit.putString("lastTime", "");
                        // commit() writes synchronously, so the reset values are on disk before
                        // the dialog closes.
                        edit.commit();
                        customDialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        // Cancelling only closes the dialog and changes no state.
                        customDialog.dismiss();
                    }
                })
                .show();
    }

    @OnClick(R.id.ll_connect_help)
    void onBoxHelpClick() {
        ARouter.getInstance().build("/Device/Ble/ConnectHelp").navigation();
    }

    @Override
    public void handleMessage(Message msg) {

    }

}
