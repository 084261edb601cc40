/*
 * Shows a notice that the login session has expired, and the user cannot close it by tapping
 * outside or pressing back. There are two ways out. Pressing back exits the app. Tapping confirm
 * resets the selected position, opens the login screen and dismisses the dialog. Both ways
 * disconnect the drug box and write the same "bubble" and "lastTime" values to the "user_sp"
 * preferences.
 */
package com.pelnoro.healthy.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager;
import com.pelnoro.healthy.healthy.constant.Constant;
import com.pelnoro.healthy.user.UserDataManager;

@LayoutInject(R.layout.dialog_common_title_content_one_btn)
public class ErrorTokenNotifyDialog extends BaseDialog {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.tv_content)
    TextView tvContent;


    /**
     * Opened in private mode (0) from the application object, so these preferences do not depend
     * on the dialog's own context.
     */
    private SharedPreferences sharedPref = HealthyApplication.get().getSharedPreferences("user_sp", 0);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Together these leave only two ways out: the key listener below and the confirm button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key; any other key returns false and gets
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    HealthyApplication.get().exitAPP();
                    DrugBoxDeviceManager.Companion.getInstance().disConnectDrugBox();
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("bubble",true);
                    editor.putString("lastTime","");
                    // commit writes synchronously rather than queuing the write the way apply
                    // does.
                    editor.commit();
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    @Override
    protected void initViews() {
        tvTitle.setText("登录状态失效");
        tvContent.setText("您的登录状态已失效，请重新登录");
    }

    @Override
    protected void initViewObservers() {

    }

    @OnClick(R.id.tv_confirm)
    void onConfirmClick() {
        // Sets the in-memory showBubble flag alongside the stored "bubble" flag, so both hold true
        // after confirm.
        Constant.position = -1;
        DrugBoxDeviceManager.Companion.getInstance().disConnectDrugBox();
        UserDataManager.get().toLoginView(getActivity());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("bubble",true);
        editor.putString("lastTime","");
        editor.commit();
        Constant.showBubble = true;
        dismiss();
    }
}
