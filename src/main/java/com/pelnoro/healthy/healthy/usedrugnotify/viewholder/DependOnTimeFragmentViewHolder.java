/*
 * Binds one reminder-time card: the time, a status checkbox, a manage label and a nested list of
 * the drugs due at that time. Each bind wraps every entry of data.drugList as a type-0 row and
 * builds a fresh DependOnTimeListFragmentAdapter whose view type maps all rows to
 * DependOnTimeListFragmentViewHolder. It then loads the rows into the inner RecyclerView. Tapping
 * manage opens the /Remind/AddByTime route for a result with request code 3, passing the card's
 * data as JSON.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.viewholder;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ListenClickEvent;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.usedrugnotify.DependOnTimeListFragmentAdapter;
import com.pelnoro.healthy.healthy.usedrugnotify.data.DependOnTimeData;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.item_list_depend_on_time)
public class DependOnTimeFragmentViewHolder extends MixViewHolder<DependOnTimeData> {

    @ViewInject(R.id.tv_tip_time) TextView tv_tip_time;
    @ViewInject(R.id.tv_manage) TextView tv_manage;
    @ViewInject(R.id.recyclerview) RecyclerView recyclerView;
    @ViewInject(R.id.cb_tip_status) @ListenClickEvent CheckBox cb_tip_status;

    /**
     * Rows for the nested list, rebuilt on every bind so a recycled card never shows the previous
     * card's drugs.
     */
    List<BaseMultiData> dataList;
    DependOnTimeListFragmentAdapter adapter;

    public DependOnTimeFragmentViewHolder(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container);
    }

    @Override public void showViewData(final DependOnTimeData data) {
        tv_manage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ARouter.getInstance().build("/Remind/AddByTime")
                    .withString("data", data.getJsonObject().toString())
                    .navigation((Activity)get().itemView.getContext(), 3);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_tip_time.setText(data.tipTime+"");
        // Here only a status of exactly 1 checks the box, so 0, 2 or any other value leaves it
        // unchecked.
        if(data.tipStatus == 1){
            cb_tip_status.setChecked(true);
        }else{
            cb_tip_status.setChecked(false);
        }
        dataList = new ArrayList<>();
        // data.drugList must be non-null; an empty list yields no rows and an empty inner list.
        for(int i = 0;i < data.drugList.size();i++){
            dataList.add(new BaseMultiData(data.drugList.get(i),0));
        }
        adapter = new DependOnTimeListFragmentAdapter(recyclerView, new OrderDrugListViewType());
        // A RecyclerView lays out nothing without a layout manager, so one is set before the
        // adapter and data.
        recyclerView.setLayoutManager(new LinearLayoutManager(get().itemView.getContext()));  // 布局管理器。
        recyclerView.setAdapter(adapter);  // 设置Adapter
        adapter.resetDataList(dataList);
    }

    public class OrderDrugListViewType implements IViewHolderType {

        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int type) {
            return DependOnTimeListFragmentViewHolder.class;
        }
    }
}
