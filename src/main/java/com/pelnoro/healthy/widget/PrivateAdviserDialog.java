/*
 * Offers a private adviser service. The check_wx view opens a fixed web page through the
 * /Healthy/Web route, and the close view hides the dialog. Both hide it by asking MainViewModel
 * rather than calling dismiss. The width passed to BaseDialog is overridden to 270.
 */
package com.pelnoro.healthy.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;
import com.pelnoro.healthy.home.MainViewModel;

@LayoutInject(R.layout.dialog_private_adviser)
public class PrivateAdviserDialog extends BaseDialog {

    private SharedPreferences sharedPref;

    MainViewModel mainViewModel;

    public PrivateAdviserDialog() {
        // The preferences are fetched in the constructor through the application singleton, so
        // HealthyApplication.get() must already return an instance when the dialog is created.
        sharedPref = HealthyApplication.get().getSharedPreferences("user_sp", Context.MODE_PRIVATE);
    }

    @Override
    protected void initViews() {

    }

    @OnClick(R.id.close)
    void dismissDialog() {
        mainViewModel.hideAdviserDialog();
    }

    @OnClick(R.id.check_wx)
    void checkNow() {
        ARouter.getInstance()
                .build("/Healthy/Web")
                .withString("url", "https://wx.healthapp.example/client/auth?channel=1&drugapp=drugapp")
                .navigation();
        // Hiding is requested only after navigation has been started, so the web page opens even
        // though the dialog then goes away.
        mainViewModel.hideAdviserDialog();
    }


    @Override
    protected float getWidthDimen() {
        // Returned as a float for BaseDialog's width handling; BaseDialog decides what unit 270 is
        // measured in.
        return 270;
    }

    @Override
    protected void initViewObservers() {

    }
}
