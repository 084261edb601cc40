/*
 * Shows a paged list of pulse and blood-oxygen records, grouped under month title rows. initViews
 * builds the adapter, wires pull-to-refresh and load-more to requestPulseAllList, and makes the
 * first request. The data observer turns each delivered page into typed rows in the shared
 * dataList: 0 is the empty placeholder, 1 is a month title and 2 is a record. It then hands the
 * list back to the adapter. The listeners and the observer coordinate through pageNo, isLoadMore
 * and month.
 */
package com.pelnoro.healthy.healthy.healthydata.alldata

import android.arch.lifecycle.Observer
import android.os.Message
import android.support.v7.widget.LinearLayoutManager

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.healthy.healthydata.alldata.viewholder.OxygenAllTitleViewHolder
import com.pelnoro.healthy.healthy.healthydata.alldata.viewholder.OxygenDataAllViewHolder
import com.pelnoro.healthy.healthy.healthydata.history.viewholder.OxygenEmptyDataViewHolder
import com.pelnoro.healthy.util.DateUtil
import com.pelnoro.healthy.widget.CustomToast

import kotlinx.android.synthetic.main.activity_finger_pulse_all.*

@LayoutInject(R.layout.activity_finger_pulse_all)
class PulseAndOxygenAllActivity : BaseActivity<PulseAndOxygenAllListViewModel>() {
    // pageNo holds the last page merged into the list. It moves forward only when the data
    // observer receives a load-more result, not when the request is sent.
    var pageNo: Int = 1
    var pageSize: Int = 30
    var isLoadMore: Boolean = false
    // month holds the formatted month of the last title row added. It carries across pages, so a
    // page that continues the same month adds no second title.
    var month: String = ""
    // dataList is created as an ArrayList in initViews and cast back to ArrayList wherever it is
    // changed. The adapter is always given this same instance.
    var dataList: List<BaseMultiData<*>>? =
        null
    var adapter: PulseAndOxygenAllAdapter? = null

    override fun handleMessage(msg: Message) {

    }

    override fun initViews() {
        super.initViews()
        dataList = ArrayList()
        adapter = PulseAndOxygenAllAdapter(
            recyclerView!!,
            PulseAndOxygenAllListViewType()
        )

        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@PulseAndOxygenAllActivity)
            adapter = this@PulseAndOxygenAllActivity.adapter
        }

        adapter?.resetDataList(dataList)

        refreshLayout?.setEnableLoadMore(true)

        // Refresh also clears month, so the first record of the fresh page 1 gets its title row
        // again.
        refreshLayout?.setOnRefreshListener {
            (dataList as ArrayList<BaseMultiData<*>>).clear()
            month = ""
            pageNo = 1
            isLoadMore = false
            viewModel?.requestPulseAllList(pageNo, pageSize)
        }
        refreshLayout?.setOnLoadMoreListener {
            // The next page is requested and the page number is advanced when its data arrives,
            // and isLoadMore tells the observer to append rather than replace.
            isLoadMore = true
            viewModel?.requestPulseAllList(pageNo + 1, pageSize)
        }

        viewModel?.requestPulseAllList(pageNo, pageSize)
    }

    override fun initViewObservers() {
        viewModel!!.refreshDataFinishFlag.observe(this, Observer {
            // Both finish calls are made because the flag does not say whether a refresh or a
            // load-more was running.
            if (it != null && it == true) {
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }
        })

        viewModel?.observerMainData(this, Observer { m ->
            if (!isLoadMore) {
                (dataList as ArrayList<BaseMultiData<*>>).clear()
            }
            m?.apply {
                if (isLoadMore) {
                    // pageNo is advanced before the list is checked, so an empty load-more result
                    // still moves it up by one.
                    pageNo++
                }
                if (list.isNotEmpty()) {
                    // Example: page 1 ends with March records, so month holds March. If page 2
                    // starts with March, no title is added, and a title is added only when April
                    // first appears.
                    for (i in list.indices) {
                        // a title row is inserted whenever the month changes
                        if (DateUtil.formatAll(list[i].recordTime) != month) {
                            month = DateUtil.formatAll(list[i].recordTime)
                            (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(DateUtil.formatAll(list[i].recordTime), 1))
                        }
                        (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(list[i], 2))
                    }
                } else {
                    // An empty first page gets one type-0 placeholder row. An empty load-more
                    // shows a toast and switches the footer to the no-more-data state.
                    if (!isLoadMore) {
                        (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData("", 0))
                    } else {
                        CustomToast.showToast(this@PulseAndOxygenAllActivity, "没有更多数据了")
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    }

                }
            }
            adapter?.resetDataList(dataList)
        })


        viewModel?.observerErrorMsg(this, Observer { s ->
            s?.let {
                CustomToast.showToast(this@PulseAndOxygenAllActivity.applicationContext, s)
            }
        })
    }

    class PulseAndOxygenAllListViewType : IViewHolderType {
        /**
         * Types other than 0, 1 and 2 return null.
         */
        override fun getViewHolderClass(type: Int): Class<out MixViewHolder<*>>? {
            var result: Class<out MixViewHolder<*>>? = null
            when (type) {
                0 -> {
                    result = OxygenEmptyDataViewHolder::class.java
                }
                1 -> {
                    result = OxygenAllTitleViewHolder::class.java
                }
                2 -> {
                    result = OxygenDataAllViewHolder::class.java
                }
            }
            return result
        }
    }
}
