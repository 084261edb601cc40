/*
 * Starts binding the drug box at bleMac and waits for the user to press the device button. A
 * one-second handler tick counts down from 20 on screen, and the bind-status LiveData from
 * DrugBoxManager decides where to go next. The success and failure paths both forward bleMac and
 * close this page.
 */
package com.pelnoro.healthy.device.drugbox;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.device.DrugBoxManager;

@LayoutInject(R.layout.activity_bind_drug_box_notify)
@Route(path = "/Device/BindNotify/DrugBox")
public class BindDrugBoxNotifyActivity extends BaseActivity<BindDrugBoxViewModel> {

    @ViewInject(R.id.tv_notify)
    TextView tvNotify;

    @Autowired
    String bleMac;

    /**
     * Seconds left on screen; reset to 20 in onCreate and decremented once per tick.
     */
    int timeoutSeconds;
    private static final int MSG_COUNT_DOWN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeoutSeconds = 20;
        Message msg = Message.obtain(handler, MSG_COUNT_DOWN);
        // First tick after one second. Each tick posts the next one, so the countdown runs until
        // the handler stops delivering.
        handler.sendMessageDelayed(msg, 1000);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Passes the injected MAC to the manager, which is null if the extra was missing.
        viewModel.bindDrugbox(bleMac);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_COUNT_DOWN) {
            // Decrements before the check, so the first tick shows 19 and the 20th tick reaches 0
            // and calls setBindTimeout. Later ticks go negative and call it again.
            if (--timeoutSeconds > 0) {
                tvNotify.setText("等待点击设备按键(" + timeoutSeconds + "s)…");
            } else {
                viewModel.setBindTimeout();
            }
            msg = Message.obtain(handler, MSG_COUNT_DOWN);
            handler.sendMessageDelayed(msg, 1000);
        }
    }

    @Override
    protected void initViewObservers() {
        DrugBoxManager.get().getBindStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer status) {
                if (status == null) {
                    return;
                }
                // Status 3 leads to the success page, and 2 or 4 to the failed page. Any other
                // value leaves the page waiting.
                switch (status) {
                    case 3:
                        ARouter.getInstance().build("/Device/BindSuccess/DrugBox").withString("bleMac", bleMac).navigation();
                        finish();
                        break;
                    case 2:
                    case 4:
                        ARouter.getInstance().build("/Device/BindFailed/DrugBox").withString("bleMac", bleMac).navigation();
                        finish();
                        break;
                }
            }
        });
    }

}
