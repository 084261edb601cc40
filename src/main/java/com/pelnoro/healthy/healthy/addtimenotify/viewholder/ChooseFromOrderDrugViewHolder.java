/*
 * Shows one past order as a row: its order time and a nested list of that order's drugs. Each bind
 * builds a fresh OrderDrugListAdapter and layout manager for the inner RecyclerView, wraps each
 * DrugData in a BaseMultiData and hands the list to the adapter. Every inner row is an
 * OrderDrugListViewHolder.
 */
package com.pelnoro.healthy.healthy.addtimenotify.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.addtimenotify.OrderDrugListAdapter;
import com.pelnoro.healthy.healthy.addtimenotify.data.OrderDrugListData;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.item_choose_drug)
public class ChooseFromOrderDrugViewHolder extends MixViewHolder<OrderDrugListData> {

    OrderDrugListAdapter adapter;
    List<BaseMultiData> dataList ;
    /**
     * 下单时间
     */
    @ViewInject(R.id.tv_order_time)
    TextView tv_order_time;

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;

    public ChooseFromOrderDrugViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);

    }

    @Override
    public void showViewData(OrderDrugListData willBind) {

        tv_order_time.setText("下单时间: "+willBind.orderAt);
        // The list and the adapter are rebuilt on every bind, so a recycled row never shows drugs
        // from the order it held before.
        dataList =new ArrayList<>();
        adapter = new OrderDrugListAdapter(recyclerView,new OrderDrugListViewType());
        recyclerView.setLayoutManager(new LinearLayoutManager(get().itemView.getContext()));
        recyclerView.setAdapter(adapter);
        dataList.clear();
        // A null or empty drug list leaves dataList empty, so the inner list shows no rows.
        if(willBind.list!=null&&willBind.list.size()>0){
            for(int i=0;i<willBind.list.size();i++){
                dataList.add(new BaseMultiData(willBind.list.get(i)));
            }
        }
        adapter.resetDataList(dataList);
    }

    /**
     * Maps every view type to OrderDrugListViewHolder, because the inner list has only one kind of
     * row.
     */
    public class OrderDrugListViewType implements IViewHolderType {

        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int viewType) {
            return OrderDrugListViewHolder.class;
        }
    }
}
