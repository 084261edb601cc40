/*
 * Shows a dialog that cannot be cancelled, where the user either agrees or exits the app.
 * initViews builds a sentence whose two bracketed titles are green, non-underlined links that open
 * the user agreement and privacy URLs through the "/Healthy/Web" route. Agreeing records consent
 * with UserDataManager and dismisses the dialog; refusing, or pressing Back, calls exitAPP on the
 * application.
 */
package com.pelnoro.healthy.login.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.user.UserDataManager;

@LayoutInject(R.layout.dialog_protocol_and_secret)
public class ProtocolAndSecretDialog extends BaseDialog {

    @ViewInject(R.id.tv_view_protocol)
    TextView tvViewProtocol;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Turning off cancel and outside touch stops the dialog from closing without a choice;
        // Back is handled by the key listener below.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back counts as declining, and returning true consumes the event so the default
                // dismiss never runs; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                   onNotAgreeClick();
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        return dialog;
    }

    @Override
    protected void initViewObservers() {

    }

    @Override
    protected void initViews() {
        String str = "查看完整版《用户协议》和《隐私政策》";
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // The span bounds come from indexOf on the same literal, so they stay right after the
        // sentence is edited as long as both titles remain in it; a missing title gives -1 and
        // setSpan would throw.
        int colorStart1 = str.indexOf("《用户协议》");
        int colorEnd1 = colorStart1 + "《用户协议》".length();
        int colorStart2 = str.indexOf("《隐私政策》");
        int colorEnd2 = colorStart2 + "《隐私政策》".length();

        int color = getResources().getColor(R.color.green);

        style.setSpan(new ForegroundColorSpan(color), colorStart1, colorEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的颜色
        // Each link span covers the same range as its color span; updateDrawState turns off the
        // underline, and a click opens the agreement URL through the web route.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ARouter.getInstance().build("/Healthy/Web").withString("url", AppConfig.getUserUrl()).navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);// 去除超链接下划线
            }
        }, colorStart1, colorEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置部分文字点击事件

        style.setSpan(new ForegroundColorSpan(color), colorStart2, colorEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的颜色
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ARouter.getInstance().build("/Healthy/Web").withString("url", AppConfig.getPrivacyUrl()).navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);// 去除超链接下划线
            }
        }, colorStart2, colorEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置部分文字点击事件

        // LinkMovementMethod is what lets a ClickableSpan receive taps; without it the links are
        // drawn but do nothing.
        tvViewProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvViewProtocol.setText(style);
    }

    @OnClick(R.id.tv_agree)
    void onAgreeClick() {
        // Consent is recorded before dismiss, so the choice is saved even though the dialog goes
        // away.
        UserDataManager.get().agreedProtocol();
        dismiss();
    }

    @OnClick(R.id.tv_not_agree)
    void onNotAgreeClick() {
        HealthyApplication.get().exitAPP();
    }
}
