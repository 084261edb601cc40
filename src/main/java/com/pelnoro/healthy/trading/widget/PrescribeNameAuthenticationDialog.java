/*
 * Prompts for real-name authentication. An observer stores the authentication page address from
 * the view model's latest data. The auth button opens that address through the in-app web route,
 * dismisses the dialog and reports the click to the Sensors analytics helper. Closing finishes the
 * host activity.
 */
package com.pelnoro.healthy.trading.widget;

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
import com.pelnoro.healthy.healthy.NameAuthenticationViewModel;
import com.pelnoro.healthy.healthy.data.RespondNameAuthenticationData;

@LayoutInject(R.layout.dialog_name_authentication)
public class PrescribeNameAuthenticationDialog extends BaseDialog {

    String authenticationUrl;

    @ViewInject(R.id.auth_now_btn)
    TextView authNowBtn;

    NameAuthenticationViewModel nameAuthenticationViewModel;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initViewObservers() {
        nameAuthenticationViewModel.observerMainData(this, new Observer<RespondNameAuthenticationData>() {
            @Override
            public void onChanged(RespondNameAuthenticationData respondNameAuthenticationData) {
                // The address is known only after this observer's first update; the click listener
                // reads whatever value is current when tapped.
                authenticationUrl = respondNameAuthenticationData.authenticationUrl;
            }
        });
        authNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance()
                        .build("/Healthy/Web")
                        .withString("url", authenticationUrl)
                        .navigation();
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @OnClick(R.id.ivClose)
    void dismissDialog() {
        // Finishes the host activity rather than just dismissing, so closing the prompt also
        // leaves the screen behind it.
        getActivity().finish();
    }


}
