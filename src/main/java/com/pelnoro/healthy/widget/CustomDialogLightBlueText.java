/*
 * Light blue variant of CustomDialog: it recolours the positive button once the parent constructor
 * has inflated the layout. Each setter is overridden with the subclass as its return type, so a
 * chain of calls keeps that type.
 */
package com.pelnoro.healthy.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.pelnoro.healthy.R;

/**
 * CustomDialog with a light blue positive button, for the device screens of that colour.
 */
public class CustomDialogLightBlueText extends CustomDialog {

    public CustomDialogLightBlueText(Context context) {
        super(context);
        // The button is found again by id because the parent keeps its reference private.
        TextView positive = findViewById(R.id.btn_dialog_positive);
        positive.setTextColor(Color.parseColor("#4A90E2"));
    }

    @Override
    public CustomDialogLightBlueText setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public CustomDialogLightBlueText setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public CustomDialogLightBlueText setPositive(String text) {
        super.setPositive(text);
        return this;
    }

    @Override
    public CustomDialogLightBlueText setNegtive(String text) {
        super.setNegtive(text);
        return this;
    }

    /**
     * This overloads the parent setter rather than overriding it, since its parameter is the
     * nested interface; a plain CustomDialog listener goes to the parent method, which returns
     * CustomDialog.
     */
    public CustomDialogLightBlueText setOnBtnClickListener(OnBtnClickListener listener) {
        super.setOnBtnClickListener(listener);
        return this;
    }

    /**
     * It adds no methods, so any implementation is also a CustomDialog listener and reaches the
     * parent setter.
     */
    public interface OnBtnClickListener extends CustomDialog.OnBtnClickListener {
    }
}
