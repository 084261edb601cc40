/*
 * Reminder dialog with no setup or observers; its only action, the iGotIt button, dismisses the
 * dialog and leaves the host activity running.
 */
package com.pelnoro.healthy.trading.widget;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;

@LayoutInject(R.layout.dialog_go_hospital_remind)
public class GoHospitalDialog extends BaseDialog{
    @Override
    protected void initViews() {

    }

    @Override
    protected void initViewObservers() {

    }

    @OnClick(R.id.iGotIt)
    void iGotIt(){
        dismiss();
    }
}
