/*
 * Shows a pulse or blood-oxygen history screen as one RecyclerView of mixed rows. Each
 * RespondPulseHome from the view model is flattened into BaseMultiData rows keyed by an int type,
 * and PulseAndOxygenViewType maps each type to a view holder class. Row clicks and the calendar
 * result change the shared fields type, dateType, start and end, then call requestPulseHome again,
 * so the list is rebuilt from the next response. The observer casts dataList to ArrayList, so it
 * relies on initViews having created that list first.
 */
package com.pelnoro.healthy.healthy.healthydata.history

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.healthy.healthydata.history.data.ChartData
import com.pelnoro.healthy.healthy.healthydata.history.data.PulseAndOxygenSwitchData
import com.pelnoro.healthy.healthy.healthydata.history.data.RespondPulseHome
import com.pelnoro.healthy.healthy.healthydata.history.viewholder.OxygenChartViewHolder
import com.pelnoro.healthy.healthy.healthydata.history.viewholder.OxygenDataViewHolder
import com.pelnoro.healthy.healthy.healthydata.history.viewholder.OxygenDaySwitchViewHolder
import com.pelnoro.healthy.healthy.healthydata.history.viewholder.OxygenEmptyDataViewHolder
import com.pelnoro.healthy.healthy.healthydata.history.viewholder.OxygenEmptyViewHolder
import com.pelnoro.healthy.healthy.healthydata.history.viewholder.OxygenSwitchViewHolder
import com.pelnoro.healthy.healthy.healthydata.history.viewholder.OxygenTitleViewHolder
import com.pelnoro.healthy.widget.CustomToast

@LayoutInject(R.layout.activity_pulse_and_oxygen)
class PulseAndOxygenActivity: BaseActivity<PulseAndOxygenViewModel>() {

    @Autowired(name = "tabType")
    @JvmField var type: String = "pulse"

    /**
     * The date range of the last response or calendar pick; both are empty for the first request.
     */
    var start: String = ""
    var end: String = ""
    /**
     * 0 after a calendar pick, 1 to 4 for the today, week, month and three-month buttons; it
     * remains 0 until the first response arrives, even though that first request sends 2.
     */
    var dateType = 0

    var adapter: PulseAndOxygenAdapter? = null
    /**
     * Created as an ArrayList in initViews and cleared and refilled in place by the observer on
     * each response.
     */
    var dataList: List<BaseMultiData<*>>? = null

    /**
     * Falls back to "pulse" when the injected tab type is empty.
     */
    override fun initIntent(intent: Intent) {
        super.initIntent(intent)
        if (TextUtils.isEmpty(type))
            type = "pulse"
    }

    override fun initViews() {
        super.initViews()
        newLoadingDialog("请稍等")
        findViewById<TextView>(R.id.tv_top_bar_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_top_bar_right).text = "全部记录"
        dataList = arrayListOf<BaseMultiData<*>>()
        adapter = PulseAndOxygenAdapter(findViewById<RecyclerView>(R.id.recyclerView), PulseAndOxygenViewType())
        adapter?. setViewModelProvider(mViewModelProvider)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // With no item animator, rows are swapped without animation when the whole list is reset.
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        adapter?.setDataClickListener(itemClickListener)

        // The first request sends dateType 2, the same value the week button sets, with an empty
        // start and end.
        viewModel.requestPulseHome(type, 2, start, end)

        findViewById<TextView>(R.id.tv_top_bar_right).setOnClickListener {
            ARouter.getInstance().build("/Healthy/AllPulseData").navigation()
        }
    }

    override fun initViewObservers() {
        // Rows are always the type switch (2) and the day switch (3). When both data and list are
        // non-empty, these follow: chart (4), title (5), one row per list entry (6) and a trailing
        // row (1). Otherwise a single empty-data row (0) follows. For example, a list of three
        // entries gives 8 rows, and an empty response gives 3.
        viewModel.observerMainData(this, Observer<RespondPulseHome> {
            it?.let {
                (dataList as ArrayList<BaseMultiData<*>>).clear()
                val switchData = PulseAndOxygenSwitchData()
                switchData.type = it.type
                switchData.start = it.start
                switchData.end = it.end
                // The server's range and dateType replace the local state, so later clicks resend
                // them.
                start = it.start
                end = it.end
                dateType = it.dateType
                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(switchData, 2))

                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(it.dateType, 3))
                if (it.data.size > 0 && it.list.size > 0) {
                    val chartData = ChartData()
                    chartData.isPulse = it.type == "pulse"
                    chartData.respondChartData = it.data
                    chartData.dateType = dateType
                    (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(chartData, 4))
                    (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData("", 5))
                    // Runs from 1 to size and reads index item - 1, which visits each entry once
                    // in order.
                    for (item in 1..it.list.size) {
                        (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(it.list[item - 1], 6))
                    }
                    (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData("", 1))
                } else {
                    (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData("", 0))
                }
                // The adapter gets the same list instance that the next response will clear.
                adapter?.resetDataList(dataList)
            }
        })

        // Server error messages are shown as a toast; null messages are ignored.
        viewModel.observerErrorMsg(this, Observer<String> {
            it?.let {
                CustomToast.showToast(applicationContext, it)
            }
        })
    }

    /**
     * Dispatches first on the row type (3 for the day switch, 2 for the type switch) and then on
     * the id of the clicked view; other types and ids do nothing.
     */
    private val itemClickListener = object : IDataClickListener<BaseMultiData<out Any>> {
        override fun onDataClick(v: View?, data: BaseMultiData<out Any>?) {
            v?.let {
                data?.let {
                    when(it.type) {
                        3 -> {
                            if (v.id == R.id.todayTv) {
                                dateType = 1
                                // Every request from this listener turns dots in start and end
                                // into dashes, so a value like a.b becomes a-b.
                                viewModel.requestPulseHome(type, dateType, start.replace(".", "-"), end.replace(".", "-"))
                            } else if (v.id == R.id.weekTv) {
                                dateType = 2
                                viewModel.requestPulseHome(type, dateType, start.replace(".", "-"), end.replace(".", "-"))
                            } else if (v.id == R.id.monthTv) {
                                dateType = 3
                                viewModel.requestPulseHome(type, dateType, start.replace(".", "-"), end.replace(".", "-"))
                            } else if (v.id == R.id.threeMonthsTv) {
                                dateType = 4
                                viewModel.requestPulseHome(type, dateType, start.replace(".", "-"), end.replace(".", "-"))
                            }
                        }
                        2 -> {
                            if (v.id == R.id.pulseBtn) {
                                // Switching between pulse and oxygen keeps the current dateType
                                // and range.
                                type = "pulse"
                                viewModel.requestPulseHome(type, dateType, start.replace(".", "-"), end.replace(".", "-"))
                            } else if (v.id == R.id.oxygenBtn) {
                                type = "oxygen"
                                viewModel.requestPulseHome(type, dateType, start.replace(".", "-"), end.replace(".", "-"))
                            } else if (v.id == R.id.timeTv) {
                                // Opens the calendar for a result with request code 1, which
                                // onActivityResult handles.
                                ARouter.getInstance().build("/Calendar/Home")
                                    .withString("start", start).withString("end", end)
                                    .navigation(this@PulseAndOxygenActivity, 1)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only request code 1 with non-null data is handled; resultCode is not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1 && data != null) {
            start = data.getStringExtra("start")
            end = data.getStringExtra("end")
            // A custom range resets dateType to 0, and these dates are sent as returned, with no
            // dot replacement.
            dateType = 0
            viewModel.requestPulseHome(type, dateType, start, end)
        }
    }

    /**
     * Maps the row types built in the observer to view holders; any other type yields null.
     */
    class PulseAndOxygenViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out MixViewHolder<out Any>>? {
            return when (type) {
                0 -> {
                    OxygenEmptyDataViewHolder::class.java
                }
                1 -> {
                    OxygenEmptyViewHolder::class.java
                }
                2 -> {
                    OxygenSwitchViewHolder::class.java
                }
                3 -> {
                    OxygenDaySwitchViewHolder::class.java
                }
                4 -> {
                    OxygenChartViewHolder::class.java
                }
                5 -> {
                    OxygenTitleViewHolder::class.java
                }
                6 -> {
                    OxygenDataViewHolder::class.java
                }
                else -> null
            }
        }
    }

    /**
     * Intentionally left empty: this screen handles no messages.
     */
    override fun handleMessage(msg: Message?) {

    }
}
