/*
 * Shows a list of UserTools as a three-column grid nested inside one row. Each bind builds a new
 * ToolsAdapter and grid, wraps every tool in a BaseMultiData, and passes the list to the adapter.
 * ToolsViewType maps every item to ToolsItemViewHolder.
 */
package com.pelnoro.healthy.user.viewholder;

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
import com.pelnoro.healthy.user.ToolsAdapter;
import com.pelnoro.healthy.user.data.UserTools;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.item_mine_tools)
public class MineToolsViewHolder extends MixViewHolder<List<UserTools>> {
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    ToolsAdapter adapter;
    List<BaseMultiData> dataList;

    public MineToolsViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);

    }

    @Override
    public void showViewData(List<UserTools> data) {
        dataList = new ArrayList<>();
        adapter = new ToolsAdapter(recyclerView, new ToolsViewType());
        // Passes this holder's viewModelProvider on, so the nested item holders use the same
        // provider as the outer list.
        adapter.setViewModelProvider(viewModelProvider);
        GridLayoutManager manager = new GridLayoutManager(HealthyApplication.get(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // A null item animator turns off change animations when the grid's data is reset.
        recyclerView.setItemAnimator(null);
        dataList.clear();
        for (int i = 0; i < data.size(); i++) {
            // Each tool is wrapped in BaseMultiData, keeping the same order as the input, so that
            // the adapter can handle it.
            dataList.add(new BaseMultiData(data.get(i)));
        }
        adapter.resetDataList(dataList);
    }

    public class ToolsViewType implements IViewHolderType {

        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int viewType) {
            return ToolsItemViewHolder.class;
        }
    }


}
