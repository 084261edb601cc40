/*
 * Adapter that adds no behavior to MixDataAdapter; each row's view holder comes from the given
 * IViewHolderType.
 */
package com.pelnoro.healthy.healthy.addtimenotify;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

/**
 * @description 搜索匹配的药品列表的适配器
 */

public class AutoFillAdapter extends MixDataAdapter {
    public AutoFillAdapter(RecyclerView recyclerView, IViewHolderType type) {
        super(recyclerView, type);
    }
}
