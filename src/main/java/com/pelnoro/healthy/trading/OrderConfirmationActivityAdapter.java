/*
 * Adapts the order confirmation list and spaces its two-column goods grid. resetDataList records
 * twoItemStartPosition, the index of the first type 3 item, before handing the list to the
 * superclass. The SpaceItemDecoration added in the constructor reads that index to give goods
 * gutters while full-width rows stay flush.
 */
package com.pelnoro.healthy.trading;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.util.SizeUtil;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.base.BaseMultiAdapter;

import java.util.List;

public class OrderConfirmationActivityAdapter extends BaseMultiAdapter {

    /**
     * Index of the first type 3 item; 0 turns grid spacing off. A non-empty list with no type 3
     * item leaves the previous value in place.
     */
    int twoItemStartPosition = 0;

    public OrderConfirmationActivityAdapter(RecyclerView recycleView, IViewHolderType viewHolderType) {
        super(recycleView,viewHolderType);

        recycleView.addItemDecoration(new SpaceItemDecoration());

    }

    @Override
    public void resetDataList(List<BaseMultiData> list) {
        if (list!=null&&list.size()>0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType()==3) {
                    twoItemStartPosition=i;
                    break;
                }
            }
        }else{
            twoItemStartPosition=0;
        }
        super.resetDataList(list);
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {


        /**
         * Pixel sizes from SizeUtil.dipToPx: 16 for outer gutters and bottom gaps, and 10, halved
         * to 5 per side, for the gap between paired goods.
         */
        int space = SizeUtil.dipToPx(HealthyApplication.get(),16);
        int topSpace = SizeUtil.dipToPx(HealthyApplication.get(),10);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            //item在适配器中的位置
            int position = parent.getChildAdapterPosition(view);


            //存在两种类型的左右布局
            if (position >=twoItemStartPosition&& twoItemStartPosition>0) {
                // Even offsets from the start sit on the left. With goods starting at index 3,
                // position 3 gets 16 left and 5 right, and position 4 gets 5 left and 16 right,
                // each with 16 below.
                outRect.left = space;
                //判断相对于两列起始位置的奇偶
                if ((position-twoItemStartPosition) % 2 == 0) {
                    //偶数走左，设置偶数item的左右间隔
                    outRect.left = space;
                    outRect.right = topSpace/2;
                } else {
                    outRect.left = topSpace/2;
                    outRect.right = space;
                }
                outRect.bottom = space;
                outRect.top = 0;
            }else {

                // Rows before the goods, or all rows when no goods start past index 0, get no
                // offsets.
                outRect.left =0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            }

        }
    }


}
