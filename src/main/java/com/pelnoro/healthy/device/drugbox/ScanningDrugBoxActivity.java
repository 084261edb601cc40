/*
 * Starts a drug box scan as soon as its observers are set up and switches pages on the scan-status
 * LiveData. Status 2 opens the found-device page and status 3 opens the scan-failed page, and
 * either way this page closes. Any other status keeps the page open while scanning continues.
 */
package com.pelnoro.healthy.device.drugbox;

import android.arch.lifecycle.Observer;
import android.os.Message;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.device.DrugBoxManager;

@LayoutInject(R.layout.activity_scanning_drug_box)
@Route(path = "/Device/Scan/DrugBox")
public class ScanningDrugBoxActivity extends BaseActivity<BindDrugBoxViewModel> {

    @Override
    protected void initViewObservers() {
        // The scan is started before observing, which is fine because LiveData delivers the
        // current value to a new observer, so no status update is missed.
        DrugBoxManager.get().scanDrugBox();
        viewModel.getScanStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer status) {
                if (status == null) {
                    return;
                }
                // Only 2 and 3 are handled; null is skipped above and any other value leaves this
                // page showing.
                switch (status) {
                    case 2:
                        ARouter.getInstance().build("/Device/Found/DrugBox").navigation();
                        finish();
                        break;
                    case 3:
                        ARouter.getInstance().build("/Device/Scan/Failed").navigation();
                        finish();
                        break;

                }
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
