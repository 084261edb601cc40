/*
 * Shows a glucometer's detection report as a RecyclerView list built from two view-model results:
 * a head entry plus a bar chart or empty entry, then a time line, a tag entry and a line chart.
 * initViews requests recent data for today with the week type and breakfast tag. The main-data
 * observer rebuilds indexes 0 and 1, and the by-tag observer appends or replaces indexes 2 to 4.
 * Clicks on list items and on the date and tag pickers change tagDay, tagType and timeTag, set
 * isSwitch, and request by-tag data again. An error-token flag from UserDataManager shows or
 * dismisses a dialog that cannot be cancelled.
 */
package com.pelnoro.healthy.glucometer.detectionReport

import android.arch.lifecycle.Observer
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.glucometer.detectionReport.data.ReportTimeLineData
import com.pelnoro.healthy.glucometer.detectionReport.viewholder.DetectionReportBarChartViewHolder
import com.pelnoro.healthy.glucometer.detectionReport.viewholder.DetectionReportDataEmptyViewHolder
import com.pelnoro.healthy.glucometer.detectionReport.viewholder.DetectionReportEmptyViewHolder
import com.pelnoro.healthy.glucometer.detectionReport.viewholder.DetectionReportHeadViewHolder
import com.pelnoro.healthy.glucometer.detectionReport.viewholder.DetectionReportLineChartViewHolder
import com.pelnoro.healthy.glucometer.detectionReport.viewholder.DetectionReportTimeLineViewHolder
import com.pelnoro.healthy.glucometer.detectionReport.viewholder.DetectionReportTimeTagViewHolder
import com.pelnoro.healthy.glucometer.util.TagUtil
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.CustomToast
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@LayoutInject(R.layout.activity_detection_report)
class DetectionReportActivity : BaseActivity<DetectionReportViewModel>() {
    /**
     * Filled from the launching intent by the ARouter injector, then handed to the view model and
     * used for the device id and product code of the first request.
     */
    @JvmField
    var bindDeviceData: BindDeviceData? = null//血糖仪数据

    private var adapter: DetectionReportAdapter? = null
    /**
     * False until the user first changes day, type or tag. While false, a by-tag result appends
     * entries 2 to 4 and resets the adapter; afterwards it replaces those slots in place.
     */
    var isSwitch = false//是否切换
    var tagDay: String? = null//选择天日期
    /**
     * Backing list mirrored in the adapter, with fixed positions: 0 head, 1 bar chart or empty, 2
     * time line, 3 tag, 4 line chart.
     */
    var dataList: MutableList<BaseMultiData<*>>? = mutableListOf()
    private var pvCustomDate: TimePickerView? = null
    /**
     * Formats as four-digit year, two-digit month and day joined by dashes, in the default time
     * zone, with a new formatter per call.
     */
    private fun getDate(date: Date): String? {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        return simpleDateFormat.format(date)
    }

    override fun initViews() {
        super.initViews()
        viewModel?.bindDeviceData = bindDeviceData
        errorTokenNotifyDialog!!.isCancelable = false
        newLoadingDialog("加载中")
        initDateCustomTimePicker()
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.itemAnimator = null
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        val type = DetectionReportViewType()
        adapter = DetectionReportAdapter(recyclerView, type)
        adapter?.setDataClickListener(itemClickListener)
        adapter?.setViewModelProvider(mViewModelProvider)
        // The report starts at the current day.
        tagDay = getDate(Date(Calendar.getInstance().timeInMillis))
        // At this point timeTag and tagType still hold their defaults, so the first load is the
        // week type with the breakfast tag.
        viewModel?.requestRecentData(bindDeviceData?.deviceId, bindDeviceData?.productCode, timeTag!!, tagDay!!, tagType!!)
    }

    override fun initViewObservers() {
        // A null value is treated as false.
        UserDataManager.get().errorTokenLiveData.observe(this, Observer<Boolean?> { aBoolean ->
            if (aBoolean ?: false) {
                if (!errorTokenNotifyDialog!!.isShowing) {
                    errorTokenNotifyDialog?.show(supportFragmentManager, "ErrorToken")
                }
            } else if (errorTokenNotifyDialog != null) {
                if (errorTokenNotifyDialog!!.isShowing) {
                    // Dismissal failures are caught and only printed, so the observer keeps
                    // running.
                    try {
                        errorTokenNotifyDialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
        viewModel?.observerErrorMsg(this, Observer {
            if (it != null) CustomToast.showToast(this@DetectionReportActivity, it)
        })
        viewModel?.observerMainData(this, Observer {
            it?.let {
                // Rebuilds indexes 0 and 1 but does not push the list to the adapter; the adapter
                // only sees it on the next non-switch by-tag result.
                dataList?.clear()
                dataList?.add(BaseMultiData(it.lastOne, DATA_SWITCH_TYPE))
                // A null or empty lastDay gives the empty entry.
                if ((it.lastDay?.size ?: 0) > 0) {
                    dataList?.add(BaseMultiData(it.lastDay, DATA_SWITCH_BAR_TYPE))
                } else {
                    dataList?.add(BaseMultiData("", DATA_EMPTY_TYPE))
                }
            }
        })
        // Relies on main data having filled indexes 0 and 1 first; otherwise the appended entries
        // land at other positions and the set calls at 2 to 4 hit the wrong slots or throw.
        viewModel?.byTagLiveData?.observe(this, Observer {
            it?.let {
                if (!isSwitch) {
                    dataList?.add(BaseMultiData(ReportTimeLineData(tagDay, tagType!!), DATA_TIME_LINE_TYPE))
                    dataList?.add(BaseMultiData(timeTag, DATA_TAG_TYPE))
                    dataList?.add(BaseMultiData(it.body, DATA_LINE_TYPE))
                    adapter?.resetDataList(dataList)
                } else {
                    // Adapter and backing list are updated together, so a later reset still shows
                    // the same entries.
                    adapter?.changeDataInList(BaseMultiData(ReportTimeLineData(tagDay, tagType!!), DATA_TIME_LINE_TYPE), 2)
                    dataList!!.set(2, BaseMultiData(ReportTimeLineData(tagDay, tagType!!), DATA_TIME_LINE_TYPE))
                    adapter?.changeDataInList(BaseMultiData(timeTag, DATA_TAG_TYPE), 3)
                    dataList!!.set(3, BaseMultiData(timeTag, DATA_TAG_TYPE))
                    adapter?.changeDataInList(BaseMultiData(it.body, DATA_LINE_TYPE), 4)
                    dataList!!.set(4, BaseMultiData(it.body, DATA_LINE_TYPE))
                }
            }
        })
    }

    /*上报标签的类型*/
    private val dayType = 1
    private val weekType = 2
    private val monthType = 3
    /**
     * Defaults to week; the date picker, the tag picker and the time-line buttons all read it when
     * requesting.
     */
    var tagType: Int? = weekType//标签类型
    /**
     * Starts at the breakfast tag; the day button sets it to all.
     */
    var timeTag: String? = "b_breakfast"//标签选择


    private fun initDateCustomTimePicker() {
        // Only the year, month and day columns are shown. Picking a date switches back to the week
        // type but keeps the current tag.
        pvCustomDate = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            isSwitch = true
            tagType = weekType
            tagDay = getDate(date)!!
            viewModel?.requestByTagData(timeTag!!, tagDay!!, tagType!!)
        })
                .isCyclic(true)
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLayoutRes(R.layout.pickerview_random_plan_time, { v ->
                    val tvFinish = v.findViewById<View>(R.id.tv_finish) as TextView
                    val tvTitle = v.findViewById<View>(R.id.tv_title) as TextView
                    tvTitle.text = "选择日期"
                    // returnData delivers the selection to the select listener above, then the
                    // picker closes.
                    tvFinish.setOnClickListener {
                        pvCustomDate?.returnData()
                        pvCustomDate?.dismiss()
                    }
                    val ivCancel = v.findViewById<View>(R.id.iv_cancel) as TextView
                    ivCancel.setOnClickListener { pvCustomDate?.dismiss() }
                }).build()
    }

    /*标签选项*/
    private fun initOptionPicker(isDay: Boolean) {
        // In day mode 全部 is prepended, so options1 shifts by one: index 2 means 空腹 in day mode but
        // 早餐后 otherwise.
        val timeTags: MutableList<String> = ArrayList()
        if (isDay) {
            timeTags.add("全部")
        }
        timeTags.add("凌晨")
        timeTags.add("空腹")
        timeTags.add("早餐后")
        timeTags.add("午餐前")
        timeTags.add("午餐后")
        timeTags.add("晚餐前")
        timeTags.add("晚餐后")
        timeTags.add("睡前")
        timeTags.add("随机")
        // Declared before building so the layout callbacks can refer to their own picker; a new
        // picker is built on every tag-row click.
        var optionsPickerView: OptionsPickerView<String>? = null
        optionsPickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            isSwitch = true
            // Maps the chosen label to the tag string sent with the request; tagDay and tagType
            // stay unchanged.
            timeTag = TagUtil.StringToTag(timeTags[options1])
            viewModel?.requestByTagData(timeTag!!, tagDay!!, tagType!!)
        })
                .setCyclic(false, false, false)
                .isRestoreItem(true)
                .setOutSideCancelable(false)
                .setOptionsSelectChangeListener(null)
                .setLayoutRes(R.layout.pickerview_time_tag) { v ->
                    val tvFinish = v.findViewById<TextView>(R.id.tv_finish)
                    val ivCancel = v.findViewById<TextView>(R.id.iv_cancel)
                    tvFinish.setOnClickListener {
                        optionsPickerView?.returnData()
                        optionsPickerView?.dismiss()
                    }
                    ivCancel.setOnClickListener { optionsPickerView?.dismiss() }
                }
                .build<String>()
        // Single column; the second and third option lists are null.
        optionsPickerView.setNPicker(timeTags, null, null)
        optionsPickerView.show()
    }

    /*item类点击事件监听*/
    private val itemClickListener = IDataClickListener<BaseMultiData<*>?> { view, data ->
        if (data == null) {
            return@IDataClickListener
        }
        when (data.type) {
            // The head's detection button closes the activity.
            DATA_SWITCH_TYPE -> if (view?.id == R.id.detectionBtn) {
                finish()
            }
            DATA_TIME_LINE_TYPE -> if (view?.id == R.id.timeTv) {
                pvCustomDate?.show()
            } else if (view?.id == R.id.dayTv) {
                // Day mode uses the all tag, which matches the extra option in the day tag picker;
                // week and month reset the tag to breakfast.
                isSwitch = true
                tagType = dayType
                timeTag = "all"
                viewModel?.requestByTagData(timeTag!!, tagDay!!, tagType!!)
            } else if (view?.id == R.id.weekTv) {
                isSwitch = true
                tagType = weekType
                timeTag = "b_breakfast"
                viewModel?.requestByTagData(timeTag!!, tagDay!!, tagType!!)
            } else if (view?.id == R.id.monthTv) {
                isSwitch = true
                tagType = monthType
                timeTag = "b_breakfast"
                viewModel?.requestByTagData(timeTag!!, tagDay!!, tagType!!)
            }

            DATA_TAG_TYPE -> if (view?.id == R.id.timeTagTv || view?.id == R.id.arrowTv) {
                // Passes whether day mode is active, so the picker adds the all option only then.
                initOptionPicker(tagType == dayType)
            }
        }
    }
    /**
     * Created at construction, so initViews can set isCancelable before any observer shows the
     * dialog.
     */
    var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = ErrorTokenNotifyDialog()


    override fun handleMessage(msg: Message) {}

    /**
     * Maps each entry type to its view holder class; unknown types give null.
     */
    class DetectionReportViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out BaseViewHolder<*>?>? {
            return when (type) {
                DATA_SWITCH_TYPE -> DetectionReportHeadViewHolder::class.java
                DATA_SWITCH_BAR_TYPE -> DetectionReportBarChartViewHolder::class.java
                DATA_EMPTY_TYPE -> DetectionReportDataEmptyViewHolder::class.java
                DATA_TIME_LINE_TYPE -> DetectionReportTimeLineViewHolder::class.java
                DATA_TAG_TYPE -> DetectionReportTimeTagViewHolder::class.java
                DATA_LINE_TYPE -> DetectionReportLineChartViewHolder::class.java
                DATA_WEEK_EMPTY -> DetectionReportEmptyViewHolder::class.java
                else -> null
            }
        }
    }

    /**
     * These are the type keys stored in BaseMultiData entries and resolved by
     * DetectionReportViewType.
     */
    companion object {
        /*列表数据类型定义*/
        const val DATA_SWITCH_TYPE = 1//头部
        const val DATA_SWITCH_BAR_TYPE = 2//柱状图
        const val DATA_EMPTY_TYPE = 3//空页面
        const val DATA_TIME_LINE_TYPE = 4//时间
        const val DATA_TAG_TYPE = 5//标签
        const val DATA_LINE_TYPE = 6//折线
        const val DATA_WEEK_EMPTY = 7//空页面
    }
}
