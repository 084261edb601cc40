/*
 * A static dialog on the dialog_prescribe_result layout with three actions. The got-it and cancel
 * views simply dismiss it. The re-prescribe view finishes the host activity and opens the
 * /Prescription/Apply route with trading set to false. initViews and initViewObservers are empty,
 * so the injected layouts and result text keep whatever the layout itself defines.
 */
package com.pelnoro.healthy.widget;

import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;
import com.pelnoro.healthy.trading.CheckPrescribeStateViewModel;

@LayoutInject(R.layout.dialog_prescribe_result)
public class PrescribeResultDialog extends BaseDialog {

    @ViewInject(R.id.not_pass_layout)
    LinearLayout notPassLayout;
    @ViewInject(R.id.waiting_layout)
    LinearLayout waitingLayout;
    @ViewInject(R.id.resultTv)
    TextView resultTv;

    CheckPrescribeStateViewModel checkPrescribeStateViewModel;


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    protected void initViews() {

    }

    @OnClick(R.id.tv_got_it)
    void iGotIt() {
        dismiss();
    }

    @OnClick(R.id.tv_cancel)
    void cancelBtn() {
        dismiss();
    }

    @OnClick(R.id.tv_Re_prescribe)
    void rePrescribeBtn() {
        // getActivity() is called while the dialog is still attached; it returns null once
        // detached, which would make this line throw.
        getActivity().finish();
        // Navigation starts right after finish is requested, so the apply screen opens as the
        // current activity closes.
        ARouter.getInstance()
                .build("/Prescription/Apply")
                .withBoolean("trading", false)
                .navigation();
    }

    @Override
    protected void initViewObservers() {

    }
}
