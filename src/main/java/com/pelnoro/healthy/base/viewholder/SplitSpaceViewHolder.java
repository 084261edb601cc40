/*
 * Sizes a blank spacer view from SplitSpaceData, so one holder can give either a vertical or a
 * horizontal gap.
 */
package com.pelnoro.healthy.base.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.elmetro.appframework.util.SizeUtil;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.data.SplitSpaceData;

@LayoutInject(R.layout.item_split_space)
public class SplitSpaceViewHolder extends MixViewHolder<SplitSpaceData> {

    @ViewInject(R.id.v_split)
    View vSplitSpace;

    public SplitSpaceViewHolder(LayoutInflater mInflater, ViewGroup parentView) {
        super(mInflater, parentView);
    }

    @Override
    public void showViewData(SplitSpaceData data) {
        // Width only, e.g. width 10 and height 0, gives a strip 10dp wide that fills the parent's
        // height.
        if (data.height == 0 && data.width != 0) {
            vSplitSpace.getLayoutParams().width = SizeUtil.dipToPx(vSplitSpace.getContext(), data.width);
            vSplitSpace.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Changing the params in place does not trigger a new layout, so it is requested here.
            vSplitSpace.requestLayout();
        } else if (data.width == 0 && data.height != 0) {
            vSplitSpace.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            vSplitSpace.getLayoutParams().height = SizeUtil.dipToPx(vSplitSpace.getContext(), data.height);
            vSplitSpace.requestLayout();
        }
    }
}
