/*
 * Screen for two message settings: a do-not-disturb switch and the system notification permission.
 * The switch writes through MessageSettingViewModel, and observing that view model's LiveData
 * keeps the checkbox in step with the stored value. The permission status is read again in each
 * onResume, which refreshes it after the user comes back from system settings. When notifications
 * are off, the button opens a dialog that leads to the settings page.
 */
package com.pelnoro.healthy.message.setting;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.widget.CustomDialog;

@LayoutInject(R.layout.activity_message_setting)
public class MessageSettingActivity extends BaseActivity<MessageSettingViewModel> {

    @ViewInject(R.id.cb_undisturbed)
    CheckBox cbUndisturbed;

    @ViewInject(R.id.tv_receive_notification_status)
    TextView tvNotifyPermissionStatus;

    @ViewInject(R.id.btn_receive_notification)
    TextView tvNotifyPermission;

    @Override
    protected void initViews() {
        super.initViews();
        // The listener also fires when the observer calls setChecked with a changed state, which
        // writes the stored value back unchanged. setChecked with the same state fires nothing, so
        // this round trip stops there.
        cbUndisturbed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                viewModel.setUndisturbedOn(isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status is read fresh on every resume because the user can change the permission in
        // system settings while this screen is in the background.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            //开启通知
            tvNotifyPermissionStatus.setText("已开启");
        } else {
            tvNotifyPermissionStatus.setText("已关闭");
            // The click handler is attached only in the disabled branch, so the button does
            // nothing if notifications were already on at every resume so far.
            tvNotifyPermission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final CustomDialog dialog = new CustomDialog(MessageSettingActivity.this);
                    dialog.setTitle("打开系统通知权限")
                            .setMessage("检测到您关闭了应用的系统通知权限，开启可保证您能收到最新消息")
                            .setPositive("去设置")
                            .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                                @Override
                                public void onPositiveClick() {
                                    dialog.dismiss();
                                    popNotificationSettingActivity();
                                }

                                @Override
                                public void onNegtiveClick() {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    protected void initViewObservers() {
        viewModel.observerMainData(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean undisturbedOnEnable) {
                // LiveData can deliver null, and unboxing null into setChecked would throw, so
                // null is skipped.
                if (undisturbedOnEnable != null) {
                    cbUndisturbed.setChecked(undisturbedOnEnable);
                }
            }
        });
    }

    /**
     * Tries the app notification settings page first. If startActivity throws, for example because
     * no activity handles that action, it opens the app details page through a package: URI
     * instead.
     */
    private void popNotificationSettingActivity() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

    /**
     * Messages are ignored on this screen.
     */
    @Override
    public void handleMessage(Message message) {

    }
}
