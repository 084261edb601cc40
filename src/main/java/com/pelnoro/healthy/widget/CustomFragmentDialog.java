/*
 * The DialogFragment form of the same layout. The setters only store texts and the listener in
 * fields, and initViews copies them onto the injected views when the view is built, which is why
 * they may be called before show. A click is passed to the listener and nothing else: the dialog
 * stays open unless the listener dismisses it.
 */
package com.pelnoro.healthy.widget;

import android.view.View;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;

/**
 * CustomDialog as a DialogFragment: a title, an optional message and two buttons (default "确定"
 * and "取消"). The texts may be set before show(); the listener decides whether to dismiss.
 */
@LayoutInject(R.layout.dialog_custom)
public class CustomFragmentDialog extends BaseDialog {

    @ViewInject(R.id.tv_dialog_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_dialog_message)
    TextView tvMessage;
    @ViewInject(R.id.btn_dialog_positive)
    TextView btnPositive;
    @ViewInject(R.id.btn_dialog_negtive)
    TextView btnNegtive;

    private String title;
    private String message;
    private String positive;
    private String negtive;
    private OnBtnClickListener onBtnClickListener;

    @Override
    protected void initViews() {
        tvTitle.setText(title);
        // A null message leaves the message view with whatever visibility the layout gives it.
        if (message != null) {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        }
        // With no text set, the button keeps the layout's own text.
        if (positive != null) {
            btnPositive.setText(positive);
        }
        if (negtive != null) {
            btnNegtive.setText(negtive);
        }
    }

    @Override
    protected void initViewObservers() {
    }

    public CustomFragmentDialog setTitle(String title) {
        this.title = title;
        // Only the title is also written to a live view; after the view exists, the message and
        // button texts change only when initViews runs again.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    public CustomFragmentDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CustomFragmentDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public CustomFragmentDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public CustomFragmentDialog setOnBtnClickListener(OnBtnClickListener listener) {
        this.onBtnClickListener = listener;
        return this;
    }

    @OnClick(R.id.btn_dialog_positive)
    void onPositiveClick() {
        // With no listener set, a click does nothing, and the dialog does not close.
        if (onBtnClickListener != null) {
            onBtnClickListener.onPositiveClick();
        }
    }

    @OnClick(R.id.btn_dialog_negtive)
    void onNegtiveClick() {
        if (onBtnClickListener != null) {
            onBtnClickListener.onNegtiveClick();
        }
    }

    public interface OnBtnClickListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
