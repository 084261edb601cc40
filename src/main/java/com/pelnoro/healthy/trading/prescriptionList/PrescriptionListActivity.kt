/*
 * Shows the user's prescriptions as a paged list with pull-to-refresh and load-more. The first
 * load and each refresh request page 1, while load-more asks for the next page and sets
 * isLoadMore. The main-data observer then uses isLoadMore to decide between replacing the list and
 * appending to it. Each returned item becomes a type 1 row, and an empty first page shows one type
 * 0 placeholder. Tapping a type 1 row opens its detail screen by waterNo.
 */
package com.pelnoro.healthy.trading.prescriptionList

import android.arch.lifecycle.Observer
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.trading.prescriptionList.data.PrescriptionItemData
import com.pelnoro.healthy.trading.prescriptionList.viewholder.NoPrescriptionItemViewHolder
import com.pelnoro.healthy.trading.prescriptionList.viewholder.PrescriptionItemViewHolder
import kotlinx.android.synthetic.main.activity_prescribe_list.*

/**
 * @providerFile: PrescriptionListActivity.kt
 * @description: 我的处方
 */
@LayoutInject(R.layout.activity_prescribe_list)
class PrescriptionListActivity : BaseActivity<PrescriptionListViewModel>() {

    var adapter: PrescriptionListAdapter? = null
    var dataList: List<BaseMultiData<*>>? = null
    var pageNo = 1 //请求页码
    var pageSize = 10 //每页数量
    // Set only by load-more and cleared only by refresh, so it stays true between load-more calls
    // until the next refresh.
    var isLoadMore = false //是否加载更多

    override fun initViewObservers() {

        newLoadingDialog("请稍等")

        dataList = arrayListOf() //数据集合
        adapter = PrescriptionListAdapter(recyclerView, PrescribeListViewType())
        adapter?.setViewModelProvider(mViewModelProvider)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null
        adapter?.setDataClickListener(itemClickListener)


        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener {
            (dataList as ArrayList<BaseMultiData<*>>).clear()
            pageNo = 1
            isLoadMore = false
            viewModel.requestPrescriptionList(pageNo, pageSize)
        }

        refreshLayout.setOnLoadMoreListener {
            // The next page is requested, and the page number goes up only once its data arrives.
            isLoadMore = true
            viewModel.requestPrescriptionList(pageNo + 1, pageSize)
        }

        // Both finish calls are made on true, so whichever indicator is running is stopped.
        viewModel.refreshDataFinishFlag.observe(this, Observer {
            if (it == true) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        })

        viewModel.requestPrescriptionList(pageNo, pageSize) //请求处方列表数据
        viewModel.observerMainData(this, Observer { //处方列表观察者
            // A refresh or first load replaces the list. A load-more response instead commits the
            // page number, for example moving it from 1 to 2 after page 2 arrives.
            if (!isLoadMore) {
                (dataList as ArrayList<BaseMultiData<*>>).clear()
            } else {
                pageNo++
            }

            if (it?.body!!.size > 0) {
                // Rows get type 1, which PrescribeListViewType maps to PrescriptionItemViewHolder
                // and the click listener treats as PrescriptionItemData.
                for (index in 0 until it.body.size) {
                    (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(it.body[index], 1))
                }
            } else {
                // An empty load-more has already raised pageNo above 1, so no placeholder is added
                // and only the no-more-data state is set.
                if (pageNo == 1) { //无处方
                    (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(Object(), 0))
                }
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            adapter?.resetDataList(dataList)
        })

    }

    override fun handleMessage(msg: Message) {

    }

    /**
     * @description: 点击事件
     */
    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        override fun onDataClick(view: View?, data: BaseMultiData<*>?) {
            // Row types are the 0 and 1 values set in the main-data observer, and only type 1
            // opens a detail screen.
            when (data!!.type) {
                0 -> view!!.id
                1 -> {
                    val detailData = data.data as PrescriptionItemData
                    ARouter.getInstance().build("/Prescription/Order/Details").withString("waterNo", detailData.waterNo).navigation() //具体详情
                }
            }
        }
    }

    /**
     * @description: 处方列表布局
     */
    class PrescribeListViewType : IViewHolderType {
        /**
         * Any other type yields null.
         */
        override fun getViewHolderClass(type: Int): Class<out MixViewHolder<*>>?=
                when(type){
                    0->NoPrescriptionItemViewHolder::class.java //无处方数据占位
                    1->PrescriptionItemViewHolder::class.java //已开具的电子处方单
                    else->null
                }
    }

}
