/*
 * Shows a list of entrance entries as a grid nested inside one row. Each bind builds a fresh
 * EntranceAdapter, wraps every entry in BaseMultiData and resets the adapter with them.
 * EntranceViewType makes every grid cell an EntranceItemViewHolder.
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
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.EntranceAdapter;
import com.pelnoro.healthy.healthy.data.EntranceData;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.entrance_viewholder)
public class EntranceViewHolder extends MixViewHolder<List<EntranceData>> {
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;

    List<BaseMultiData> dataList;
    EntranceAdapter adapter;

    public EntranceViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);

    }

    @Override
    public void showViewData(List<EntranceData> data) {
        dataList = new ArrayList<>();
        adapter = new EntranceAdapter(recyclerView, new EntranceViewType());
        // Passes the view model provider this holder received from MixViewHolder down to the
        // nested adapter.
        adapter.setViewModelProvider(viewModelProvider);

        // The column count equals the entry count, up to five. For example, 3 entries give 3
        // columns spanning the width, and 7 entries give 5 columns with 2 cells on a second row.
        // An empty list gives a span count of 0, which GridLayoutManager rejects with an
        // exception.
        GridLayoutManager gridLayoutManager = data.size() < 6 ?
                new GridLayoutManager(HealthyApplication.get(), data.size()) :
                    new GridLayoutManager(HealthyApplication.get(),5);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, resetting the list redraws cells without add, remove or change
        // animations.
        recyclerView.setItemAnimator(null);
        dataList.clear();
        for (int i = 0; i < data.size(); i++) {
            dataList.add(new BaseMultiData(data.get(i)));
        }
        adapter.resetDataList(dataList);
    }

    public class EntranceViewType implements IViewHolderType {
        public EntranceViewType() {
        }

        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int itemType) {
            return EntranceItemViewHolder.class;
        }
    }
}
