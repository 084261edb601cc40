/*
 * Lays out the hardware-centre list on a two-column grid, where device cards sit side by side and
 * other rows fill the width. Every list change goes through resetTwoItemStartEndIndex, which
 * records runs of consecutive device cards. SpaceItemDecoration reads those runs to give each card
 * its outer and inner horizontal margins, based on whether its place in the run is even or odd.
 */
package com.pelnoro.healthy.hwcenter

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.util.SizeUtil
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.base.BaseMultiAdapter

class HardwareCenterAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType):BaseMultiAdapter(recyclerView, viewHolderType) {

    /**
     * Holds one inclusive adapter-index range per run of device cards, rebuilt from scratch after
     * each change.
     */
    private val twoItemStartEndIndexList: ArrayList<Pair<Int, Int>>
    private var tmpStartIndex: Int? = null

    init {
        val gridLayoutManager = GridLayoutManager(recyclerView.context, 2)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(position: Int): Int {
                val viewType = getItemViewType(position)
                // The five device types and recommendDevice take one of the two columns, and every
                // other type fills the row.
                return if(viewType != HardwareDataType.titleBar
                        && viewType != HardwareDataType.shortcuts
                        && viewType != HardwareDataType.banner
                        && (viewType == HardwareDataType.recommendDevice
                        || viewType == HardwareDataType.recycleBin
                        || viewType == HardwareDataType.drugBox
                        || viewType == HardwareDataType.omronBpmU32J
                        || viewType == HardwareDataType.sinoBgmAnWenPlusAir
                        || viewType == HardwareDataType.iGuard)
                ){
                    1
                }else{
                    2
                }
            }

        }

        recyclerView.layoutManager = gridLayoutManager
        recyclerView.addItemDecoration(SpaceItemDecoration())

        twoItemStartEndIndexList = ArrayList()
    }

    override fun setDataList(dataList: MutableList<BaseMultiData<Any>>?) {
        // The ranges are built from the incoming list, so this can run before the base class
        // receives it.
        resetTwoItemStartEndIndex(dataList)
        super.setDataList(dataList)

    }

    override fun addDataToList(data: BaseMultiData<out Any>?, position: Int) {
        // The other mutators recompute after super, because they read the updated this.dataList.
        super.addDataToList(data, position)
        resetTwoItemStartEndIndex(this.dataList as List<BaseMultiData<Any>>?)
    }

    override fun addDataToList(data: BaseMultiData<out Any>?) {
        super.addDataToList(data)
        resetTwoItemStartEndIndex(this.dataList as List<BaseMultiData<Any>>?)
    }

    override fun removeDataFromList(position: Int) {
        super.removeDataFromList(position)
        resetTwoItemStartEndIndex(this.dataList as List<BaseMultiData<Any>>?)
    }

    override fun changeDataInList(data: BaseMultiData<out Any>?, position: Int) {
        super.changeDataInList(data, position)

        resetTwoItemStartEndIndex(this.dataList as List<BaseMultiData<Any>>?)
    }

    override fun removeDataItem(data: BaseMultiData<out Any>) {
        super.removeDataItem(data)
        resetTwoItemStartEndIndex(this.dataList as List<BaseMultiData<Any>>?)
    }

    /**
     * Walks the list once. titleBar, shortcuts, banner and recommendDevice close any open run at
     * the previous index. A device type opens a run only if none is open, and other types neither
     * open nor close one. Example: the types [titleBar, recycleBin, drugBox, iGuard, banner,
     * omronBpmU32J] give the runs (1,3) and (5,5).
     */
    private fun resetTwoItemStartEndIndex(dataList: List<BaseMultiData<Any>>?){
        twoItemStartEndIndexList.clear()
        tmpStartIndex = null
        if(dataList != null){
            for (index in dataList.indices){
                val viewType = dataList[index].type
                if(viewType == HardwareDataType.titleBar
                        || viewType == HardwareDataType.shortcuts
                        || viewType == HardwareDataType.banner
                        || viewType == HardwareDataType.recommendDevice
                ){
                    tmpStartIndex?.let {
                        twoItemStartEndIndexList.add(Pair(it, index - 1))
                        tmpStartIndex = null
                    }
                }else if(  viewType == HardwareDataType.recycleBin
                        || viewType == HardwareDataType.drugBox
                        || viewType == HardwareDataType.omronBpmU32J
                        || viewType == HardwareDataType.sinoBgmAnWenPlusAir
                        || viewType == HardwareDataType.iGuard
                        ){
                    // Keeps the first device index of the run, and later device items only extend
                    // it.
                    tmpStartIndex?: apply {
                        tmpStartIndex = index
                    }

                }
            }
            // A run still open at the end closes at the last index.
            tmpStartIndex?.let {
                twoItemStartEndIndexList.add(Pair(it, dataList.size - 1))
            }
        }
    }

    inner class SpaceItemDecoration: RecyclerView.ItemDecoration(){

        /**
         * Read once, when the decoration is created.
         */
        var space = SizeUtil.dipToPx(HealthyApplication.get() as Context, 15F)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // NO_POSITION (-1) falls in no run, so it gets zero margins.
            val childAdapterPosition = parent.getChildAdapterPosition(view)

            var isTwoItem = false
            if(twoItemStartEndIndexList.size > 0){

                for(item in twoItemStartEndIndexList){
                    if(childAdapterPosition in item.first .. (item.second)){
                        isTwoItem = true
                        // An even offset in a run marks a left-column card: full space outside,
                        // half inside, so two neighbours' inner halves add up to one space. With
                        // run (1,3), position 2 is a right card and position 3 starts a new left
                        // card. Integer halving rounds down, so 45 px gives 22.
                        val m = (childAdapterPosition - item.first) % 2

                        if(m == 0){
                            outRect.left = space
                            outRect.right = space / 2
                        }else{
                            outRect.left = space / 2
                            outRect.right = space
                        }
                        break
                    }
                }
            }
            // Full-width rows and recommendDevice, which closes runs, get no side margins.
            if(!isTwoItem){
                outRect.left = 0
                outRect.right = 0
            }

            // The vertical offsets are always zero.
            outRect.top = 0
            outRect.bottom = 0

        }

    }

}
