/*
 * Adds spacing to a run of RecyclerView items laid out as three columns, starting at the first
 * item whose type is 5. resetDataList finds that item's index and stores it in
 * twoItemStartPosition before handing the list to the base adapter. The SpaceItemDecoration
 * installed in init reads that field on each layout pass. Items before the index get zero offsets.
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

class ChooseBPMonitorActivityAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType?):
BaseMultiAdapter(recyclerView,viewHolderType) {

    init {
        recyclerView.addItemDecoration(SpaceItemDecoration())
    }

    /**
     * Index of the first type-5 item, read by SpaceItemDecoration; while it is 0, no item gets any
     * spacing.
     */
    var twoItemStartPosition = 0
    override fun resetDataList(multiDataList: List<BaseMultiData<*>>?) {
        if(multiDataList?.isNotEmpty() == true){
            for(position in 0 until multiDataList.size) {
                val multiData = multiDataList[position]
                if(multiData.type == 5){
                    twoItemStartPosition = position
                    break
                }
            }
        }else{
            twoItemStartPosition = 0
        }
        // The index is updated before the base class takes the list, so the next layout pass
        // already sees the new start.
        super.resetDataList(multiDataList)
    }

    inner class SpaceItemDecoration : RecyclerView.ItemDecoration() {

        var space = SizeUtil.dipToPx(HealthyApplication.get(), 10f)
        var topSpace = SizeUtil.dipToPx(HealthyApplication.get(), 15f)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Because the start must be above 0, a type-5 item at index 0 turns spacing off for
            // the whole list.
            if(position >= twoItemStartPosition && twoItemStartPosition > 0) {
                // Column is (position - start) mod 3; with space = 30px the columns get left/right
                // of 30/10, 20/20 and 10/30, so each totals 40px.
                if((position - twoItemStartPosition) % 3 == 0) {
                    outRect.left = space
                    outRect.right = space/3
                }else if((position - twoItemStartPosition - 1) % 3 == 0) {
                    outRect.left = space/3*2
                    outRect.right = space/3*2
                }else if((position - twoItemStartPosition + 1) % 3 == 0) {
                    outRect.left = space/3
                    outRect.right = space
                }
                outRect.bottom=space
                outRect.top=0
            }else {
                outRect.left=0
                outRect.right=0
                outRect.top=0
                outRect.bottom=0
            }
        }
    }
}
