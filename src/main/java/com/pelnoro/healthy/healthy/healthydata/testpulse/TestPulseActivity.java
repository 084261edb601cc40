/*
 * Runs a timed pulse test screen. It asks the view model to open the device's test switch, then
 * shows either a reminder or the live heart trace, depending on the device manager's pulse-test
 * state. Average pulse bytes from the manager are fed into the heart view, and a handler message
 * counts down once per second from 30. When the manager reports that testing stopped, the seconds
 * left decide which result is opened, and the screen closes.
 */
package com.pelnoro.healthy.healthy.healthydata.testpulse;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.device.DrugBoxManager;
import com.pelnoro.healthy.device.detail.DrugBoxDetailViewModel;

@LayoutInject(R.layout.activity_test_pulse)
public class TestPulseActivity extends BaseActivity<DrugBoxDetailViewModel> {

    private static final int MSG_COUNT_DOWN = 1;

    @ViewInject(R.id.heartview)
    HeartView heartView;

    @ViewInject(R.id.tv_time)
    TextView countDownTv;

    @ViewInject(R.id.progress_circular)
    CircularProgressBar progress_circular;

    @ViewInject(R.id.test_remind_ll)
    LinearLayout testRemindLayout;

    @ViewInject(R.id.testing_ll)
    LinearLayout testingLayout;

    /**
     * Seconds left in the countdown, read by the testing-state observer to choose the result.
     */
    int timeoutSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must match setMax(30) on the progress bar so the ring starts full and empties as seconds
        // pass.
        timeoutSeconds = 30;
        Message message = Message.obtain(handler, MSG_COUNT_DOWN);
        handler.sendMessageDelayed(message, 1000);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_COUNT_DOWN:
                // Pre-decrement, so the first tick (one second in) shows 29 and the last one drawn
                // is 0; later ticks keep decrementing without touching the views.
                if (--timeoutSeconds >= 0) {
                    countDownTv.setText(timeoutSeconds + "");
                    progress_circular.setProgress(timeoutSeconds);
                }
                // Re-posting on every tick is what keeps the countdown running.
                Message message = Message.obtain(handler, MSG_COUNT_DOWN);
                handler.sendMessageDelayed(message, 1000);
                break;
        }
    }

    @Override
    protected void initViewObservers() {
        progress_circular.setMax(30);
        heartView.setMin(0);
        heartView.setMax(150);
        heartView.setBaseLine(0);
        heartView.setHz(100);

        // Opens the switch before the observers below are registered.
        viewModel.toOpenTestPulseSwitch();

        DrugBoxManager.get().getTestPulseState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isOpenTestPulse) {
                if (isOpenTestPulse != null) {
                    if (isOpenTestPulse) {
                        testingLayout.setVisibility(View.VISIBLE);
                        testRemindLayout.setVisibility(View.GONE);
                        // Detached once the test is open, so a later false value cannot bring the
                        // reminder layout back.
                        DrugBoxManager.get().getTestPulseState().removeObserver(this);
                    } else {
                        testingLayout.setVisibility(View.GONE);
                        testRemindLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        DrugBoxManager.get().getAvgPulseLiveData().observe(this, new Observer<byte[]>() {
            @Override
            public void onChanged(@Nullable byte[] data) {
                if (data != null) {
                    // Bytes from index 4 onward go to the heart view; the first four are skipped,
                    // and an array of four bytes or fewer adds nothing.
                    for (int i = 4; i < data.length; i++) {
                        heartView.offer(data[i]);
                    }
                }
            }
        });

        DrugBoxManager.get().getTestingState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isTesting) {
                if (isTesting != null) {
                    if (!isTesting) {
                        viewModel.toCloseTestPulseSwitch();
                        // Writes true back into the manager's testing state before detaching, so a
                        // later screen does not observe the stale false.
                        DrugBoxManager.get().setTestingState(true);
                        DrugBoxManager.get().getTestingState().removeObserver(this);
                        // Testing that stops with more than 10 seconds left counts as failed:
                        // stopping at 12 (after 18 ticks) routes false, while stopping at 10 or
                        // below routes true.
                        if(timeoutSeconds > 10) {
                            ARouter.getInstance().build("/Healthy/HealthyData/TestPulseResult")
                                    .withBoolean("result", false)
                                    .navigation();
                        } else {
                            ARouter.getInstance().build("/Healthy/HealthyData/TestPulseResult")
                                    .withBoolean("result", true)
                                    .navigation();
                        }
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        heartView.recycle();
        // Also closes the switch when the user leaves early; after a normal finish, the switch is
        // closed here a second time.
        viewModel.toCloseTestPulseSwitch();
    }
}
