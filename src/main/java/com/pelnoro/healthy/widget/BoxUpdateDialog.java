package com.pelnoro.healthy.widget;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;
import com.pelnoro.healthy.device.firmware.DrugBoxFirmwareViewModel;

/**
 * Shown while the drug box firmware is written, either as an update or to recover a box stuck in
 * DFU mode. The progress comes from the host screen's DrugBoxFirmwareViewModel; the host closes
 * the dialog when the update status arrives.
 */
@LayoutInject(R.layout.dialog_update_hardware)
public class BoxUpdateDialog extends BaseDialog {

    @ViewInject(R.id.tv_update_status)
    TextView tvUpdateStatus;
    @ViewInject(R.id.circle_progress_bar)
    CircleProgressBar progressBar;
    @ViewInject(R.id.tv_notify)
    TextView tvNotify;

    DrugBoxFirmwareViewModel viewModel;

    private boolean isRecover = false;

    @Override
    protected void initViews() {
        // Without an explicit flag the mode is taken from the view model.
        boolean recover = isRecover || viewModel.isRecoverModeNow();
        tvUpdateStatus.setText(recover ? "正在恢复" : "正在升级");
        tvNotify.setText("药盒与手机请保持连接状态");
        progressBar.setProgress(0);
    }

    @Override
    protected void initViewObservers() {
        viewModel.observerUpdateProgress(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer progress) {
                if (progress != null) {
                    progressBar.setProgress(progress);
                }
            }
        });
    }

    public void show(FragmentManager manager, boolean isRecover) {
        this.isRecover = isRecover;
        show(manager, "boxUpdateDialog");
    }
}
