/*
 * Binds a sign-in header row. The string "0" enables the sign-in button and "1" disables it. Any
 * other value leaves the button's enabled state unchanged from the last bind.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ListenClickEvent;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;

@LayoutInject(R.layout.item_sign_in_title)
public class SignInTitleViewHolder extends MixViewHolder<String>{


    /**
     * The button is reached both for data binding and for the framework's click-listening
     * annotation.
     */
    @ViewInject(R.id.sign_in_btn)
    @ListenClickEvent
    TextView signIn;

    public SignInTitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(String data) {

        if(data.equals("0")){
            signIn.setEnabled(true);
        }else if(data.equals("1")){
            signIn.setEnabled(false);
        }
    }
}
