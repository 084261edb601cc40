/*
 * Shows a paged list of glucometer table records for a date range, which starts as the seven days
 * ending today. initViews works out that range, sets up the list and the pull-to-refresh and
 * load-more listeners, then asks the view model for page 1. The observers set up in
 * initViewObservers react to the view model's data, error and finish-flag LiveData. pageNo and
 * isLoadMore are shared between these paths: every request path sets them before calling
 * requestTableData, and the data observer reads isLoadMore to decide whether to replace or append.
 * Each row is wrapped in BaseMultiData as type 6 for a record or type 1 for the empty placeholder,
 * and RandomPlanViewType maps those types to view holders.
 */
package com.pelnoro.healthy.glucometer.record

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.elmetro.appframework.mvvm.view.MvvmBaseFragment
import com.pelnoro.healthy.R
import com.pelnoro.healthy.glucometer.record.viewholder.NoRecordViewHolder
import com.pelnoro.healthy.glucometer.record.viewholder.RecordTableRecordItemViewHolder
import com.pelnoro.healthy.widget.CustomToast
import kotlinx.android.synthetic.main.fragment_record_table.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

@LayoutInject(R.layout.fragment_record_table)
class RecordTableFragment : MvvmBaseFragment() {
    private var adapter: RecordTableAdapter? = null
    var viewModel: RecordTableViewModel? = null
    var dataList: MutableList<BaseMultiData<*>> = ArrayList()
    /**
     * True only while the latest request came from load-more, which tells the data observer to
     * append rather than replace.
     */
    private var isLoadMore = false
    private var pageNo = 1
    private var pageSize = 15
    /**
     * Both range ends are kept in yyyy-MM-dd form because they are sent as request parameters.
     */
    private var startDay = ""
    private var endDay = ""
    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        override fun onDataClick(view: View?, item: BaseMultiData<*>?) {
            if (item != null) {
                when (item.type) {

                }
            }
        }
    }
    override fun initViews() {
        initDays()
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = RecordTableAdapter(recyclerView, RandomPlanViewType())
        adapter?.setDataClickListener(itemClickListener)
        // Pull-to-refresh restarts at page 1 as a fresh query, so the old rows are replaced.
        refreshLayout.setOnRefreshListener {
            pageNo = 1
            isLoadMore = false
            viewModel?.requestTableData(startDay, endDay, pageNo, pageSize)
        }
        refreshLayout.setOnLoadMoreListener {
            // The page number is raised before the request, and the error observer lowers it again
            // if that request fails.
            pageNo++
            isLoadMore = true
            viewModel?.requestTableData(startDay, endDay, pageNo, pageSize)
        }
        viewModel?.requestTableData(startDay, endDay, pageNo, pageSize)
    }

    override fun initViewObservers() {
        // The view model sets this flag to false when a request starts and to true when it ends
        // either way, so both spinners close on success or on error.
        viewModel?.refreshDataFinishFlag?.observe(this, Observer {
            if (it == true) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        })
        viewModel?.observerErrorMsg(this, Observer { errorMsg ->
            if (errorMsg != null) {
                CustomToast.showToast(context, errorMsg)
                // Rolls back a failed load-more, for example from 3 to 2, so the next load-more
                // asks for page 3 again.
                if (isLoadMore) pageNo--
            }
        })
        viewModel?.observerMainData(this, Observer { data ->
            if (data != null) {
                // A fresh query (pull-to-refresh, first load or a new range) replaces the list and
                // may page on again, while load-more appends to it.
                if (!isLoadMore) {
                    dataList?.clear()
                    // Lets load-more work again after an earlier range ran out of data.
                    refreshLayout.setNoMoreData(false)
                    if (data.body!!.size > 0) {
                        for (i in 0 until data.body!!.size) {
                            dataList?.add(BaseMultiData(data.body!![i], 6))
                        }
                    } else {
                        // An empty first page shows one placeholder row (type 1) and turns
                        // load-more off.
                        dataList?.add(BaseMultiData("", 1))
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }

                } else {
                    if (data.body!!.size > 0) {
                        for (i in 0 until data.body!!.size) {
                            dataList?.add(BaseMultiData(data.body!![i], 6))
                        }
                    } else {
                        // Paging ends only on an empty page, so a short page such as 10 of 15
                        // still allows another load-more.
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
                // The adapter is handed the whole list every time, not just the new rows.
                adapter?.resetDataList(dataList)
            }
        })
    }

    private fun initDays() {
        val calendar = Calendar.getInstance()
        val date = Date()
        calendar.time = date
        // Moving back 6 days and then forward 6 gives a range from six days ago to today, which is
        // 7 days counting both ends.
        calendar.add(Calendar.DAY_OF_YEAR, -6)
        startDay = getTime(Date(calendar.timeInMillis)).toString()
        calendar.add(Calendar.DAY_OF_YEAR, 6)
        endDay = getTime(Date(calendar.timeInMillis)).toString()
        // The dashes are shown as dots, so a yyyy-MM-dd value appears as yyyy.MM.dd.
        timeTv.text = "${startDay.replace("-", ".")} 至 ${endDay.replace("-", ".")}"
    }

    private fun getTime(date: Date): String? {
        return SimpleDateFormat("yyyy-MM-dd").format(date)
    }

    @OnClick(R.id.timeTv)
    fun timeSelect() {
        ARouter.getInstance().build("/Calendar/Home").navigation(activity, 2)
    }

    /**
     * Public entry point for a new range. It resets to page 1 with isLoadMore false, so the result
     * replaces the current list.
     */
    fun refreshList(startDay: String, endDay: String) {
        this.startDay = startDay
        this.endDay = endDay
        timeTv.text = "${startDay.replace("-", ".")} 至 ${endDay.replace("-", ".")}"
        pageNo = 1
        isLoadMore = false
        viewModel?.requestTableData(startDay, endDay, pageNo, pageSize)
    }


    /**
     * Type 1 maps to the placeholder holder and type 6 to the record holder. Any other type gets
     * null.
     */
    class RandomPlanViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out BaseViewHolder<*>>? {
            var clazz: Class<out BaseViewHolder<*>>? = null
            when (type) {
                1 -> clazz = NoRecordViewHolder::class.java
                6 -> clazz = RecordTableRecordItemViewHolder::class.java
            }
            return clazz
        }
    }
}
