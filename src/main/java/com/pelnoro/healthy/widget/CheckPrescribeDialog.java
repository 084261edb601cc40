package com.pelnoro.healthy.widget;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;
import com.pelnoro.healthy.trading.prescribe.CheckPrescriptionViewModel;
import com.pelnoro.healthy.trading.prescribe.data.RespondCheckPrescriptionData;

/**
 * Shown by the prescription request screen when the user already has a prescription in progress
 * (isPrescription 1). It cannot be cancelled: the user either opens that prescription or leaves the
 * request screen.
 */
@LayoutInject(R.layout.dialog_check_prescribe)
public class CheckPrescribeDialog extends BaseDialog {

    /**
     * Shared with the host activity, whose check result names the prescription in progress.
     */
    CheckPrescriptionViewModel checkPrescriptionViewModel;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initViewObservers() {

    }

    @OnClick(R.id.tv_view_prescription)
    void viewPrescription() {
        RespondCheckPrescriptionData data = checkPrescriptionViewModel.getMainData();
        if (data != null) {
            ARouter.getInstance().build("/Prescription/Order/Details").withString("waterNo", data.waterNo).navigation();
        }
        getActivity().finish();
    }

    @OnClick(R.id.tv_back)
    void back() {
        getActivity().finish();
    }
}
