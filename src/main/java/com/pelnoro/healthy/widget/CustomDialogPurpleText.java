/*
 * Purple variant of CustomDialog: it recolours the positive button once the parent constructor has
 * inflated the layout. Each setter is overridden with the subclass as its return type, so a chain
 * of calls keeps that type.
 */
package com.pelnoro.healthy.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.pelnoro.healthy.R;

/**
 * CustomDialog with a purple positive button, for the device screens of that colour.
 */
public class CustomDialogPurpleText extends CustomDialog {

    public CustomDialogPurpleText(Context context) {
        super(context);
        // The parent keeps the button private, so it is found again by its id.
        TextView positive = findViewById(R.id.btn_dialog_positive);
        positive.setTextColor(Color.parseColor("#7780E7"));
    }

    @Override
    public CustomDialogPurpleText setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public CustomDialogPurpleText setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public CustomDialogPurpleText setPositive(String text) {
        super.setPositive(text);
        return this;
    }

    @Override
    public CustomDialogPurpleText setNegtive(String text) {
        super.setNegtive(text);
        return this;
    }

    /**
     * This overloads rather than overrides, since the parameter is the nested interface; a plain
     * CustomDialog listener goes to the parent method, which returns CustomDialog.
     */
    public CustomDialogPurpleText setOnBtnClickListener(OnBtnClickListener listener) {
        super.setOnBtnClickListener(listener);
        return this;
    }

    /**
     * Empty subtype, so any implementation can be stored through the parent setter.
     */
    public interface OnBtnClickListener extends CustomDialog.OnBtnClickListener {
    }
}
