/*
 * Binds a plain String to the time label of the message list and shows it exactly as given.
 */
package com.pelnoro.healthy.message.msglist.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;

@LayoutInject(R.layout.item_msg_time)
public class TimeViewHolder extends MixViewHolder<String> {

    @ViewInject(R.id.tv_time)
    TextView tvTime;

    public TimeViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(String data) {
        // No formatting happens here, so the caller must pass the finished display text. A null
        // value shows an empty label.
        tvTime.setText(data);
    }
}
