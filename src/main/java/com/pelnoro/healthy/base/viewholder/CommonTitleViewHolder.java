/*
 * Binds a TitleData to a title row: the title text is always set, and a second detail label
 * appears only when the data supplies detail text.
 */
package com.pelnoro.healthy.base.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.data.TitleData;

@LayoutInject(R.layout.item_common_title)
public class CommonTitleViewHolder extends MixViewHolder<TitleData> {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.tv_view_detail)
    TextView tvViewDetail;

    public CommonTitleViewHolder(LayoutInflater mInflater, ViewGroup parentView) {
        super(mInflater, parentView);
    }

    @Override
    public void showViewData(TitleData data) {
        tvTitle.setText(data.title);
        // GONE rather than INVISIBLE removes the label's space entirely; VISIBLE must be set again
        // here because a reused holder may still be hidden from an earlier bind with empty text.
        if (!TextUtils.isEmpty(data.detailText)) {
            tvViewDetail.setText(data.detailText);
            tvViewDetail.setVisibility(View.VISIBLE);
        } else {
            tvViewDetail.setVisibility(View.GONE);
        }
    }
}
