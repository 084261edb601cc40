/*
 * Reports a failed bind with a single acknowledge button and hides the subtitle. Pressing the
 * button closes the dialog and also finishes the activity that showed it.
 */
package com.pelnoro.healthy.widget;

import android.view.View;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;

@LayoutInject(R.layout.dialog_bind_fail)
public class GlucoseBindFailDialog extends BaseDialog {
    @ViewInject(R.id.gotTv)
    TextView gotTv;

    @ViewInject(R.id.subTitle)
    TextView subTitle;

    @ViewInject(R.id.titleTv)
    TextView titleTv;

    @Override
    protected void initViewObservers() {

    }

    @Override
    protected void initViews() {
        gotTv.setText("我知道了");
        subTitle.setVisibility(View.GONE);
    }

    @OnClick(R.id.gotTv)
    void gotClick() {
        // Finishing the host activity means the user leaves that screen rather than staying on it
        // to retry.
        dismiss();
        getActivity().finish();
    }
}
