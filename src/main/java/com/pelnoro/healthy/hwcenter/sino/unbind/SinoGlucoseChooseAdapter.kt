/*
 * Lays out a multi-type list in which items before the first device-choice item get no spacing,
 * while that item and all later ones get insets that form three columns. resetDataList records
 * where the device items begin. The SpaceItemDecoration, added at construction, reads that index
 * on each layout pass and picks left and right gaps from the item's column.
 */
package com.pelnoro.healthy.hwcenter.sino.unbind

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.util.SizeUtil
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.base.BaseMultiAdapter
import com.pelnoro.healthy.hwcenter.sino.SinoGlucoseChooseDataType

class SinoGlucoseChooseAdapter constructor(recyclerView: RecyclerView, viewHolderType: IViewHolderType?)
    : BaseMultiAdapter(recyclerView, viewHolderType) {

    // Position of the first device item; items from here on are laid out three per row
    var twoItemStartPosition: Int = 0


    init {
        recyclerView.addItemDecoration(SpaceItemDecoration())
    }

    /**
     * Finds the first chooseDevice item and stores its index before handing the list to the base
     * class, so the decoration sees the new start. A null or empty list resets the start to 0.
     */
    override fun resetDataList(multiDataList: MutableList<out BaseMultiData<*>>?) {
        if (multiDataList != null && multiDataList.isNotEmpty()) {
            for (index in 0 until multiDataList.size) {
                if (multiDataList[index].type == SinoGlucoseChooseDataType.chooseDevice) {
                    twoItemStartPosition = index
                    break
                }
            }
        }else {
            twoItemStartPosition = 0
        }
        super.resetDataList(multiDataList)
    }


    inner class SpaceItemDecoration: RecyclerView.ItemDecoration() {
        /**
         * These pixel sizes are computed once, when the decoration is built, from the application
         * context.
         */
        var space = SizeUtil.dipToPx(HealthyApplication.get(), 10f)
        var edgeSpace = SizeUtil.dipToPx(HealthyApplication.get(), 17f)
        var insideSpace = SizeUtil.dipToPx(HealthyApplication.get(), 9f)
        var edgePairSpace = SizeUtil.dipToPx(HealthyApplication.get(), 1f)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            // A start of 0 gives every item zero offsets.
            if (childAdapterPosition >= twoItemStartPosition && twoItemStartPosition > 0) {
                // With a start of 2, position 2 gives 0 and gets 17dp left and 1dp right. Position
                // 3 gets 9dp on both sides. Position 4 gives (4-2+1)=3 and gets 1dp left and 17dp
                // right, so each column totals 18dp of horizontal inset.
                if ((childAdapterPosition - twoItemStartPosition) % 3 == 0) {
                    outRect.left = edgeSpace
                    outRect.right = edgePairSpace
                } else if ((childAdapterPosition - twoItemStartPosition - 1) % 3 == 0) {
                    outRect.left = insideSpace
                    outRect.right = insideSpace
                } else if ((childAdapterPosition - twoItemStartPosition + 1) % 3 == 0) {
                    outRect.left = edgePairSpace
                    outRect.right = edgeSpace
                }
                outRect.bottom = space
                outRect.top = space
            } else {
                outRect.left = 0
                outRect.right = 0
                outRect.top = 0
                outRect.bottom = 0
            }
        }
    }
}
