/*
 * Shows a device's blood pressure history as a paged, pull-to-refresh list for a date range picked
 * on a calendar screen. Every fetch goes through the view model's requestBPMHistoryDetailData with
 * the current deviceId, start, end, pageNo and pageSize. The result arrives in the main-data
 * observer, which either rebuilds dataList or appends to it depending on isLoadMore, then hands
 * the whole list to the adapter. In single-day mode each record of the last returned day becomes a
 * row. In multi-day mode each day becomes a header that expands into one detail row, and
 * bodyDataList keeps the raw days so header clicks can find theirs. Deleting a record and
 * returning from the calendar both restart at page one.
 */
package com.pelnoro.healthy.bpMonitor.history

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.bpMonitor.history.data.ParentItemData
import com.pelnoro.healthy.bpMonitor.history.data.RespondBpDateData
import com.pelnoro.healthy.bpMonitor.history.data.RespondBpDetailData
import com.pelnoro.healthy.bpMonitor.history.viewholder.BPReportDetailEmptyViewHolder
import com.pelnoro.healthy.bpMonitor.history.viewholder.BPReportDetailMultipleDayViewHolder
import com.pelnoro.healthy.bpMonitor.history.viewholder.BPReportDetailParentViewHolder
import com.pelnoro.healthy.bpMonitor.history.viewholder.BPReportDetailSingleDayViewHolder
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.CustomDialog
import com.pelnoro.healthy.widget.CustomToast
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog

/**
 * Holds paging state shared by the refresh, load-more, calendar-result and delete paths. Each of
 * them sets pageNo and isLoadMore before requesting, because the main-data observer reads
 * isLoadMore to choose between replacing and appending rows.
 */
@LayoutInject(R.layout.activity_get_bp_report_detail)
class BPMReportDetailActivity : BaseActivity<BPMReportDetailViewModel>() {


    private var adapter: BPMReportDetailAdapter? = null
    private var isLoadMore = false
    private var dataList = mutableListOf<BaseMultiData<*>>()
    /**
     * Starts at 1 and is reset to 1 for every fresh load; the error observer steps it back after a
     * failed load-more.
     */
    private var pageNo = 1
    /**
     * Days per page: 1 in single-day mode and 15 once a multi-day range comes back from the
     * calendar; it stays 1 until then.
     */
    private var pageSize = 1
    /**
     * Both stay empty until the first response, so the opening request sends an empty range.
     */
    private var start = ""
    private var end = ""
    /**
     * Starts true and changes only in onActivityResult, so the screen renders in single-day mode
     * until a range is picked.
     */
    private var isSingleDay = true

    @JvmField
    @Autowired
    var deviceId = ""


    override fun initViews() {
        super.initViews()
        // The user cannot dismiss the token-error dialog; it closes only when errorTokenLiveData
        // turns false.
        errorTokenNotifyDialog!!.isCancelable = false
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        this.adapter = BPMReportDetailAdapter(findViewById(R.id.recyclerView), ReportDetailViewType())
        adapter?.setDataClickListener(itemClickListener)
        adapter?.setViewModelProvider(mViewModelProvider)
        // Pull-to-refresh starts over at page one, so the observer clears dataList instead of
        // appending.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            pageNo = 1
            isLoadMore = false
            viewModel?.requestBPMHistoryDetailData(deviceId, start, end, pageNo, pageSize)
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Load-more asks for the next page; if it fails, the error observer undoes this
            // increment.
            pageNo++
            isLoadMore = true
            viewModel?.requestBPMHistoryDetailData(deviceId, start, end, pageNo, pageSize)
        }

        // Fires the refresh listener once on opening, which requests the first page.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = ErrorTokenNotifyDialog()
    /**
     * Raw day entries from the server, kept in the same order as the header rows so header clicks
     * can index into it.
     */
    var bodyDataList: List<RespondBpDateData>? = ArrayList()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the calendar navigation in chooseTime; resultCode is not checked,
        // so any returned intent under that code reloads the list.
        if (requestCode == 1 && data != null) {
            pageNo = 1
            start = data.getStringExtra("start")
            end = data.getStringExtra("end")
            // Equal start and end means one day, fetched one day per page with its records listed.
            // Otherwise days are paged 15 at a time as collapsible headers.
            isSingleDay = start == end

            if (isSingleDay) {
                pageSize = 1
            } else {
                pageSize = 15
            }

            isLoadMore = false
            viewModel?.requestBPMHistoryDetailData(deviceId, start, end, pageNo, pageSize)
        }

    }

    @OnClick(R.id.chooseDateBtn)
    fun chooseTime() {
        // Opens the calendar route for a result under request code 1, which onActivityResult reads
        // back.
        ARouter.getInstance()
            .build("/Calendar/Home")
            .navigation(this, 1)
    }


    /**
     * Maps the list's type codes to view holders: 1 is a day header, 3 a record of a single day, 4
     * the empty placeholder and 5 an expanded day's detail. Any other code gives null.
     */
    class ReportDetailViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out BaseViewHolder<*>>? {
            var clz: Class<out BaseViewHolder<*>>? = null

            when (type) {
                1 -> {// 父布局
                    clz = BPReportDetailParentViewHolder::class.java
                }
                3 -> {// 一天的内容布局
                    clz = BPReportDetailSingleDayViewHolder::class.java
                }
                4 -> {// 空状态布局
                    clz = BPReportDetailEmptyViewHolder::class.java
                }
                5 -> {// 多天的内容布局
                    clz = BPReportDetailMultipleDayViewHolder::class.java
                }
            }

            return clz
        }
    }

    override fun initViewObservers() {
        // Shows the token-error dialog when the shared flag turns true, unless it is already
        // showing, and dismisses it when the flag is false. Exceptions from dismiss are printed
        // instead of thrown.
        UserDataManager.get().errorTokenLiveData.observe(this, Observer {
            if (it == true) {
                if (!errorTokenNotifyDialog!!.isShowing) {
                    errorTokenNotifyDialog?.show(supportFragmentManager, "ErrorToken")
                }
            } else {
                if (errorTokenNotifyDialog != null && errorTokenNotifyDialog?.isShowing == true) {
                    try {
                        errorTokenNotifyDialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
        // A true delete flag means a record was removed, so the list reloads from page one with
        // the same range and page size.
        viewModel?.getDeleteFlagLiveData_2()?.observe(this, Observer {
            it?.let {
                if (it) {
                    pageNo = 1
                    isLoadMore = false
                    viewModel?.requestBPMHistoryDetailData(deviceId, start, end, pageNo, pageSize)
                }
            }
        })
        viewModel?.observerMainData(this, Observer {
            it?.let {

                if (!isLoadMore) {//不是加载更多，全新刷新界面
                    dataList.clear()
                    // A new query may page on again, whatever the last range's paging reached.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                    (bodyDataList as ArrayList).clear()
                    // Later requests reuse the range reported by the server, with dots turned into
                    // dashes.
                    start = it.searchTime!!.startDay.toString().replace(".", "-")
                    end = it.searchTime!!.endDay.toString().replace(".", "-")
                    bodyDataList = it.body

                    if (isSingleDay) {
                        // An empty start means the response carried no day, which is shown as the
                        // no-record text.
                        if (start == "")
                            findViewById<TextView>(R.id.timeTv).text = "暂无记录"
                        else
                            findViewById<TextView>(R.id.timeTv).text = start

                    } else {
                        findViewById<TextView>(R.id.timeTv).text = "${it.searchTime!!.startDay}至${it.searchTime!!.endDay}"
                    }

                    // Single-day mode lists only the last day in body, one type-3 row per record.
                    // An empty body shows the type-4 placeholder and stops further load-more.
                    if (isSingleDay) {
                        if (it!!.body!!.size > 0) {
                            for (index in 0 until it!!.body!!.last().record!!.size) {
                                dataList.add(BaseMultiData(it!!.body!!.last().record!![index], 3))
                            }
                        } else {
                            dataList.add(BaseMultiData("", 4))
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        // Multi-day mode gives every day a header. Only the first starts expanded
                        // (state 12), with its type-5 detail row right after it; the rest start
                        // collapsed (state 10).
                        if (it!!.body!!.size > 0) {
                            for (index in 0 until it!!.body!!.size) {
                                if (index == 0) {
                                    dataList.add(BaseMultiData(ParentItemData(it!!.body!![index].upTime, 12), 1))
                                    dataList.add(BaseMultiData(it!!.body!![index], 5))
                                } else {
                                    dataList.add(BaseMultiData(ParentItemData(it!!.body!![index].upTime, 10), 1))
                                }
                            }
                        } else {
                            dataList.add(BaseMultiData("", 4))
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        }
                    }
                } else {// 加载更多走这里
                    // Appends this page's days to bodyDataList so header positions still map onto
                    // it. Rows are then added as in a fresh load, except that every new header
                    // starts collapsed.
                    if (it!!.body!!.size > 0) {
                        for (index in 0 until it!!.body!!.size) {
                            (bodyDataList as ArrayList).add(it!!.body!![index])
                        }
                        if (isSingleDay) {
                            for (index in 0 until it!!.body!!.last().record!!.size) {
                                dataList.add(BaseMultiData(it!!.body!!.last().record!![index], 3))
                            }
                        } else {
                            for (index in 0 until it!!.body!!.size) {
                                dataList.add(BaseMultiData(ParentItemData(it!!.body!![index].upTime, 10), 1))
                            }
                        }
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    }
                }

                // The whole list is handed to the adapter after each response, for fresh loads and
                // appends alike.
                adapter?.resetDataList(dataList)
            }
        })
        viewModel?.getRefreshDataFinishFlag()?.observe(this, Observer {
            it?.let {
                if (it) {
                    // Both spinners are stopped, whichever request was running.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
            }
        })
        viewModel?.observerErrorMsg(this, Observer {
            it?.let {
                CustomToast.showToast(applicationContext, it)
                // Steps pageNo back so the next load-more asks for the failed page again.
                if (isLoadMore) pageNo--
            }
        })
    }

    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        override fun onDataClick(v: View?, multiData: BaseMultiData<*>?) {
            when (multiData?.type) {
                1 -> {
                    // Adapter position, read from the view's tag.
                    val position = v?.getTag(R.id.tag_item_position) as Int
                    val itemData = multiData.data as ParentItemData
                    if (itemData.state == 10) {//需要展开
                        if (position != 0) {
                            // Each expanded header before this one has one detail row after it, so
                            // subtracting their count turns a list position into a bodyDataList
                            // index. Example: with rows [day0 expanded, detail0, day1, day2],
                            // tapping day2 at position 3 counts one expanded header, giving
                            // bodyDataList[2].
                            var toIndex = 0
                            for (index in 0 until position) {
                                val rightItem = dataList[index]
                                if (rightItem.type == 1) {
                                    val rightItemData = rightItem.data as ParentItemData
                                    if (rightItemData.state == 12) {
                                        toIndex++
                                    }
                                }
                            }

                            val upRealData = bodyDataList?.get(position - toIndex)


                            // The header becomes state 12 in both the adapter and dataList, and
                            // the day's detail row is inserted directly below it.
                            adapter?.changeDataInList(BaseMultiData(ParentItemData(upRealData?.upTime, 12), 1), position)
                            (dataList as ArrayList).set(position, BaseMultiData(ParentItemData(upRealData?.upTime, 12), 1))
                            (dataList as ArrayList).add(position + 1, BaseMultiData(upRealData, 5))
                        } else {

                            // Position 0 is the first day, with no earlier rows to correct for.
                            val upRealData = bodyDataList?.get(0)
                            adapter?.changeDataInList(BaseMultiData(ParentItemData(upRealData?.upTime, 12), 1), position)
                            (dataList as ArrayList).set(position, BaseMultiData(ParentItemData(upRealData?.upTime, 12), 1))
                            (dataList as ArrayList).add(position + 1, BaseMultiData(upRealData, 5))
                        }


                    } else if (itemData.state == 12) {//需要关闭
                        if (position != 0) {
                            // Uses the same position-to-day mapping as expanding; only expanded
                            // headers before the tapped one are counted, not the tapped one
                            // itself.
                            var toIndex = 0
                            for (index in 0 until position) {
                                val rightItem = dataList[index]
                                if (rightItem.type == 1) {
                                    val rightItemData = rightItem.data as ParentItemData
                                    if (rightItemData.state == 12) {
                                        toIndex++
                                    }
                                }
                            }
                            val upRealData = bodyDataList?.get(position - toIndex)

                            // The header returns to state 10, and the detail row directly below it
                            // is removed.
                            adapter?.changeDataInList(BaseMultiData(ParentItemData(upRealData?.upTime, 10), 1), position)
                            (dataList as ArrayList).set(position, BaseMultiData(ParentItemData(upRealData?.upTime, 10), 1))
                            (dataList as ArrayList).removeAt(position + 1)
                        } else {

                            val upRealData = bodyDataList?.get(0)
                            adapter?.changeDataInList(BaseMultiData(ParentItemData(upRealData?.upTime, 10), 1), position)
                            (dataList as ArrayList).set(position, BaseMultiData(ParentItemData(upRealData?.upTime, 10), 1))
                            (dataList as ArrayList).removeAt(position + 1)
                        }
                    }

                    // Hands the edited dataList back to the adapter.
                    adapter?.resetDataList(dataList)
                }
                3 -> {
                    // Only a tap on the row's delete view asks for confirmation. The delete
                    // request goes out with the record id after the positive button is pressed.
                    if (v?.id == R.id.deleteTv) {
                        val data = multiData.data as RespondBpDetailData
                        val dialog = CustomDialog(this@BPMReportDetailActivity)
                        dialog.setPositive("删除").setNegtive("取消")
                            .setTitle("是否确定删除？")
                            .setOnBtnClickListener(object : CustomDialog.OnBtnClickListener {
                                override fun onPositiveClick() {
                                    dialog.dismiss()
                                    viewModel?.requestDeleteHistory(data.id!!)
                                }

                                override fun onNegtiveClick() {
                                    dialog.dismiss()
                                }
                            })
                            .show()
                    }
                }
            }
        }
    }


    /**
     * Messages are ignored on this screen.
     */
    override fun handleMessage(msg: Message) {
    }
}
