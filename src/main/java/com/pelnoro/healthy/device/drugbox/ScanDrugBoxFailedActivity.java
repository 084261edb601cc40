/*
 * Shows the scan-failed page. Reconnect reopens the scanning page, which starts a new scan, and
 * both buttons close this page.
 */
package com.pelnoro.healthy.device.drugbox;

import android.os.Message;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;

@LayoutInject(R.layout.activity_scan_drug_box_failed)
@Route(path = "/Device/Scan/Failed")
public class ScanDrugBoxFailedActivity extends BaseActivity<BindDrugBoxViewModel> {

    @OnClick(R.id.tv_reconnect)
    void onReconnectClick() {
        ARouter.getInstance().build("/Device/Scan/DrugBox").navigation();
        // Finishing after opening the scanning page keeps this page out of the back stack.
        finish();
    }

    @OnClick(R.id.tv_cancel)
    void onCancelClick() {
        finish();
    }

    @Override
    protected void initViewObservers() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

}
