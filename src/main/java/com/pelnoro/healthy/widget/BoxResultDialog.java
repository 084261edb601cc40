package com.pelnoro.healthy.widget;

import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;

/**
 * Outcome of a drug box firmware update or recovery. A failed update started from the device info
 * screen points the user to the connect help page, where a box left in DFU mode can be recovered.
 */
@LayoutInject(R.layout.dialog_common_title_content_one_btn)
public class BoxResultDialog extends BaseDialog {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.tv_content)
    TextView tvContent;

    private boolean isRecover;
    private boolean result;
    private boolean isHelpPage;

    @Override
    protected void initViews() {
        if (isRecover) {
            tvTitle.setText(result ? "药盒恢复成功" : "药盒恢复失败");
        } else {
            tvTitle.setText(result ? "药盒升级成功" : "药盒升级失败");
        }
        if (result) {
            tvContent.setText("药盒将自动重启，请稍后查看连接状态");
        } else if (isHelpPage) {
            tvContent.setText("请保持药盒靠近手机后重试");
        } else {
            tvContent.setText("请保持药盒靠近手机后重试，或在 设置-连接帮助 中恢复药盒");
        }
    }

    @Override
    protected void initViewObservers() {

    }

    @OnClick(R.id.tv_confirm)
    void onConfirmClick() {
        dismissAllowingStateLoss();
    }

    /**
     * @param isRecover  the run was a recovery rather than an update
     * @param result     true when the firmware was written
     * @param isHelpPage shown on the connect help page itself
     */
    public void show(FragmentManager manager, boolean isRecover, boolean result, boolean isHelpPage) {
        this.isRecover = isRecover;
        this.result = result;
        this.isHelpPage = isHelpPage;
        show(manager, "boxResultDialog");
    }
}
