/*
 * Shows the user's random test plans as a list and opens the plan screen when a row or an add
 * control is tapped. The main-data observer turns each plan into a type 1 row and appends one type
 * 3 add-plan button, or shows a single type 2 placeholder when there are no plans.
 * RandomPlanViewType maps those type codes to view holders, and itemClickListener switches on the
 * same codes. The list is requested again on every resume, so the adapter gets fresh data after
 * returning from the plan screen.
 */
package com.pelnoro.healthy.glucometer.setplan

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.elmetro.appframework.mvvm.view.MvvmBaseFragment
import com.pelnoro.healthy.R
import com.pelnoro.healthy.glucometer.setplan.data.RandomPlanData
import com.pelnoro.healthy.glucometer.setplan.viewholder.AddPlanButtonViewHolder
import com.pelnoro.healthy.glucometer.setplan.viewholder.RandomPlanItemViewHolder
import com.pelnoro.healthy.glucometer.setplan.viewholder.RandomPlanPlanEmptyViewHolder
import com.pelnoro.healthy.widget.CustomToast

@LayoutInject(R.layout.fragment_random_plan)
class RandomPlanFragment : MvvmBaseFragment() {
    private var adapter: RandomPlanAdapter? = null
    /**
     * Rows handed to the adapter; both branches of the observer clear it first, so a new response
     * never keeps rows from an earlier one.
     */
    var dataList: MutableList<BaseMultiData<*>>? = mutableListOf()
    private var viewModel: RandomPlanViewModel? = null

    override fun initViews() {
        // With no item animator, a whole-list reset redraws its rows without the default change
        // animation.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        adapter = RandomPlanAdapter(view!!.findViewById<RecyclerView>(R.id.recyclerView), RandomPlanViewType())
        adapter?.setDataClickListener(itemClickListener)

    }

    override fun onResume() {
        super.onResume()
        viewModel?.requestRandomPlanList()
    }

    override fun initViewObservers() {
        viewModel?.observerErrorMsg(this, Observer {
            if (it != null) {
                CustomToast.showToast(context, it)
            }
        })

        viewModel?.observerMainData(this, Observer {
            if (it != null) {
                val temp = it.body
                // Example: two plans give three rows, two type 1 rows and then the add button; a
                // null or empty body gives only the placeholder.
                if (temp != null && temp.isNotEmpty()) {
                    dataList?.clear()
                    for (i in 0 until temp.size) {
                        dataList?.add(BaseMultiData(temp[i], 1))
                    }
                    dataList?.add(BaseMultiData("",3))
                }else{
                    dataList?.clear()
                    dataList?.add(BaseMultiData("",2))
                }
                adapter?.resetDataList(dataList)
            }
        })
    }

    /**
     * View types: 1 plan item, 2 empty placeholder, 3 add-plan button.
     */
    class RandomPlanViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out BaseViewHolder<*>>? {
            return when (type) {
                1 -> RandomPlanItemViewHolder::class.java
                2 -> RandomPlanPlanEmptyViewHolder::class.java
                3 -> AddPlanButtonViewHolder::class.java
                else -> {
                    null
                }
            }
        }
    }

    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        override fun onDataClick(v: View?, data: BaseMultiData<*>?) {
            // Type 1 opens the plan screen with the tapped plan passed as a Serializable extra
            // under "plan"; types 2 and 3 open it with no plan. The placeholder reacts only to
            // taps on its addBtn view, so other taps on that row do nothing.
            when (data?.type) {
                1 -> {
                    data.let {
                        var randomPlanData = it.data as RandomPlanData
                        ARouter.getInstance()
                            .build("/Devices/Glucometer/RandomPlan")
                            .withSerializable("plan",randomPlanData)
                            .navigation()
                    }
                }
                3 -> {
                    ARouter.getInstance().build("/Devices/Glucometer/RandomPlan").navigation()
                }
                2 ->{
                    if(v!= null && v.id== R.id.addBtn){
                        ARouter.getInstance().build("/Devices/Glucometer/RandomPlan").navigation()
                    }
                }
            }
        }
    }
}
