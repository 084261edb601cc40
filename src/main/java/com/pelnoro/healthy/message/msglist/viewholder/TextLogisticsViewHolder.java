/*
 * Binds a LogisticsData to a text-only item, showing its title and its content with no image. The
 * content field holds the MessageData summary copied by LogisticsData.
 */
package com.pelnoro.healthy.message.msglist.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.message.msglist.data.LogisticsData;

@LayoutInject(R.layout.item_text_logistics)
public class TextLogisticsViewHolder extends MixViewHolder<LogisticsData> {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.tv_content)
    TextView tvContent;

    public TextLogisticsViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(LogisticsData data) {
        // Both setText calls run on every bind, so a reused holder shows no text from its previous
        // item.
        tvTitle.setText(data.title);
        tvContent.setText(data.content);
    }
}
