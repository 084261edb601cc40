/*
 * Prompts the user to complete real-name authentication. It watches a LiveData on
 * ShowEquityDialogViewModel for the authentication URL. The "auth now" button opens that URL in
 * the /Healthy/Web route, asks HealthyViewModel to hide the dialog, and reports the click to the
 * analytics SDK. The close view also goes through HealthyViewModel instead of calling dismiss.
 * None of the three view model fields is assigned in this class, so each must be non-null by the
 * time initViewObservers or the close handler runs.
 */
package com.pelnoro.healthy.widget;

import android.arch.lifecycle.Observer;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;
import com.pelnoro.healthy.healthy.HealthyViewModel;
import com.pelnoro.healthy.healthy.NameAuthenticationViewModel;
import com.pelnoro.healthy.healthy.ShowEquityDialogViewModel;
import com.pelnoro.healthy.healthy.data.RespondNameAuthenticationData;

@LayoutInject(R.layout.dialog_name_authentication)
public class NameAuthenticationDialog extends BaseDialog {

    @ViewInject(R.id.auth_now_btn)
    TextView authNowBtn;
    ShowEquityDialogViewModel viewModel;
    /**
     * Holds the most recent non-null URL from the LiveData. It is null until the first update
     * arrives, so a tap before then routes with a null url extra.
     */
    String authenticationUrl;
    NameAuthenticationViewModel nameAuthenticationViewModel;
    HealthyViewModel healthyViewModel;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initViewObservers() {
        viewModel.getNameAuthenticationLiveData().observe(this, new Observer<RespondNameAuthenticationData>() {
            @Override
            public void onChanged(RespondNameAuthenticationData respondNameAuthenticationData) {
                if (respondNameAuthenticationData != null) {
                    // A null update is ignored, which keeps the previously received URL.
                    authenticationUrl = respondNameAuthenticationData.authenticationUrl;
                }
            }
        });
        authNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/Healthy/Web")
                        .withString("url", authenticationUrl)
                        .navigation();
                // Hiding is requested from the view model after navigation has been started; this
                // dialog never calls dismiss on itself.
                healthyViewModel.hideNameAuthDialog();
                // The click is reported to the analytics SDK last, after both the navigation and
                // the hide request.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    @OnClick(R.id.close)
    void dismissDialog() {
        healthyViewModel.hideNameAuthDialog();
    }
}
