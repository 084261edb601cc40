/*
 * Renders one date's readings as a nested list. showViewData wraps each RespondBpDetailData in
 * that date's record in a BaseMultiData of type 2 and passes the list to a
 * BPMReportDetailDayAdapter. The adapter uses ReportDetailChildViewType to map type 2 to
 * BPReportDetailChildViewHolder. A click on a child's delete view opens a confirmation dialog.
 * Confirming it passes the reading's id to viewModel's requestDeleteHistory when viewModel is set.
 */
package com.pelnoro.healthy.bpMonitor.history.viewholder

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.bpMonitor.history.BPMReportDetailDayAdapter
import com.pelnoro.healthy.bpMonitor.history.BPMReportDetailViewModel
import com.pelnoro.healthy.bpMonitor.history.data.RespondBpDateData
import com.pelnoro.healthy.bpMonitor.history.data.RespondBpDetailData
import com.pelnoro.healthy.widget.CustomDialog

@LayoutInject(R.layout.item_bp_report_detail_multiple_day)
class BPReportDetailMultipleDayViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<RespondBpDateData>(inflater, parent) {
    @ViewInject(R.id.recyclerView)
    var recyclerView: RecyclerView? = null
    private var viewModel: BPMReportDetailViewModel? = null
    private var adapter: BPMReportDetailDayAdapter? = null
    private val dataList: MutableList<BaseMultiData<*>> = mutableListOf()

    /**
     * Type 2 is the only mapped type; any other type yields null.
     */
    class ReportDetailChildViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out BaseViewHolder<*>>? {
            return when (type) {
                2 -> BPReportDetailChildViewHolder::class.java
                else -> null
            }
        }
    }

    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        override fun onDataClick(v: View?, multiData: BaseMultiData<*>?) {
            // Only delete clicks on type-2 rows are acted on; every other click falls through
            // silently.
            when (multiData?.type) {
                2 -> {
                    when (v?.id) {
                        R.id.deleteTv -> {
                            // The cast holds because showViewData builds every type-2 item from a
                            // RespondBpDetailData.
                            val data: RespondBpDetailData = multiData.data as RespondBpDetailData
                            val dialog = CustomDialog(get().itemView.context)
                            dialog.setPositive("删除").setNegtive("取消")
                                    .setTitle("是否确定删除？")
                                    .setOnBtnClickListener(object : CustomDialog.OnBtnClickListener {
                                        override fun onPositiveClick() {
                                            // The dialog is closed before the delete request; a
                                            // null id makes the !! below throw.
                                            dialog.dismiss()
                                            viewModel?.requestDeleteHistory(data.id!!)
                                        }

                                        override fun onNegtiveClick() {
                                            dialog.dismiss()
                                        }

                                    }).show()
                        }
                    }
                }
            }
        }
    }


    override fun showViewData(data: RespondBpDateData?) {
        // A new layout manager and adapter are built on every bind, so a recycled holder never
        // shows another date's adapter state.
        recyclerView?.itemAnimator = null
        recyclerView?.layoutManager = LinearLayoutManager(get().itemView.context)
        adapter = BPMReportDetailDayAdapter(recyclerView!!, ReportDetailChildViewType())
        adapter?.setDataClickListener(itemClickListener)
        adapter?.setViewModelProvider(viewModelProvider)
        // Cleared so that a reused holder does not append this date's readings to the previous
        // date's rows.
        dataList.clear()
        // A null data or record throws on !!; an empty record yields an empty child list.
        for (i in 0 until data!!.record!!.size) {
            val data1: RespondBpDetailData? = data.record?.get(i)
            dataList.add(BaseMultiData(data1, 2))

        }
        adapter?.resetDataList(dataList)

    }

}
