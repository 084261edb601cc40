/*
 * Shows a small loading indicator that the user cannot cancel, with an optional message. setMsg
 * and setMsgVisible only store values, and initViews applies them when the view is built, so both
 * must be called before show. The window is transparent and sized 100 by 100.
 */
package com.pelnoro.healthy.widget;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;

@LayoutInject(R.layout.dialog_loading)
public class LoadingDialog extends BaseDialog {

    @ViewInject(R.id.progress_bar)
    ContentLoadingProgressBar progressBar;

    @ViewInject(R.id.tv_message)
    TextView tvMessage;

    String message;

    boolean msgVisible;

    @Override
    protected void initViewObservers() {

    }

    @Override
    protected void initViews() {
        setCancelable(false);
        setWindowTransparent();
        Drawable drawable = progressBar.getIndeterminateDrawable();
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
        // A null message keeps the text the layout defines. Visibility is applied separately:
        // msgVisible defaults to false, so the text stays hidden unless setMsgVisible(true) was
        // called.
        if (message != null) {
            tvMessage.setText(message);
        }
        tvMessage.setVisibility(msgVisible ? View.VISIBLE : View.GONE);
    }

    public LoadingDialog setMsg(String msg) {
        message = msg;
        return this;
    }

    public LoadingDialog setMsgVisible(boolean visible) {
        msgVisible = visible;
        return this;
    }

    public void show(FragmentManager fragmentManager) {
        // Always uses the fixed tag "LoadingDialog", so a fragment lookup by that tag finds the
        // shown indicator.
        show(fragmentManager, "LoadingDialog");
    }

    @Override
    protected float getWidthDimen() {
        return 100;
    }

    @Override
    protected float getHeightDimen() {
        return 100;
    }
}
