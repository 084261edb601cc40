/*
 * Lays out the user centre list and adds spacing to rows through an item decoration installed in
 * the constructor. resetDataList records the index of the first row of type 6
 * (MineDataType.Welfare) before handing the list on. The decoration uses that index to give rows
 * from that point on alternating left and right gaps.
 */
package com.pelnoro.healthy.user.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.util.SizeUtil;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.base.BaseMultiAdapter;

import java.util.List;

public class MineAdapter extends BaseMultiAdapter {

    /**
     * Zero means that no such row was found.
     */
    int twoItemStartPosition = 0;

    public MineAdapter(RecyclerView recyclerView, IViewHolderType viewHolderType) {
        super(recyclerView, viewHolderType);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
    }

    @Override
    public void resetDataList(List<BaseMultiData> dataList) {
        if (dataList != null && dataList.size() > 0) {
            twoItemStartPosition = 0;
            for (int i = 0; i < dataList.size(); i++) {
                // Only the first match counts. With rows from UserViewModel, this is the first
                // pick after the picks title.
                if (dataList.get(i).getType() == 6) {
                    twoItemStartPosition = i;
                    break;
                }
            }
        } else {
            twoItemStartPosition = 0;
        }

        super.resetDataList(dataList);
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        //第二种数据间隔 视觉图是16dp
        int space = SizeUtil.dipToPx(HealthyApplication.get(), 16);
        //第二种数据间隔 视觉图是 10dp
        int topSpace = SizeUtil.dipToPx(HealthyApplication.get(), 10);

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int currPosition = parent.getChildAdapterPosition(view);

            // The paired spacing applies only when the start is past index 0. A view with no
            // adapter position (-1) falls through to the plain spacing.
            if (currPosition >= twoItemStartPosition && twoItemStartPosition > 0) {
                outRect.left = space;
                // Even offsets from the start get a 16dp left gap and half the 10dp pixel value,
                // rounded down, on the right; odd offsets mirror this. With a start of 7, row 7
                // gets left 16dp and right 5dp, and row 8 gets left 5dp and right 16dp.
                if ((currPosition - twoItemStartPosition) % 2 == 0) {
                    outRect.left = space;
                    outRect.right = topSpace / 2;
                } else {
                    outRect.left = topSpace / 2;
                    outRect.right = space;
                }

                outRect.bottom = space;
                outRect.top = 0;
            } else {
                // Rows before the start get only a 10dp gap below.
                outRect.left = 0;
                outRect.right = 0;

                outRect.top = 0;
                outRect.bottom = topSpace;
            }
        }
    }
}
