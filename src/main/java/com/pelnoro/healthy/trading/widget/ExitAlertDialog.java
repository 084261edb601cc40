/*
 * Confirmation dialog about leaving: stillExit finishes the host activity, while stillHere only
 * dismisses the dialog and keeps the activity open; it needs no view setup or observers.
 */
package com.pelnoro.healthy.trading.widget;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;

@LayoutInject(R.layout.dialog_exit_alert)
public class ExitAlertDialog extends BaseDialog {


    @Override
    protected void initViews() {

    }

    @Override
    protected void initViewObservers() {

    }

    @OnClick(R.id.stillExit)
    void stillExit() {
        getActivity().finish();
    }

    @OnClick(R.id.stillHere)
    void stillHere() {
        dismiss();
    }
}
