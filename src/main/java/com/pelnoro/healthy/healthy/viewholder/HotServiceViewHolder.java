/*
 * Shows hot-service entries in a two-column grid nested inside one row. Every bind builds a new
 * HotServiceAdapter, wraps each entry in BaseMultiData and resets the adapter with them.
 * HotServiceItemViewType makes every cell a HotServiceItemViewHolder.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.HotServiceAdapter;
import com.pelnoro.healthy.healthy.data.HomeVipData;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.item_hot_service)
public class HotServiceViewHolder extends MixViewHolder<List<HomeVipData>> {
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;

    List<BaseMultiData> dataList;
    HotServiceAdapter adapter;


    public HotServiceViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(List<HomeVipData> data) {
        // The grid has two columns whatever the count: five entries fill two full rows and one
        // cell of a third.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(get().itemView.getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        dataList = new ArrayList<>();
        // Unlike the entrance grid, this adapter is not given a view model provider.
        adapter = new HotServiceAdapter(recyclerView, new HotServiceItemViewType());
        recyclerView.setAdapter(adapter);
        dataList.clear();
        // A null or empty list yields an empty adapter rather than an exception.
        if (data != null && data.size() > 0) {
            for (HomeVipData bean : data) {
                dataList.add(new BaseMultiData(bean));
            }
        }
        adapter.resetDataList(dataList);
    }

    public class HotServiceItemViewType implements IViewHolderType {
        public HotServiceItemViewType() {

        }

        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int itemType) {
            return HotServiceItemViewHolder.class;
        }


    }
}
