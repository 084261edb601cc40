/*
 * Shows the bind-failed page. Every way out resets the drug box bind status first: rebind then
 * opens the welcome page, while cancel and back return to the previous screen.
 */
package com.pelnoro.healthy.device.drugbox;

import android.os.Message;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.device.DrugBoxManager;

@LayoutInject(R.layout.activity_bind_drug_box_failed)
@Route(path = "/Device/BindFailed/DrugBox")
public class BindDrugBoxFailedActivity extends BaseActivity<BindDrugBoxViewModel> {

    @Autowired
    String bleMac;

    @OnClick(R.id.tv_rebind)
    void onRebindClick () {
        // Rebind resets the bind status and goes straight to the welcome page.
        DrugBoxManager.get().resetBindStatus();
        // finish() removes this page so that back from the welcome page does not return to it.
        ARouter.getInstance().build("/Device/Welcome/DrugBox").navigation();
        finish();
    }

    @OnClick(R.id.tv_cancel)
    void onCancelClick() {
        // Goes through onBackPressed so that cancel gets the same bind-status reset as the back
        // key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        DrugBoxManager.get().resetBindStatus();
        super.onBackPressed();
    }

    @Override
    protected void initViewObservers() {

    }

    @Override
    public void handleMessage(Message msg) {

    }
}
