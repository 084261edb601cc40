/*
 * Shows a status popup during a drug box firmware update. initViews writes the fixed status and
 * notice texts, and initViewObservers ties the circular progress bar to the view model's progress
 * stream for this dialog's lifecycle.
 */
package com.pelnoro.healthy.device.firmware;

import android.arch.lifecycle.Observer;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;
import com.pelnoro.healthy.widget.CircleProgressBar;

/**
 * <h3>Description</h3><br/>
 *  药盒升级时的弹窗
 *
 */
@LayoutInject(R.layout.dialog_update_hardware)
public class DrugBoxFirmwareUpdateDialog extends BaseDialog {
    @ViewInject(R.id.tv_update_status) TextView tvUpdateStatus;
    @ViewInject(R.id.circle_progress_bar) CircleProgressBar progressBar;
    @ViewInject(R.id.tv_notify) TextView tvNotify;
    /**
     * Must hold a view model by the time initViewObservers runs, because that method calls it
     * without a check.
     */
    DrugBoxFirmwareViewModel viewModel;

    @Override
    protected void initViews(){
        tvUpdateStatus.setText("正在升级");
        tvNotify.setText("药盒与手机请保持连接状态");
    }

    @Override
    protected void initViewObservers(){
        viewModel.observerUpdateProgress(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The stream carries download percentages and then flashing percentages, so the
                // bar shows one phase after the other; a null value leaves the bar as it is.
                if (integer != null) progressBar.setProgress(integer);
            }
        });
    }

    @Override
    public void show(FragmentManager fragmentManager, String str){
        super.show(fragmentManager, str);
    }

}
