/*
 * Lays out a mixed-type list where the items from the first type-3 entry onward sit two per row.
 * resetDataList finds that index before passing the list to the base adapter. The inner decoration
 * reads the index on each layout pass and gives those items column-aware margins, while earlier
 * items get zero offsets.
 */
package com.pelnoro.healthy.bpMonitor

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.util.SizeUtil
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.base.BaseMultiAdapter

class BPMonitorActivityAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType?):
        BaseMultiAdapter(recyclerView, viewHolderType){

    // 从该位置开始，Item两个一行显示
    var twoItemStartPosition = 0

    init {
        recyclerView.addItemDecoration(SpaceItemDecoration())
    }

    override fun resetDataList(multiDataList: List<BaseMultiData<*>>?) {
        // 找到第一个类型为3的Item的位置
        if (multiDataList != null && multiDataList.size > 0) {
            val max = multiDataList.size
            for (i in 0 until max) {
                val item = multiDataList[i]
                if (item.type == 3) {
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

            // A view without an adapter position yields -1, which can never reach a positive start
            // index, so it falls into the zero-offset branch.
            val position = parent.getChildAdapterPosition(view)

            // 判断位置是否属于两个一行显示的Item
            if (position >= twoItemStartPosition && twoItemStartPosition > 0) {
                outRect.left = space

                // With twoItemStartPosition = 2, position 2 gives pos 0 (left column: 16dp left,
                // 5dp right) and position 3 gives pos 1 (right column: 5dp left, 16dp right), so
                // the two columns are 10dp apart.
                val pos = position - twoItemStartPosition
                if (pos % 2 == 0) {
                    // 左边Item：左边距为space，右边距为topSpace的一半
                    outRect.left = space
                    outRect.right = topSpace / 2
                } else  {
                    outRect.left = topSpace / 2
                    outRect.right = space
                }

                outRect.bottom = space
                outRect.top = 0
            } else {
                outRect.left = 0
                outRect.right = 0
                outRect.top = 0
                outRect.bottom = 0
            }
        }
    }
}
