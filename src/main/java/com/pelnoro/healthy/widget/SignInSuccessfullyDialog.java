/*
 * Shows the result of a sign-in once the view model delivers sign-in data. The dialog switches
 * between a no-reward layout, with days signed in and days still needed, and a reward layout, with
 * days and the reward amount. It then wires the rule text to open a web page with the returned
 * URL. signInViewModel is read but not assigned here, so it must be set before initViewObservers
 * runs.
 */
package com.pelnoro.healthy.widget;

import android.arch.lifecycle.Observer;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;
import com.pelnoro.healthy.healthy.SignInViewModel;
import com.pelnoro.healthy.healthy.data.SignInRespondData;

@LayoutInject(R.layout.dialog_sign_in_successfully)
public class SignInSuccessfullyDialog extends BaseDialog {
    @ViewInject(R.id.tv_rule)
    TextView tvRule;

    SignInViewModel signInViewModel;

    @ViewInject(R.id.no_reward_layout)
    LinearLayout noRewardLayout;
    @ViewInject(R.id.days_need)
    TextView daysNeed;
    @ViewInject(R.id.sign_in_days)
    TextView signInDays;

    @ViewInject(R.id.reward_layout)
    LinearLayout rewardLayout;
    @ViewInject(R.id.reward_days)
    TextView reward_days;

    @ViewInject(R.id.no_reward_img)
    ImageView noRewardImg;

    @ViewInject(R.id.reward_img)
    ImageView rewardImg;

    @ViewInject(R.id.reward_tv)
    TextView tvReward;



    @Override
    protected void initViews() {

    }

    @Override
    protected void initViewObservers() {
        // setFlags replaces the paint's whole flag set with just the underline flag.
        tvRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        signInViewModel.observerMainData(this, new Observer<SignInRespondData>() {
            @Override
            public void onChanged
                    (SignInRespondData signInRespondData) {
                // A reward of exactly "0" selects the no-reward layout; any other value, such as
                // "5", is shown as "+5". reward must not be null here.
                if (signInRespondData.reward.equals("0")) {
                    noRewardLayout.setVisibility(View.VISIBLE);
                    rewardLayout.setVisibility(View.GONE);
                    noRewardImg.setVisibility(View.VISIBLE);
                    rewardImg.setVisibility(View.GONE);
                    signInDays.setText(signInRespondData.days);
                    daysNeed.setText(signInRespondData.daysNeed);
                } else {
                    noRewardLayout.setVisibility(View.GONE);
                    rewardLayout.setVisibility(View.VISIBLE);
                    noRewardImg.setVisibility(View.GONE);
                    rewardImg.setVisibility(View.VISIBLE);
                    reward_days.setText(signInRespondData.days);
                    tvReward.setText("+" + signInRespondData.reward);
                }
                // The listener is rebuilt on each update, so a click opens the linkUrl from the
                // latest data.
                tvRule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/Healthy/Web").withString("url", signInRespondData.linkUrl).navigation();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
    }

    @OnClick(R.id.cancel_btn)
    void dismissDialog() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
