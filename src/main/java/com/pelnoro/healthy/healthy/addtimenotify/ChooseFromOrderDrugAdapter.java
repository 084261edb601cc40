/*
 * Adapter for the order drug chooser that only forwards the RecyclerView and the type-to-holder
 * mapping to MixDataAdapter, adding no behaviour of its own.
 */
package com.pelnoro.healthy.healthy.addtimenotify;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

/**
 * 关联订单
 */
public class ChooseFromOrderDrugAdapter extends MixDataAdapter {
    public ChooseFromOrderDrugAdapter(RecyclerView view, IViewHolderType iViewHolderType) {
        super(view, iViewHolderType);
    }
}
