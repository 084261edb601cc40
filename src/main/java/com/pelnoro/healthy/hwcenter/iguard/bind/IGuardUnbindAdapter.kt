/*
 * Extends the shared multi-type adapter so that each resetDataList records where the recommend
 * rows begin. It also adds a decoration that pads only the two-column part of the grid. Rows
 * before that index get no insets. From that index on, even offsets are treated as left cells and
 * odd offsets as right cells.
 */
package com.pelnoro.healthy.hwcenter.iguard.bind

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.util.SizeUtil
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.base.BaseMultiAdapter
import com.pelnoro.healthy.hwcenter.iguard.bind.data.IGuardUnbindDataType

class IGuardUnbindAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType?) : BaseMultiAdapter(recyclerView, viewHolderType) {
    init {
        recyclerView.addItemDecoration(SpaceItemDecoration())
    }

    // Index of the first recommend item; the two-column layout starts here
    var twoItemStartPosition: Int = 0

    /**
     * Stores the index of the first recommend row. A null or empty list resets it to 0, and a list
     * without recommend rows leaves the previous value in place.
     */
    override fun resetDataList(multiDataList: MutableList<BaseMultiData<*>>?) {

        if (multiDataList.isNullOrEmpty()){
            twoItemStartPosition = 0;
        } else {
            multiDataList.size.let {
                for (idx in 0 until it) {
                    if (multiDataList[idx].type == IGuardUnbindDataType.recommend) {
                        twoItemStartPosition = idx
                        break
                    }
                }
            }

        }

        super.resetDataList(multiDataList)
    }

    inner class SpaceItemDecoration : RecyclerView.ItemDecoration() {

        var space = SizeUtil.dipToPx(HealthyApplication.get(), 16f)
        var topSpace = SizeUtil.dipToPx(HealthyApplication.get(), 10f)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // A start of 0 turns insets off for every row, since index 0 holds the full-width
            // unbind row.
            if (position < twoItemStartPosition || twoItemStartPosition <= 0) {
                outRect.left = 0
                outRect.right = 0
                outRect.top = 0
                outRect.bottom = 0
            }else {
                outRect.left = space
                // Example with start 1: position 1 gets 16dp on the left and half of 10dp on the
                // right, and position 2 gets half of 10dp on the left and 16dp on the right. Both
                // get 16dp below, so the outer edges get 16dp and the gap between columns adds up
                // to 10dp.
                if ((position - twoItemStartPosition) % 2 == 0) {
                    outRect.left = space
                    outRect.right = topSpace / 2
                } else {
                    outRect.left = topSpace / 2
                    outRect.right = space
                }

                outRect.bottom = space
                outRect.top = 0

            }

        }

    }
}
