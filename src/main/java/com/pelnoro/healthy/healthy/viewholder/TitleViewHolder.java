/*
 * Binds a section header row by showing the title text of a TitleData item in a single TextView
 * inflated from item_healthy_title.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.data.TitleData;

@LayoutInject(R.layout.item_healthy_title)
public class TitleViewHolder extends MixViewHolder<TitleData> {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    public TitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(TitleData data) {
        // The title is set on every bind, so a recycled header never keeps an earlier item's text.
        tvTitle.setText(data.title);
    }
}
