/*
 * Shows the sugar-control plan's goals as a list and saves them. initViews builds the adapter and
 * asks the view model for the plan. The main-data observer wraps each goal as a ControlPlanItem
 * row and replaces the list. The save button sends the view model's current goals back. A true
 * save flag shows a toast and closes the screen, and any error message is toasted.
 */
package com.pelnoro.healthy.glucometer.setplan

import android.arch.lifecycle.Observer
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.glucometer.setplan.data.RandomPlanDataType
import com.pelnoro.healthy.glucometer.setplan.viewholder.ControlPlanItemViewHolder
import com.pelnoro.healthy.widget.CustomToast

/**
 * 控糖计划：列出各餐点的目标值和推荐值，保存后返回
 */
@LayoutInject(R.layout.activity_control_sugar_plan)
class ControlSugarPlanActivity : BaseActivity<ControlSugarPlanViewModel>() {

    private var adapter: ControlPlanAdapter? = null

    override fun initViews() {
        super.initViews()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter is built before the plan request, because the main-data observer fills it
        // through resetDataList and skips that while it is null.
        adapter = ControlPlanAdapter(recyclerView, ControlPlanViewType())
        viewModel?.requestControlPlan()
    }

    override fun initViewObservers() {
        viewModel?.observerMainData(this, Observer {
            val dataList = mutableListOf<BaseMultiData<*>>()
            // A null response or null goals gives an empty list, which clears every row.
            it?.goals?.forEach { goal ->
                dataList.add(BaseMultiData(goal, RandomPlanDataType.ControlPlanItem))
            }
            adapter?.resetDataList(dataList)
        })
        viewModel?.saveFlagLiveData?.observe(this, Observer {
            // Only true closes the screen. False or null leaves it open.
            if (it == true) {
                CustomToast.showToast(this, "控糖计划设置成功")
                finish()
            }
        })
        viewModel?.observerErrorMsg(this, Observer {
            it?.let {
                CustomToast.showToast(applicationContext, it)
            }
        })
    }

    @OnClick(R.id.saveBtn)
    fun saveClick() {
        // Sends the goals held in mainData, or an empty list when no plan has loaded.
        viewModel?.requestSaveControlPlan(viewModel?.mainData?.goals ?: listOf())
    }

    override fun handleMessage(msg: Message) {
    }

    class ControlPlanViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out BaseViewHolder<*>>? {
            return when (type) {
                // Any other type gets no holder class.
                RandomPlanDataType.ControlPlanItem -> ControlPlanItemViewHolder::class.java
                else -> null
            }
        }
    }
}
