/*
 * Builds the drug box home screen as one RecyclerView of typed rows and keeps it in step with the
 * view model's LiveData. The home data observer clears the shared dataList and adds the shortcut,
 * reminder and today-record rows. The pulse/oxygen observer then appends the switch, period and
 * chart rows and hands the whole list to the adapter, so each refresh relies on the home data
 * arriving first. Clicks come back through one listener that either navigates by ARouter path or
 * changes type or dateType and asks for new data, while DrugBoxCenterViewType maps each row number
 * to its view holder class.
 */
package com.pelnoro.healthy.hwcenter.drugbox

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.TrackInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager
import com.pelnoro.healthy.healthy.healthydata.history.data.ChartData
import com.pelnoro.healthy.healthy.healthydata.history.data.PulseAndOxygenSwitchData
import com.pelnoro.healthy.healthy.healthydata.history.data.RespondPulseHome
import com.pelnoro.healthy.healthy.healthydata.history.viewholder.OxygenChartViewHolder
import com.pelnoro.healthy.healthy.healthydata.history.viewholder.OxygenDaySwitchViewHolder
import com.pelnoro.healthy.healthy.healthydata.history.viewholder.OxygenSwitchViewHolder
import com.pelnoro.healthy.hwcenter.drugbox.data.RespondDrugBoxHomeData
import com.pelnoro.healthy.hwcenter.drugbox.viewholder.BoxNotifyButtonViewHolder
import com.pelnoro.healthy.hwcenter.drugbox.viewholder.BoxNotifyItemViewHolder
import com.pelnoro.healthy.hwcenter.drugbox.viewholder.BoxNotifyNoneViewHolder
import com.pelnoro.healthy.hwcenter.drugbox.viewholder.BoxNotifyTimeViewHolder
import com.pelnoro.healthy.hwcenter.drugbox.viewholder.BoxNotifyTitleViewHolder
import com.pelnoro.healthy.hwcenter.drugbox.viewholder.BoxShortcutsViewHolder
import com.pelnoro.healthy.hwcenter.drugbox.viewholder.EmptyDataViewHolder
import com.pelnoro.healthy.hwcenter.drugbox.viewholder.TodayRecordViewHolder
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.CustomDialog
import com.pelnoro.healthy.widget.CustomToast
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog
import com.pelnoro.uniondrugbox.DrugBox
import kotlinx.android.synthetic.main.activity_drugbox_center.*

@TrackInject("app_drugbox_mainpage")
@LayoutInject(R.layout.activity_drugbox_center)
class DrugBoxCenterActivity : BaseActivity<DrugBoxCenterViewModel>(){

    // Created in initViews and given the whole dataList on every reset; each row's number is
    // turned into a view holder by DrugBoxCenterViewType.
    private var drugBoxCenterAdapter: DrugBoxCenterAdapter? = null
    // 数据集合
    private var dataList: MutableList<BaseMultiData<*>> = mutableListOf()

    // Sent with every request and switched by the pulse and oxygen buttons; only the exact value
    // "pulse" marks the chart as a pulse chart.
    var type: String = "pulse" // pulse脉搏 oxygen血氧
    // Set to 1 to 4 by the period buttons, to 0 after a range comes back from the calendar screen,
    // and overwritten by each pulse/oxygen response.
    var dateType: Int = 2 // 1: 今天 2: 周 3: 月 4: 三月 0: 自定义
    // Taken from the last pulse/oxygen response or the calendar result; most requests first turn
    // each "." into "-", so "a.b" is sent as "a-b".
    var start: String = "" // 数据开始日期
    var end: String = "" // 数据结束日期
    // True from a calendar result until the next pulse/oxygen response, so the onResume in between
    // does not send a second request. Only true and false are ever assigned.
    var isActivityResult: Boolean? = false

    var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = null

    override fun initViews() {
        super.initViews()
        newLoadingDialog("请稍等")
        errorTokenNotifyDialog = ErrorTokenNotifyDialog()
        // Not cancelable, so back presses and outside taps cannot close the token dialog; only the
        // observer below dismisses it.
        errorTokenNotifyDialog!!.isCancelable = false
        // With no item animator, replacing the whole list redraws rows without change animations.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(this)
        drugBoxCenterAdapter = DrugBoxCenterAdapter(recyclerView,
                DrugBoxCenterViewType())
        drugBoxCenterAdapter?.setDataClickListener(itemClickListener)
        // Passes the activity's view model provider on to the adapter.
        drugBoxCenterAdapter?.setViewModelProvider(mViewModelProvider)
    }

    override fun initViewObservers() {
        // Shows the token dialog when the flag becomes true and hides it on false or null; the
        // isShowing checks keep it from being shown or dismissed twice.
        UserDataManager.get().errorTokenLiveData.observe(this, Observer {
            if (it != null && it == true) {
                if (!errorTokenNotifyDialog!!.isShowing) {
                    errorTokenNotifyDialog?.show(supportFragmentManager, "ErrorToken")
                }
            } else {
                if (errorTokenNotifyDialog != null) {
                    if (errorTokenNotifyDialog!!.isShowing) {
                        // Any exception from dismissing is caught and printed, so this observer
                        // cannot crash the activity.
                        try {
                            errorTokenNotifyDialog?.dismiss()
                        }catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        })

        // 首页数据
        viewModel.homeLiveData.observe(this, Observer<RespondDrugBoxHomeData> {
            if (it != null) {
                // Only this observer clears the list; the pulse/oxygen observer appends to
                // whatever is here, so its rows always come after these.
                dataList.clear()
                dataList.add(BaseMultiData("", 1))
                val json = it.plan
                // With a plan, the title row (type 8) carries it. With a null or empty plan, the
                // title gets null and a no-reminder row (type 12) follows it.
                if (json != null && json.isNotEmpty()) {
                    dataList.add(BaseMultiData(it.plan, 8))
                } else {
                    dataList.add(BaseMultiData(null, 8))
                    dataList.add(BaseMultiData("", 12))
                }
                // Today's detection row (type 3). The adapter is not reset here, so these rows
                // appear only once the pulse/oxygen or the box observer resets it.
                dataList.add(BaseMultiData(it.detection, 3))
            }
        })

        // 血氧数据
        viewModel.observerMainData(this, Observer<RespondPulseHome> { _it ->
            if (_it != null) {
                val pulseAndOxygenSwitchData = PulseAndOxygenSwitchData()
                pulseAndOxygenSwitchData.type = _it.type
                pulseAndOxygenSwitchData.start = _it.start
                pulseAndOxygenSwitchData.end = _it.end
                // Keeps the response's range and period, so later button taps and the calendar
                // screen reuse them.
                start = _it.start
                end = _it.end
                dateType = _it.dateType
                // Row 5 holds the measurement type and range for the switch; row 6 holds the
                // period number to mark the selected tab.
                dataList.add(BaseMultiData(pulseAndOxygenSwitchData, 5))
                dataList.add(BaseMultiData(_it.dateType, 6))
                // The chart row needs both data and list to be non-empty; if either has 0 entries,
                // an empty-data row of type 4 takes its place.
                if (_it.data.isNotEmpty() && _it.list.isNotEmpty()) {
                    val chartData = ChartData()
                    chartData.isPulse = _it.type == "pulse"
                    chartData.respondChartData = _it.data
                    chartData.dateType = dateType
                    dataList.add(BaseMultiData(chartData, 7))
                } else {
                    dataList.add(BaseMultiData("", 4))
                }
                // Shows the complete list, then clears the calendar flag so the next onResume
                // refreshes again.
                drugBoxCenterAdapter?.resetDataList(dataList)
                isActivityResult = false
            }
        })

        viewModel.observerErrorMsg(this, Observer {
            if (it != null) {
                // Error text from the view model is shown as a toast on the application context.
                CustomToast.showToast(applicationContext, it)
            }
        })

        // 获取药盒设备
        viewModel.boxLiveData?.observe(this, Observer<DrugBox> {
            if (it != null) {
                // 更新界面内容
                if (dataList.isNotEmpty() && drugBoxCenterAdapter != null) {
                    drugBoxCenterAdapter?.resetDataList(dataList)
                }
            }
        })

        viewModel.observerErrorMsg(this, Observer {
            if (it != null) {
                CustomToast.showToast(applicationContext, it!!)
            }
        })
    }

    override fun handleMessage(msg: Message?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 belongs to the calendar screen opened from the calendar button in the
        // type 5 row.
        if (requestCode == 1) {
            if (data != null) {
                start = data.getStringExtra("start")
                end = data.getStringExtra("end")
                // A picked range switches to custom period 0 and requests at once; Android calls
                // this before onResume, so the flag set here makes that onResume skip its own
                // request.
                dateType = 0
                isActivityResult = true
                viewModel.requestDrugBoxHome(type, dateType, start, end)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val startTemp = start
        val endTemp = end
        // Refreshes on each return to the screen with the current type, period and range, unless a
        // calendar result has already started a request.
        if (!isActivityResult!!) {
            viewModel.requestDrugBoxHome(type, dateType, startTemp.replace(".", "-"), endTemp.replace(".", "-"))
        }
    }

    /**
     * 各个item点击事件
     */
    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>>{
        // Rows are told apart by their type number and then by the id of the tapped view; taps on
        // any other view do nothing.
        override fun onDataClick(view: View?, data: BaseMultiData<*>?) {
            when(data?.type) {
                // 今日记录
                3 -> {
                    when{
                        // 查看血压记录
                        view?.id == R.id.testHistoryTv ->  ARouter.getInstance().build("/Healthy/QueryPulseData").navigation()
                    }
                }
                // 通知标题
                8 -> {
                    when {
                        // 查看计划记录
                        view?.id == R.id.drugPlanTv -> ARouter.getInstance().build("/Remind/Record").navigation()
                    }
                }
                // 通知按钮
                11 -> {
                    when {
                        // 查看历史通知
                        view?.id == R.id.remindHistoryTv -> ARouter.getInstance().build("/Remind/Record").navigation()
                    }
                }
                // 血压/血氧
                5 -> {
                    // Switching between pulse and oxygen keeps the current period and range.
                    when {
                        // 血压
                        view?.id == R.id.pulseBtn -> {
                            type = "pulse"
                            viewModel.requestDrugBoxHome(type, dateType, start.replace(".", "-"), end.replace(".", "-"))
                        }
                        // 血氧
                        view?.id == R.id.oxygenBtn -> {
                            type = "oxygen"
                            viewModel.requestDrugBoxHome(type, dateType, start.replace(".", "-"), end.replace(".", "-"))
                        }
                        // 更多记录
                        view?.id == R.id.oxygenCalendar -> ARouter.getInstance().build("/Calendar/Home")
                                .withString("start", start)
                                .withString("end", end)
                                .navigation(this@DrugBoxCenterActivity, 1)
                    }
                }
                // 周月季状态
                6 -> {
                    when {
                        // 今天
                        view?.id == R.id.todayTv -> {
                            // Each period button only changes dateType; the measurement type and
                            // the stored range stay as they are.
                            dateType = 1
                            viewModel.requestDrugBoxHome(type, dateType, start.replace(".", "-"), end.replace(".", "-"))
                        }
                        // 本周
                        view?.id == R.id.weekTv -> {
                            dateType = 2
                            viewModel.requestDrugBoxHome(type, dateType, start.replace(".", "-"), end.replace(".", "-"))
                        }
                        // 本月
                        view?.id == R.id.monthTv -> {
                            dateType = 3
                            viewModel.requestDrugBoxHome(type, dateType, start.replace(".", "-"), end.replace(".", "-"))
                        }
                        // 最近三月
                        view?.id == R.id.threeMonthsTv -> {
                            dateType = 4
                            viewModel.requestDrugBoxHome(type, dateType, start.replace(".", "-"), end.replace(".", "-"))
                        }
                    }
                }
                // 快捷栏
                1 -> {
                    when {
                        // 用药提醒
                        view?.id == R.id.scNotifyBox -> ARouter.getInstance().build("/Remind/Home").navigation()
                        // 获取脉象
                        view?.id == R.id.scTestBox -> ARouter.getInstance().build("/DrugBox/TakeThePulse").navigation()
                        // 寻找药盒
                        view?.id == R.id.scFindBox -> {

                            // Sends the find signal to the box first, then opens the dialog.
                            DrugBoxDeviceManager.getInstance().findDrugBox()

                            val dialog = CustomDialog(this@DrugBoxCenterActivity)
                            dialog.setPositive("已找到药盒")
                                    .setNegtive("再提醒一次")
                                    .setTitle("已发送药盒寻找信号，药盒将通过语音、灯光提醒自己的位置，请及时收取药盒")
                                    .setOnBtnClickListener(object : CustomDialog.OnBtnClickListener {
                                        // Each tap on this button sends the signal again and
                                        // leaves the dialog open.
                                        override fun onNegtiveClick() {
                                            // 再提醒一次
                                            DrugBoxDeviceManager.getInstance().findDrugBox()
                                        }

                                        // This is the only button that closes the dialog.
                                        override fun onPositiveClick() {
                                            // 已找到药盒，关闭
                                            dialog.dismiss()
                                        }
                                    })
                                    .show()
                        }
                        // 设备中心
                        view?.id == R.id.scDeviceBox -> ARouter.getInstance().build("/Device/DrugBox").navigation()
                    }
                }
                // 通知标题
                8 -> {
                    when {
                        // 查看计划
                        view?.id == R.id.drugPlanTv -> ARouter.getInstance().build("/Remind/Home").navigation()
                    }
                }
                // 今日记录
                3 -> {
                    when {
                        // 查看血压记录
                        view?.id == R.id.testHistoryTv -> ARouter.getInstance().build("/Healthy/QueryPulseData").navigation()
                    }
                }
            }
        }
    }

    class DrugBoxCenterViewType: IViewHolderType {
        /**
         * Any row number without a case here, such as 0 or 2, gets null.
         */
        override fun getViewHolderClass(type: Int): Class<out BaseViewHolder<*>>? {
            return when(type) {
                // 快捷栏
                1 -> BoxShortcutsViewHolder::class.java
                // 今日记录
                3 -> TodayRecordViewHolder::class.java
                // 无数据
                4 -> EmptyDataViewHolder::class.java
                // 血压/血氧
                5 -> OxygenSwitchViewHolder::class.java
                // 周月季
                6 -> OxygenDaySwitchViewHolder::class.java
                // 血压/血氧 图表
                7 -> OxygenChartViewHolder::class.java
                // 用药提醒大标题
                8 -> BoxNotifyTitleViewHolder::class.java
                // 时间轴
                9 -> BoxNotifyTimeViewHolder::class.java
                // 用药提醒数据
                10 -> BoxNotifyItemViewHolder::class.java
                // 用药提醒按钮
                11 -> BoxNotifyButtonViewHolder::class.java
                // 用药提醒无数据
                12 -> BoxNotifyNoneViewHolder::class.java
                else -> null
            }
        }
    }
}
