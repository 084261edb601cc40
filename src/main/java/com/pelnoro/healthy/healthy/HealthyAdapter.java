/*
 * Shows the health home list. resetDataList records the index of the first type-5 item before
 * handing the list to the base adapter, and the inner decoration reads that index on every layout:
 * earlier rows stay full width with no spacing, while later rows get offsets for two columns.
 * Binding a type-24 row also sends one analytics view event for each entry it holds.
 */
package com.pelnoro.healthy.healthy;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.elmetro.appframework.util.SizeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.base.BaseMultiAdapter;
import com.pelnoro.healthy.healthy.data.HomeVipData;

import java.util.List;

import org.json.JSONObject;

public class HealthyAdapter extends BaseMultiAdapter {

    /**
     * 第二屏item出现的位置
     */
    int twoItemStartPosition = 0;

    public HealthyAdapter(RecyclerView recyclerView,
                          IViewHolderType viewHolderType) {
        super(recyclerView, viewHolderType);
        // The decoration is an inner class, so it reads this adapter's current start index on each
        // layout pass.
        recyclerView.addItemDecoration(new SpaceItemDecoration());
    }

    @Override
    public void resetDataList(List<BaseMultiData> list) {
        // 0 doubles as "none found". The decoration also requires a start above 0, so a type-5
        // item at index 0 turns the columns off too.
        twoItemStartPosition = 0;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() == 5) {
                    twoItemStartPosition = i;
                    break;
                }
            }
        } else {
            twoItemStartPosition = 0;
        }
        super.resetDataList(list);
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int space = SizeUtil.dipToPx(HealthyApplication.get(), 16);

        public SpaceItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // A view being removed can report NO_POSITION (-1), which falls into the zero-offset
            // branch.
            int index = parent.getChildAdapterPosition(view);

        //第二屏之后的数据按两列排布
            if (index >= twoItemStartPosition && twoItemStartPosition > 0) {
                outRect.left = space;
                // Example with start 7: index 7 gets 16dp left and 8dp right, and index 8 gets 8dp
                // left and 16dp right, so the gap between them is 16dp.
                if ((index - twoItemStartPosition) % 2 == 0) {  // 左侧
                    outRect.left = space;
                    outRect.right = space / 2;
                } else {// 右侧
                    outRect.left = space / 2;
                    outRect.right = space;
                }

                outRect.bottom = space;
                outRect.top = 0;
            } else {
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            }

        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder.BaseViewHolderImpl holder, final int position) {
        super.onBindViewHolder(holder, position);

        BaseMultiData model = (BaseMultiData) getItemData(position);

        // The cast to a List of HomeVipData is unchecked. Any exception from it or from the JSON
        // puts is caught, so a bad row only skips tracking.
        if (model.getType() == 24) {
            try {
                List<HomeVipData> list = ((List<HomeVipData>) model.getData());

                JSONObject properties = new JSONObject();
                for (int j = 0; j < list.size(); j++) {
                    properties.put("page_type", "app_healthcenter");
                    properties.put("current_page_url", "PelnoRoHealthy://Healthy/Home");
                    properties.put("sell_from", "yljkapp");
                    properties.put("sell_type", "app_homepage_hot");
                    properties.put("material_link", list.get(j).url);
                    properties.put("material_name", list.get(j).title);
                    properties.put("card_position", position);

                    SensorsDataAPI.sharedInstance().track("view_material", properties);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }
}
