/*
 * Shows a pulse test's outcome by making one of two layouts visible, chosen by the routed result
 * flag. The close button finishes the screen, and retry opens the test screen again before
 * finishing this one.
 */
package com.pelnoro.healthy.healthy.healthydata.testpulse;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;

@LayoutInject(R.layout.activity_test_result)
public class TestPulseResultActivity extends BaseActivity {

    @ViewInject(R.id.test_success_ll)
    LinearLayout successLayout;

    @ViewInject(R.id.test_failed_ll)
    LinearLayout failedLayout;

    /**
     * Set from the intent extra "result" by the router's injector; while it is false, the failure
     * layout is shown.
     */
    @Autowired(name = "result")
    boolean result;

    @Override
    protected void initViewObservers() {
        if (result) {
            successLayout.setVisibility(View.VISIBLE);
            failedLayout.setVisibility(View.GONE);
        } else {
            successLayout.setVisibility(View.GONE);
            failedLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.iv_cancel)
    void cancel() {
        finish();
    }

    @OnClick(R.id.tv_continue_test)
    void retry() {
        ARouter.getInstance().build("/Healthy/HealthyData/TestPulse").navigation();
        finish();
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
