/*
 * A static dialog on the dialog_pass_times layout. Its only action, the tv_got_it view, dismisses
 * it, and it sets up no views or observers.
 */
package com.pelnoro.healthy.widget;

import android.content.DialogInterface;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;

@LayoutInject(R.layout.dialog_pass_times)
public class PrescribePassTimesDialog extends BaseDialog {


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

    @Override
    protected void initViewObservers() {

    }
}
