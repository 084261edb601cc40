/*
 * Dialog offering three mutually exclusive auto-download choices. A row click writes its code to
 * SettingManager, which stores it and updates its LiveData. The observer then checks exactly one
 * box, so the boxes show the stored state rather than the tap itself. The dialog's own clicks do
 * not dismiss it.
 */
package com.pelnoro.healthy.user.setting;

import android.arch.lifecycle.Observer;
import android.widget.CheckBox;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;

@LayoutInject(R.layout.dialog_auto_download_setting)
public class AutoDownloadSetDialog extends BaseDialog {

    @ViewInject(R.id.cb_only_wifi)
    CheckBox cbOnlyWifi;
    @ViewInject(R.id.cb_gprs_wifi)
    CheckBox cbGprsWifi;
    @ViewInject(R.id.cb_never)
    CheckBox cbNever;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initViewObservers() {
        // The dialog observes the same LiveData that SettingActivity shows through
        // SettingViewModel, so one change updates both screens.
        SettingManager.get().getAutoDownloadStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                // A null status leaves the boxes untouched.
                if (status == null) {
                    return;
                }
                // Only the codes 1–3 are handled; any other value leaves all boxes as they were.
                switch (status) {
                    case AutoDownloadStatus.OnlyWifi:
                        cbOnlyWifi.setChecked(true);
                        cbGprsWifi.setChecked(false);
                        cbNever.setChecked(false);
                        break;
                    case AutoDownloadStatus.WifiAndGprs:
                        cbOnlyWifi.setChecked(false);
                        cbGprsWifi.setChecked(true);
                        cbNever.setChecked(false);
                        break;
                    case AutoDownloadStatus.Never:
                        cbOnlyWifi.setChecked(false);
                        cbGprsWifi.setChecked(false);
                        cbNever.setChecked(true);
                        break;
                }
            }
        });
    }

    @OnClick(R.id.ll_only_wifi)
    void onOnlyWifiClick() {
        // The new code is saved to the "setting" preferences and pushed to observers; no local
        // checkbox state is changed directly.
        SettingManager.get().setAutoDownloadStatus(AutoDownloadStatus.OnlyWifi);
    }

    @OnClick(R.id.ll_wifi_and_gprs)
    void onGprsWifiClick() {
        SettingManager.get().setAutoDownloadStatus(AutoDownloadStatus.WifiAndGprs);
    }

    @OnClick(R.id.ll_never)
    void onNeverClick() {
        SettingManager.get().setAutoDownloadStatus(AutoDownloadStatus.Never);
    }
}
