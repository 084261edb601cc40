/*
 * Shows the bind-success page, whose single back button just closes it.
 */
package com.pelnoro.healthy.device.drugbox;

import android.os.Message;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;

@LayoutInject(R.layout.activity_bind_drug_box_success)
@Route(path = "/Device/BindSuccess/DrugBox")
public class BindDrugBoxSuccessActivity extends BaseActivity {

    @OnClick(R.id.tv_back)
    void onSuccessClick() {
        // Only this page is finished; the bind-notify page has already finished itself before
        // opening this one.
        finish();
    }

    @Override
    protected void initViewObservers() {

    }

    @Override
    public void handleMessage(Message msg) {

    }
}
