/*
 * Extends the shared multi-type adapter so that device items in a three-column grid get spacing
 * that depends on their column. Each resetDataList records the index of the first device item. The
 * item decoration added at construction counts columns from that index and leaves every item
 * before it with no spacing.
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
import com.pelnoro.healthy.hwcenter.iguard.bind.data.IGuardChooseDataType

class IGuardChooseAdapter(recyclerView: RecyclerView, viewHolderClass: IViewHolderType) : BaseMultiAdapter(recyclerView, viewHolderClass) {
    /**
     * Index of the first chooseDevice item, set to 0 when the list is null or empty. A non-empty
     * list without devices keeps the previous value.
     */
    var twoItemStartPosition: Int = 0

    init {
        recyclerView.addItemDecoration(SpaceItemDecoration())
    }

    override fun resetDataList(dataList: List<out BaseMultiData<*>>?) {
        if (dataList != null && dataList.size > 0) {

            var i  = 0

            val itemCount = dataList?.size
            while (itemCount != null && i < itemCount) {
                if (dataList.get(i).type == IGuardChooseDataType.chooseDevice) {
                    twoItemStartPosition = i
                    break
                }
                i++
            }

        } else {
            twoItemStartPosition = 0
        }
        super.resetDataList(dataList)
    }

    inner class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        var space: Int
        var edgePairSpace: Int
        var edgeSpace: Int
        var insideSpace: Int

        init {
            space = SizeUtil.dipToPx(HealthyApplication.get(), 10f)
            edgePairSpace = SizeUtil.dipToPx(HealthyApplication.get(), 1f)
            edgeSpace = SizeUtil.dipToPx(HealthyApplication.get(), 17f)
            insideSpace = SizeUtil.dipToPx(HealthyApplication.get(), 9f)

        }

        /**
         * Columns count from twoItemStartPosition. With a title at 0 and start 1, positions 1, 2
         * and 3 get left/right of 17/1, 9/9 and 1/17 dp, so the outer gaps match. Each device also
         * gets 10 dp above and below. A start of 0 turns spacing off, so a device at index 0 gets
         * none.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val currentPosition = parent.getChildAdapterPosition(view)
            if (currentPosition >= twoItemStartPosition && twoItemStartPosition > 0) {
                if ((currentPosition - twoItemStartPosition) % 3 == 0) {
                    outRect.left = edgeSpace
                    outRect.right = edgePairSpace

                } else if ((currentPosition - twoItemStartPosition - 1) % 3 == 0) {
                    outRect.left = insideSpace
                    outRect.right = insideSpace
                } else if ((currentPosition - twoItemStartPosition + 1) % 3 == 0) {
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
