/*
 * Multi-type adapter for the unbind screen that also spaces the two-column goods grid.
 * resetDataList finds where recommended goods begin before handing the list to the base adapter.
 * SpaceItemDecoration, added to the RecyclerView in the constructor, reads that position during
 * layout to pad goods cells and leave every other row flush.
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
import com.pelnoro.healthy.hwcenter.sino.SinoGlucoseUnbindDataType

class SinoGlucoseUnbindAdapter : BaseMultiAdapter {

    /**
     * Index of the first recommend item; 0 turns the goods spacing off in the decoration.
     */
    var twoItemStartPosition = 0

    constructor(recyclerView: RecyclerView, viewHolderType: IViewHolderType?) : super(recyclerView, viewHolderType) {
        recyclerView.addItemDecoration(SpaceItemDecoration())
    }

    override fun resetDataList(multiDataList: MutableList<out BaseMultiData<*>>?) {
        // 记录第一个推荐商品（两列显示）的位置
        if (multiDataList?.isNotEmpty() == true) {
            // Only the first match counts; the loop breaks there.
            for (i in multiDataList.indices) {
                if (multiDataList[i].type == SinoGlucoseUnbindDataType.recommend) {
                    twoItemStartPosition = i
                    break
                }
            }
        } else {
            twoItemStartPosition = 0
        }
        super.resetDataList(multiDataList)
    }

    inner class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        var space = SizeUtil.dipToPx(HealthyApplication.get(), 16f)
        var topSpace = SizeUtil.dipToPx(HealthyApplication.get(), 10f)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            when {
                // Example with goods from index 2, space 16dp and topSpace 10dp: index 2 gets left
                // 16dp and right 5dp, index 3 gets left 5dp and right 16dp, and index 4 starts the
                // next left column. The two 5dp halves meet as a 10dp gutter.
                twoItemStartPosition > 0 && childAdapterPosition >= twoItemStartPosition -> {
                    outRect.left = space
                    if ((childAdapterPosition - twoItemStartPosition) % 2 == 0) {
                        outRect.left = space
                        outRect.right = topSpace / 2
                    } else {
                        outRect.left = topSpace / 2
                        outRect.right = space
                    }
                    outRect.bottom = space
                    outRect.top = 0
                }
                else -> {
                    outRect.left = 0
                    outRect.right = 0
                    outRect.top = 0
                    outRect.bottom = 0
                }
            }
        }

    }
}
