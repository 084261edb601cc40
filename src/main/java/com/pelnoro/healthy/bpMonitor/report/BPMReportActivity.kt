/*
 * Shows a blood-pressure report as a RecyclerView of typed rows that is rebuilt from two
 * view-model LiveData streams. The main-data observer clears the shared dataList and adds the
 * head, overview and bar-chart or empty rows. The history observer then appends the timeline and
 * chart or empty rows, and hands the list to the adapter. startDay and endDay hold the requested
 * range. Day, week and month taps count that range back from today, and the calendar screen
 * returns a custom range through onActivityResult. The error-token stream shows or hides a dialog
 * the user cannot dismiss.
 */
package com.pelnoro.healthy.bpMonitor.report

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.bigkoo.pickerview.view.TimePickerView
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.bpMonitor.report.data.TimeLineData
import com.pelnoro.healthy.bpMonitor.report.viewholder.BPMonitorLineChartViewHolder
import com.pelnoro.healthy.bpMonitor.report.viewholder.BPMonitorReportBarChartViewHolder
import com.pelnoro.healthy.bpMonitor.report.viewholder.BPMonitorReportBottomBarChartViewHolder
import com.pelnoro.healthy.bpMonitor.report.viewholder.BPMonitorReportDataEmptyViewHolder
import com.pelnoro.healthy.bpMonitor.report.viewholder.BPMonitorReportDataOverviewViewHolder
import com.pelnoro.healthy.bpMonitor.report.viewholder.BPMonitorReportDataTimeLineViewHolder
import com.pelnoro.healthy.bpMonitor.report.viewholder.BPMonitorReportEmptyViewHolder
import com.pelnoro.healthy.bpMonitor.report.viewholder.BPMonitorReportHeadViewHolder
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.CustomToast
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@LayoutInject(R.layout.activity_get_bp_report)
class BPMReportActivity : BaseActivity<BPMReportViewModel>() {

    private var adapter: BPMReportAdapter? = null
    private var dataList: MutableList<BaseMultiData<*>> = arrayListOf()
    private var DEFAULT = 0 //默认加载的数据和日视图一致
    /**
     * These codes are compared against viewType. The history observer uses them to choose row 8
     * (DEFAULT or DAY) or row 6 (WEEK, MONTH or CUSTOM).
     */
    private val DAY = 1     // 日视图
    private val WEEK = 2    // 星期视图
    private val MONTH = 3   // 月视图
    private val CUSTOM = 4  // 自定义的选择日期

    /**
     * WEEK matches the six-days-back range that initViews computes, so the first chart fits the
     * first request.
     */
    private var viewType = WEEK //默认选择展示星期视图
    /**
     * These hold yyyy-MM-dd strings from getBeforeDays or from the calendar extras. Each history
     * response then overwrites them with its searchTime.
     */
    private var startDay: String = "" // 选择的开始
    private var endDay: String = ""   // 选择结束

    /**
     * This is set only by a calendar result, and it stops onResume from re-requesting. The day,
     * week and month taps and the detail link clear it again.
     */
    var isTimeSelect: Boolean = false // 是否时间选择器选择的日期
    private lateinit var pvCustomDate: TimePickerView

    var errorTokenNotifyDialog : ErrorTokenNotifyDialog? = ErrorTokenNotifyDialog()

    override fun initViews() {
        super.initViews()
        // Because of this, back and outside taps do not close the dialog; only the error-token
        // observer dismisses it.
        errorTokenNotifyDialog!!.setCancelable(false);
        findViewById<TextView>(R.id.tv_top_bar_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_top_bar_right).text = "详细记录"
        newLoadingDialog("加载中")
        // With no item animator, resetting the whole list redraws rows without change animations.
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // The adapter turns each row's type int into a view holder through GetBPMDataViewType.
        adapter = BPMReportAdapter(findViewById(R.id.recyclerView), GetBPMDataViewType())

        adapter?.setViewModelProvider(mViewModelProvider)
        adapter?.setDataClickListener(itemClickListener)
        adapter?.resetDataList(dataList)

        // The initial range is the week of the default week view. onResume then sends the first request with it.
        getBeforeDays(6)
    }

    override fun initViewObservers() {
        // A true value shows the dialog, and the isShowing check keeps it from being shown twice.
        // False or null dismisses it. An exception from dismiss, such as one thrown after state is
        // saved, is only printed.
        UserDataManager.get().errorTokenLiveData.observe(this, Observer {
            if (it != null && it) {
                if (!errorTokenNotifyDialog!!.isShowing) {
                    errorTokenNotifyDialog?.show(supportFragmentManager, "ErrorToken")
                }
            } else {
                if (errorTokenNotifyDialog != null) {
                    if (errorTokenNotifyDialog!!.isShowing) {
                        try {
                            errorTokenNotifyDialog?.dismiss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        });

        viewModel?.observerErrorMsg(this, Observer {
            it?.let { error ->
                CustomToast.showToast(this, error)
            }
        })

        // The row order is 1 (head), then 4 (overview), then 2 (bar chart) if both dbp and sbp are
        // non-empty, otherwise 3 with a "" payload. For example, dbp "80" with sbp "" gives row 3.
        // This observer never calls the adapter; these rows appear once the history observer
        // resets it.
        viewModel?.observerMainData(this, Observer {
            if (it == null) return@Observer
            // History rows are only ever appended, so this clear is what stops the list from
            // growing across requests.
            dataList.clear()
            dataList.add(BaseMultiData(it, 1))
            dataList.add(BaseMultiData(it, 4))

            if (it.dbp != "" && it.sbp != "") {
                dataList.add(BaseMultiData(it, 2))
            } else {
                dataList.add(BaseMultiData("", 3))
            }
        })

        viewModel?.historyLiveData?.observe(this, Observer {
            if (it == null) return@Observer
            // This requires a non-null searchTime; a null one throws here.
            startDay = "${it.searchTime!!.startDay}"
            endDay = "${it.searchTime!!.endDay}"

            dataList.add(BaseMultiData(TimeLineData(it.searchTime, viewType), 5))
            // A non-empty body picks the chart from the current viewType. For example, a MONTH
            // request with three records adds row 6, and any empty body adds row 7.
            if (it.body!!.size > 0) {
                if (viewType == DEFAULT || viewType == DAY) {
                    // 日视图
                    dataList.add(BaseMultiData(it, 8))
                } else if (viewType == WEEK || viewType == CUSTOM || viewType == MONTH) {
                    // 星期走势图
                    dataList.add(BaseMultiData(it, 6))
                }
            } else {
                dataList.add(BaseMultiData("", 7))
            }
            adapter?.resetDataList(dataList)

            // Scrolling to the last position with offset 0 brings the last rows, the timeline
            // and chart, into view. It is skipped only while viewType is DEFAULT.
            if (viewType != DEFAULT)
                (findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager?)!!.scrollToPositionWithOffset(dataList.size - 1, 0)
        })
    }

    //添加点击事件监听器
    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        // Type 5 rows are the timeline tabs and type 1 is the head. Taps on any other row type are
        // ignored.
        override fun onDataClick(v: View?, data: BaseMultiData<*>?) {
            var type = data?.type
            when (type) {
                5 -> { // 时间轴相应的点击事件
                    isTimeSelect = false
                    when (v?.id) {
                        R.id.dayTv -> {
                            //获取日视图
                            getBeforeDays(0)
                            // viewType is set before the request, so the history observer picks
                            // the chart that matches this tab when the response arrives.
                            viewType = DAY
                            viewModel?.requestTodayData(null, null, startDay, endDay)
                        }
                        R.id.weekTv -> {
                            // 获取星期视图
                            getBeforeDays(6)
                            viewType = WEEK
                            viewModel?.requestTodayData(null, null, startDay, endDay)
                        }
                        R.id.monthTv -> {
                            // A 30-day offset gives 31 dates, ending today.
                            getBeforeDays(30)
                            viewType = MONTH
                            viewModel?.requestTodayData(null, null, startDay, endDay)
                        }
                        R.id.timeTv -> {
                            // Request code 1 is the one that onActivityResult checks for the
                            // custom range.
                            ARouter.getInstance().build("/Calendar/Home").navigation(this@BPMReportActivity, 1)
                        }

                    }
                }
                1 -> {
                    if (v?.id == R.id.testBtn) {
                        this@BPMReportActivity.finish()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // resultCode is not checked: any returned Intent for request 1 switches to CUSTOM, using
        // its start and end extras.
        if (requestCode == 1 && data != null) {
            viewType = CUSTOM // 表示自定义的时间

            var mStartDay = data.getStringExtra("start")
            var mEndDay = data.getStringExtra("end")

            startDay = mStartDay
            endDay = mEndDay
            // onActivityResult runs before onResume, so this flag stops onResume from sending the
            // same request a second time.
            isTimeSelect = true
            viewModel?.requestTodayData(null, null, startDay, endDay)

        }
    }

    /**
     * A new formatter is built on each call, using the device's default locale and time zone.
     */
    private fun getDate(date : Date): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.format(date)
    }

    /**
     * The method moves back beforeDay days for startDay, then forward the same amount, so endDay
     * is always today. For example, 6 run on a Wednesday gives last Thursday to that Wednesday.
     */
    fun getBeforeDays(beforeDay: Int) {
        val cal = Calendar.getInstance()
        val nowDate = Date()
        cal.time = nowDate
        cal.add(Calendar.DAY_OF_YEAR, -beforeDay);
        val before_day = cal.getTimeInMillis()
        val before_dt = Date(before_day)
        startDay = getDate(before_dt) //获取startDate
        cal.add(Calendar.DAY_OF_YEAR, +beforeDay);
        val next_day = cal.getTimeInMillis()
        val next_dt = Date(next_day)
        endDay = getDate(next_dt)
    }

    /**
     * This maps row types 1 to 8 to their view holders; 0 and any other value give null.
     */
    class GetBPMDataViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out BaseViewHolder<*>>? =
                when (type) {
                    0 -> {
                        null
                    }
                    1 -> {
                        // 血压设备头部
                        BPMonitorReportHeadViewHolder::class.java
                    }
                    2 -> {
                        // 数据概览
                        BPMonitorReportBarChartViewHolder::class.java
                    }
                    3 -> {
                        // 数据概览的空界面
                        BPMonitorReportDataEmptyViewHolder::class.java
                    }
                    4 -> {
                        // 数据展示总览
                        BPMonitorReportDataOverviewViewHolder::class.java
                    }
                    5 -> {
                        // 时间轴
                        BPMonitorReportDataTimeLineViewHolder::class.java
                    }
                    6 -> {
                        // 血压和心率折线图
                        BPMonitorLineChartViewHolder::class.java
                    }
                    7 -> {
                        // 血压记录头部的空界面
                        BPMonitorReportEmptyViewHolder::class.java
                    }
                    8 -> {
                        // 日视图
                        BPMonitorReportBottomBarChartViewHolder::class.java
                    }
                    else -> {
                        null
                    }
                }

    }

    @OnClick(R.id.tv_top_bar_right)
    fun detailInfo() {
        // Clearing the flag makes onResume re-request the current range after the detail screen
        // closes.
        isTimeSelect = false
        ARouter.getInstance().build("/Devices/GetBloodPressureReportDetail").navigation()
    }


    override fun handleMessage(msg: Message) {
    }

    override fun onResume() {
        super.onResume()
        // Every return to this screen refreshes the current range, except right after a calendar
        // pick.
        if (!isTimeSelect) {
            viewModel?.requestTodayData(null, null, startDay, endDay)
        }
    }
}
