/*
 * Dialog that only inflates the dialog_wait_prescribe layout through BaseDialog; it adds no views,
 * observers or dismiss behaviour of its own.
 */
package com.pelnoro.healthy.widget;

import android.content.DialogInterface;

import com.elmetro.appframework.LayoutInject;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;

@LayoutInject(R.layout.dialog_wait_prescribe)
public class WaitingDialog extends BaseDialog {


    @Override
    protected void initViews() {

    }

    @Override
    protected void initViewObservers() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
