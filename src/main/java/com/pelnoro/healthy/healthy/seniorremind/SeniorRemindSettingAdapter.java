/*
 * Adds nothing to MixDataAdapter; it only forwards the RecyclerView and the row-type mapper that
 * picks each row's view holder.
 */
package com.pelnoro.healthy.healthy.seniorremind;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

public class SeniorRemindSettingAdapter extends MixDataAdapter {

    public SeniorRemindSettingAdapter(RecyclerView recyclerView, IViewHolderType iViewHolderType) {
        super(recyclerView, iViewHolderType);
    }
}
