/*
 * Adapter for the add-reminder list; it adds no behavior to MixDataAdapter, which gets each row's
 * holder from the given IViewHolderType.
 */
package com.pelnoro.healthy.healthy.addtimenotify;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

/**
 * @description 新规添加提醒页面的适配器
 */

public class AddTimeNotifyAdapter extends MixDataAdapter {

    public AddTimeNotifyAdapter(RecyclerView mRecyclerView,IViewHolderType viewType) {
        super(mRecyclerView,viewType);
    }

}
