/*
 * Renders one day of glucose records as a nine-column table inside a list item, with the day's
 * label in a text view above a nested grid. showViewData finds the longest of the nine time-slot
 * lists, fills a flat list row by row with one cell per slot, and pads shorter slots with empty
 * cells so every row stays nine wide. The grid layout, its span lookup and the adapter are rebuilt
 * on each bind. ContentViewType maps the cell type 8 to RecordTableItemContentViewHolder, and the
 * adapter uses it to create each cell.
 */
package com.pelnoro.healthy.glucometer.record.viewholder

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.glucometer.record.data.TableContentShowData
import com.pelnoro.healthy.glucometer.record.data.TableData

@LayoutInject(R.layout.item_record_table_record)
class RecordTableRecordItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<TableData>(inflater, parent) {

    /**
     * Clearing the shared dataList first keeps cells from an earlier bind out of this one, since
     * the same holder is reused for other days.
     */
    override fun showViewData(data: TableData?) {
        dataList?.clear()
        // Each hyphen in upDay becomes a dot for display.
        timeTv?.text = data?.upDay!!.replace("-", ".")
        // count becomes the size of the longest slot list, which is the number of table rows. If
        // every list is null or empty it stays 0 and an empty list is handed to the adapter.
        var count = 0
        if (data?.dawn != null && data.dawn!!.size > 0)
            count = data.dawn!!.size
        if (data?.b_breakfast != null && data.b_breakfast!!.size > count)
            count = data.b_breakfast!!.size
        if (data?.e_breakfast != null && data.e_breakfast!!.size > count)
            count = data.e_breakfast!!.size
        if (data?.b_lunch != null && data.b_lunch!!.size > count)
            count = data.b_lunch!!.size
        if (data?.e_lunch != null && data.e_lunch!!.size > count)
            count = data.e_lunch!!.size
        if (data?.b_dinner != null && data.b_dinner!!.size > count)
            count = data.b_dinner!!.size
        if (data?.e_dinner != null && data.e_dinner!!.size > count)
            count = data.e_dinner!!.size
        if (data?.b_sleep != null && data.b_sleep!!.size > count)
            count = data.b_sleep!!.size
        if (data?.random != null && data.random!!.size > count)
            count = data.random!!.size

        // Null lists count as size 0, so the row loop pads them with empty cells instead of
        // indexing into them.
        val dawnSize = if(data?.dawn != null) data.dawn!!.size else 0
        val bBreakfastSize = if (data?.b_breakfast != null) data.b_breakfast!!.size else 0
        val bLunchSize = if (data?.b_lunch != null) data.b_lunch!!.size else 0
        val bDinnerSize = if (data?.b_dinner != null) data.b_dinner!!.size else 0
        val bSleepSize = if (data?.b_sleep != null) data.b_sleep!!.size else 0

        val eBreakfastSize = if (data?.e_breakfast != null) data.e_breakfast!!.size else 0
        val eLunchSize = if (data?.e_lunch != null) data.e_lunch!!.size else 0
        val eDinnerSize = if (data?.e_dinner != null) data.e_dinner!!.size else 0

        val randomSize = if (data?.random != null) data.random!!.size else 0

        // With no item animator, resetting the whole cell list redraws without animation.
        recyclerView?.itemAnimator = null
        // Nine columns, one per time slot; content cells take one column, anything else a full row
        val layoutManager = GridLayoutManager(this.get().itemView.context, 9)
        // The lookup reads the adapter field only when it lays out, so it sees the adapter
        // assigned below. Type 8 cells take 1 of the 9 spans; any other type takes the full row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter!!.getItemViewType(position) != 8)
                    9
                else
                    1
            }
        }
        recyclerView?.layoutManager = layoutManager
        // A new adapter is built on every bind, wired to this recycler view and to ContentViewType
        // for cell creation.
        adapter = RecordTableItemAdapter(recyclerView!!, ContentViewType())
        // Each pass adds exactly nine cells in a fixed column order: dawn, b_breakfast,
        // e_breakfast, b_lunch, e_lunch, b_dinner, e_dinner, b_sleep, random. For example, if dawn
        // has 2 entries, b_lunch has 3 and the rest are empty, count is 3 and 27 cells result. Row
        // 2 then holds a null dawn cell and b_lunch[2].
        for (i in 0..(count - 1)) {
            // Past the end of a slot's list, a cell with null content keeps the column aligned.
            if(i < dawnSize) {
                dataList?.add(BaseMultiData(TableContentShowData(data?.dawn!![i],false), 8))
            }else{
                dataList?.add(BaseMultiData(TableContentShowData(null,false), 8))
            }
            // The b_ slots pass true as the second TableContentShowData argument; dawn, the e_
            // slots and random pass false. This holds for both filled and padding cells.
            if(i < bBreakfastSize) {
                dataList?.add(BaseMultiData(TableContentShowData(data?.b_breakfast!![i],true), 8))
            }else{
                dataList?.add(BaseMultiData(TableContentShowData(null,true), 8))
            }

            if(i < eBreakfastSize) {
                dataList?.add(BaseMultiData(TableContentShowData(data?.e_breakfast!![i],false), 8))
            }else{
                dataList?.add(BaseMultiData(TableContentShowData(null,false), 8))
            }

            if(i < bLunchSize) {
                dataList?.add(BaseMultiData(TableContentShowData(data?.b_lunch!![i],true), 8))
            }else{
                dataList?.add(BaseMultiData(TableContentShowData(null,true), 8))
            }

            if(i < eLunchSize) {
                dataList?.add(BaseMultiData(TableContentShowData(data?.e_lunch!![i],false), 8))
            }else{
                dataList?.add(BaseMultiData(TableContentShowData(null,false), 8))
            }

            if(i < bDinnerSize) {
                dataList?.add(BaseMultiData(TableContentShowData(data?.b_dinner!![i],true), 8))
            }else{
                dataList?.add(BaseMultiData(TableContentShowData(null,true), 8))
            }

            if(i < eDinnerSize) {
                dataList?.add(BaseMultiData(TableContentShowData(data?.e_dinner!![i],false), 8))
            }else{
                dataList?.add(BaseMultiData(TableContentShowData(null,false), 8))
            }

            if(i < bSleepSize) {
                dataList?.add(BaseMultiData(TableContentShowData(data?.b_sleep!![i],true), 8))
            }else{
                dataList?.add(BaseMultiData(TableContentShowData(null,true), 8))
            }

            if(i < randomSize) {
                dataList?.add(BaseMultiData(TableContentShowData(data?.random!![i],false), 8))
            }else{
                dataList?.add(BaseMultiData(TableContentShowData(null,false), 8))
            }

        }
        // The adapter receives the whole flat list of count × 9 cells in one call.
        adapter?.resetDataList(dataList)
    }

    @ViewInject(R.id.denka_recordTable_timeTv)
    var timeTv: TextView? = null

    @ViewInject(R.id.denka_recordTable_recyclerView)
    var recyclerView: RecyclerView? = null

    private var adapter: RecordTableItemAdapter? = null

    /**
     * This list is reused across binds and cleared at the start of each showViewData.
     */
    var dataList: MutableList<BaseMultiData<*>>? = ArrayList()

    /**
     * Only type 8 resolves to a holder class; any other type yields null.
     */
    class ContentViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out BaseViewHolder<*>>? {
            return when (type) {
                8 -> RecordTableItemContentViewHolder::class.java
                else -> null
            }
        }

    }
}
