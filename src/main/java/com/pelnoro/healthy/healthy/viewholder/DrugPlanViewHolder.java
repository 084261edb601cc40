/*
 * Binds one time slot of the drug schedule: the planned time, a status prompt, a nested list of
 * drugs, and card framing that depends on the slot's position. Each bind wraps data.drugList into
 * type-0 rows, adding a single placeholder row when the list is empty. It loads the rows into a
 * fresh DrugScheduleItemAdapter whose view type maps every row to DrugPlanItemViewHolder. isFirst
 * picks the highlighted prompt and isLast picks the closing card shape.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.elmetro.appframework.util.SizeUtil;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.DrugScheduleItemAdapter;
import com.pelnoro.healthy.healthy.data.PlanData;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.item_healthy_drug_schedule)
public class DrugPlanViewHolder extends MixViewHolder<PlanData> {

    @ViewInject(R.id.tv_plan_time) TextView tv_plan_time;
    @ViewInject(R.id.tv_what_to_do) TextView tv_what_to_do;
    @ViewInject(R.id.recyclerview) RecyclerView recyclerView;
    @ViewInject(R.id.main_ll) LinearLayout mainLayout;
    @ViewInject(R.id.line_ll) LinearLayout lineLayout;
    @ViewInject(R.id.content_ll) LinearLayout contentLayout;
    @ViewInject(R.id.split_line_1) View splitLine;

    /**
     * Rows for the nested list, recreated on each bind together with the adapter so a recycled
     * card starts clean.
     */
    List<BaseMultiData> dataList;
    DrugScheduleItemAdapter adapter;

    public DrugPlanViewHolder(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container);
    }

    @Override public void showViewData(PlanData data) {
        tv_plan_time.setText(data.planTime);
        dataList = new ArrayList<>();
        List drugList = data.drugList;
        // data.drugList must be non-null. The row count is the drug count, or 1 when there are
        // none: 3 drugs give 3 rows, and 0 give 1.
        if(drugList.size() > 0){
            for (int i = 0; i < drugList.size(); i++) {
                dataList.add(new BaseMultiData(drugList.get(i), 0));
            }
        }else{
            // placeholder row when the plan has no drugs
            dataList.add(new BaseMultiData(new Object(), 0));
        }

        // The first slot gets the green prompt text; every other slot gets the gray one.
        if(data.isFirst){
            tv_what_to_do.setText("请准点服药");
            tv_what_to_do.setTextColor(get().itemView.getResources().getColor(R.color.green));
        }else{
            tv_what_to_do.setText("待服药");
            tv_what_to_do.setTextColor(get().itemView.getResources().getColor(R.color.text_color_gray1));
        }
        // Both branches set the background and both margin sets, so a recycled card that was last
        // never keeps the rounded bottom or bottom margins.
        if(data.isLast){
            mainLayout.setBackground(mainLayout.getContext().getDrawable(R.drawable.home_linearlayout_radius_bottom));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // On the last card, the line column gets 15 dp on the left and 15 dp below (for
            // example, 45 px each on a 3x screen); the content column keeps only its 10 dp left
            // margin.
            layoutParams.setMargins(SizeUtil.dipToPx(lineLayout.getContext(), 15), 0, 0, SizeUtil.dipToPx(lineLayout.getContext(), 15));
            lineLayout.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams2.setMargins(SizeUtil.dipToPx(contentLayout.getContext(), 10), 0, 0, SizeUtil.dipToPx(contentLayout.getContext(), 0));
            contentLayout.setLayoutParams(layoutParams2);
        }else{
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(SizeUtil.dipToPx(lineLayout.getContext(), 15), 0, 0, 0);
            lineLayout.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams2.setMargins(SizeUtil.dipToPx(contentLayout.getContext(), 10), 0, 0, 0);
            contentLayout.setLayoutParams(layoutParams2);

            // White background for non-last cards, replacing any rounded-bottom drawable left from
            // an earlier bind.
            mainLayout.setBackground(mainLayout.getContext().getDrawable(R.color.white));
        }

        adapter = new DrugScheduleItemAdapter(recyclerView, new DrugScheduleListViewType());
        recyclerView.setLayoutManager(new LinearLayoutManager(get().itemView.getContext()));  // 布局管理器。
        recyclerView.setAdapter(adapter);  // 设置Adapter
        adapter.resetDataList(dataList);
    }

    /**
     * Every view type maps to DrugPlanItemViewHolder, so the type 0 given to each row is the only
     * one this list uses.
     */
    public class DrugScheduleListViewType implements IViewHolderType {

        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int type) {
            return DrugPlanItemViewHolder.class;
        }
    }
}
