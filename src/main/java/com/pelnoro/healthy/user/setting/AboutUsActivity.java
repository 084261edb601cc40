/*
 * Shows the about screen: a version label and one line of text holding two tappable titles, each
 * opening an in-app web page through the "/Healthy/Web" route with a URL taken from AppConfig.
 * initViews builds the styled text once. Tapping the logo opens a further route, but only in debug
 * builds. The message and observer hooks do nothing here.
 */
package com.pelnoro.healthy.user.setting;

import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.constant.AppConfig;

@LayoutInject(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.tv_app_name_version)
    TextView tvAppNameVersion;
    @ViewInject(R.id.tv_protocol)
    TextView tvProtocol;

    @Override
    protected void initViews() {
        super.initViews();
        String protocol = "《用户协议》" + "和" + "《隐私政策》";
        SpannableStringBuilder spannable = new SpannableStringBuilder(protocol);
        // The text is two bracketed titles joined by one character, and each title is 6 characters
        // long. So the first title spans 0–6, the joining character sits at 6, and the second
        // title spans 7–13.
        int startProtocolKey = protocol.indexOf("《用户协议》");
        // The fixed offset 6 must equal the title length. Changing a title's text without changing
        // this offset puts the colour and click spans in the wrong place.
        int endProtocolKey = startProtocolKey + 6;
        int startPrivacyKey = protocol.indexOf("《隐私政策》");
        int endPrivacyKey = startPrivacyKey + 6;
        int startColor = this.getResources().getColor(R.color.green);
        spannable.setSpan(new ForegroundColorSpan(startColor), startProtocolKey, endProtocolKey, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Opens the web route with AppConfig.getUserUrl(), then reports the tap through
        // SensorsDataAutoTrackHelper.
        ClickableSpan keyProtocoClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ARouter.getInstance().build("/Healthy/Web")
                        .withString("url", AppConfig.getUserUrl())
                        .navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            // This only turns the underline off and does not call super. So the ClickableSpan
            // default link colour is never applied, and the green ForegroundColorSpan on the same
            // range stays visible.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannable.setSpan(keyProtocoClickableSpan, startProtocolKey, endProtocolKey, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(startColor), startPrivacyKey, endPrivacyKey, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same as the first span, but covers the second range and uses AppConfig.getPrivacyUrl().
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ARouter.getInstance().build("/Healthy/Web")
                        .withString("url", AppConfig.getPrivacyUrl())
                        .navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannable.setSpan(privacyClickableSpan, startPrivacyKey, endPrivacyKey, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not route taps to ClickableSpan.onClick,
        // and neither title would respond.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setText(spannable);
        String appVersion = HealthyApplication.get().getAppVersionName();
        // The label is a fixed prefix plus the version name reported by HealthyApplication.
        tvAppNameVersion.setText("药联健康 V" + appVersion);

    }

    @OnClick(R.id.iv_logo)
    void onLogoClick() {
        // In non-debug builds a logo tap does nothing.
        if (HealthyApplication.get().isDebug()) {
            ARouter.getInstance().build("/Kotlin/Study").navigation();
        }
    }

    @Override
    protected void initViewObservers() {

    }

    @Override
    public void handleMessage(Message msg) {

    }
}
