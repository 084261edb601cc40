/*
 * A plain Dialog that inflates its layout and finds its views in the constructor, so the chained
 * setters can run right after construction and before show. Each button first dismisses, then
 * calls the listener if one is set, then reports the click to the Sensors Data tracker. onCreate
 * makes the window background transparent and fixes its width at 280dp, with the height wrapping
 * the content. The coloured subclasses reuse all of this and only recolour the positive button.
 */
package com.pelnoro.healthy.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elmetro.appframework.util.SizeUtil;
import com.pelnoro.healthy.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Alert with a title, an optional message and two buttons (default "确定" and "取消"). A button
 * closes the dialog and then tells the listener.
 */
public class CustomDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvMessage;
    private final TextView btnPositive;
    private final TextView btnNegtive;
    private OnBtnClickListener onBtnClickListener;

    public CustomDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, because the platform
        // throws when a window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        tvTitle = findViewById(R.id.tv_dialog_title);
        tvMessage = findViewById(R.id.tv_dialog_message);
        btnPositive = findViewById(R.id.btn_dialog_positive);
        btnNegtive = findViewById(R.id.btn_dialog_negtive);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already closed when the listener runs, so a listener may show
                // another dialog or finish the activity.
                dismiss();
                if (onBtnClickListener != null) {
                    onBtnClickListener.onPositiveClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnNegtive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onBtnClickListener != null) {
                    onBtnClickListener.onNegtiveClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background means only the layout's own background is drawn,
            // without the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // setLayout takes pixels, so 280dp is converted for the screen density; this is done
            // in onCreate, once the window exists.
            window.setLayout(SizeUtil.dipToPx(getContext(), 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public CustomDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public CustomDialog setMessage(String message) {
        tvMessage.setText(message);
        // Only null hides the message view; any other value, including text set later, makes it
        // visible again.
        tvMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomDialog setPositive(String text) {
        btnPositive.setText(text);
        return this;
    }

    public CustomDialog setNegtive(String text) {
        btnNegtive.setText(text);
        return this;
    }

    /**
     * The click handlers read this field when clicked, so a listener set after show still takes
     * effect.
     */
    public CustomDialog setOnBtnClickListener(OnBtnClickListener listener) {
        this.onBtnClickListener = listener;
        return this;
    }

    public interface OnBtnClickListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
