/*
 * Shows a recycling center screen as a two-column grid: two summary tiles, a title bar, then paged
 * recycle records or an empty-state row, plus a token-error dialog, a name-authentication dialog
 * and a code dialog driven by LiveData flags. Every observer edits the shared dataList and hands
 * the whole list to the adapter. The main-data observer clears the list and adds the tiles. On a
 * refresh result, the records observer appends the title bar and first page after whatever the
 * list already holds, so it relies on the main data having rebuilt the list first. Load-more
 * results are appended to the end, and tapping a record opens its detail route.
 */
package com.pelnoro.healthy.hwcenter.recyclebin

import android.arch.lifecycle.Observer
import android.os.Message
import android.support.v7.widget.GridLayoutManager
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
import com.pelnoro.healthy.hwcenter.HardwareCenterViewModel
import com.pelnoro.healthy.hwcenter.recyclebin.data.RecycleBinCenterQuickviewData
import com.pelnoro.healthy.hwcenter.recyclebin.data.RespondRecycleBinRecordBodyData
import com.pelnoro.healthy.hwcenter.recyclebin.viewholder.RecycleBinEmptyViewHolder
import com.pelnoro.healthy.hwcenter.recyclebin.viewholder.RecycleBinItemViewHolder
import com.pelnoro.healthy.hwcenter.recyclebin.viewholder.RecycleBinQuickviewViewHolder
import com.pelnoro.healthy.hwcenter.recyclebin.viewholder.RecycleBinTitleBarViewHolder
import com.pelnoro.healthy.hwcenter.widget.AuthenticationDialog
import com.pelnoro.healthy.hwcenter.widget.RecycleBinCodeDialog
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.CustomToast
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog
import kotlinx.android.synthetic.main.activity_recyclebin_center.*

/**
 * 回收中心
 */
@LayoutInject(R.layout.activity_recyclebin_center)
@TrackInject("app_recyclebin_mainpage")
class RecycleBinCenterActivity : BaseActivity<RecycleBinCenterViewModel>() {

    private var recycleBinCenterAdapter: RecycleBinCenterAdapter? = null
    // Each row's integer type picks its view holder through RecycleBinViewType: 1 tile, 2 title
    // bar, 3 record, 4 empty state.
    private var dataList: MutableList<BaseMultiData<out Any>> = ArrayList()
    // The last page loaded: a refresh sets it to 1, load-more asks for pageNo + 1, and it rises
    // only when that page has records. For example, after a refresh it is 1, load-more asks for
    // page 2, and two records arriving make it 2.
    private var pageNo = 1
    private var pageSize = 10
    // Each showQRCodeDialog call replaces this instance, so this initial dialog is never shown.
    private var recycleCode: RecycleBinCodeDialog? = RecycleBinCodeDialog()
    var nameAuthenticationDialog: AuthenticationDialog? = AuthenticationDialog()

    // Every use of this is null-safe, so while it is null the code button and the two dialog-flag
    // observers do nothing.
    var hardCenterViewModel: HardwareCenterViewModel? = null

    // Read by the records observer to choose between building the first page and appending a later
    // one.
    private var isLoadMore = false

    var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = null

    override fun initViews() {
        super.initViews()

        errorTokenNotifyDialog = ErrorTokenNotifyDialog()
        // A non-cancelable dialog stays up until the token flag turns false and the observer
        // dismisses it.
        errorTokenNotifyDialog?.setCancelable(false)

        refreshLayout.setEnableLoadMore(true)
        // With no item animator, each full resetDataList redraws rows without change animations.
        recyclerView.itemAnimator = null
        val manager = GridLayoutManager(this, 2)
        // Type-1 tiles take one of the two columns so both sit side by side, while every other row
        // spans the full width.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The adapter is created a few lines below, before the list is laid out, so the
                // non-null assertion holds when spans are queried.
                return if (recycleBinCenterAdapter!!.getItemViewType(position) == 1) 1
                else 2
            }
        }
        recyclerView.layoutManager = manager
        recycleBinCenterAdapter = RecycleBinCenterAdapter(recyclerView, RecycleBinViewType())
        recycleBinCenterAdapter?.setDataClickListener(itemClickListener)
        refreshLayout.autoRefresh()

        refreshLayout.setOnRefreshListener {
            // A refresh restarts paging at page 1 and marks the coming records as a first page.
            pageNo = 1
            isLoadMore = false
            viewModel.requestRecycleBinHome()
        }

        refreshLayout.setOnLoadMoreListener {
            // The request asks for the next page and the page number is raised once its records
            // arrive; the flag tells the records observer to append rather than add a title bar.
            isLoadMore = true
            viewModel.requestRecycleBinRecord(pageNo.plus(1), pageSize, true)
        }

        recycleCodeTv?.setOnClickListener {
            hardCenterViewModel?.requestNameAuthentication()
        }
    }

    override fun initViewObservers() {
        //token失效提示
        UserDataManager.get().errorTokenLiveData.observe(this, Observer { it ->
            if (null != it && it) {
                // The dialog is shown only when it is not already showing, so repeated true values
                // do not show it again.
                if (!errorTokenNotifyDialog!!.isShowing)
                    errorTokenNotifyDialog?.show(supportFragmentManager, "ErrorToken")
            } else {
                if (errorTokenNotifyDialog != null && errorTokenNotifyDialog!!.isShowing) {
                    // Any exception from dismissing is printed and not rethrown.
                    try {
                        errorTokenNotifyDialog?.dismiss()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        })

        viewModel.observerMainData(this, Observer {
            if (it != null) {
                // Clearing drops the old records too, so a refresh rebuilds the list from the
                // tiles down.
                dataList.clear()
                //累计回收分数 + 环保贡献
                dataList.add(BaseMultiData(RecycleBinCenterQuickviewData(it.totalScore, 1), 1))
                // The two tiles differ only in the value passed and the second argument (1 and 2).
                dataList.add(BaseMultiData(RecycleBinCenterQuickviewData(it.totalContribution, 2), 1))
                recycleBinCenterAdapter?.resetDataList(dataList)
            }
        })

        viewModel.getRecordsLiveData()?.observe(this, Observer {
            if (it != null) {
                // A first page always adds one title-bar row, followed by either its records or a
                // single type-4 empty row.
                if (!isLoadMore) {
                    //标题栏
                    dataList.add(BaseMultiData("", 2))
                    if (it.body != null && !it.body!!.isEmpty()) {
                        for (index in it.body!!.indices) {
                            dataList.add(BaseMultiData(it.body!![index], 3))
                        }
                    } else {
                        //显示空状态
                        dataList.add(BaseMultiData(1, 4))
                    }
                } else {
                    if (it.body != null && !it.body!!.isEmpty()) {
                        // The page counter advances only when a later page actually brings
                        // records.
                        pageNo = pageNo.plus(1)
                        for (index in it.body!!.indices) {
                            dataList.add(BaseMultiData(it.body!![index], 3))
                        }
                    } else {
                        // An empty later page ends paging; pageNo stays at the last loaded page
                        // until the next refresh resets it to 1.
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
                // The whole list is handed to the adapter after either branch, including the one
                // that ends paging.
                recycleBinCenterAdapter?.resetDataList(dataList)
            }
        })

        viewModel.getRefreshDataFinishFlag()?.observe(this, Observer { it ->
            if (it != null && it) {
                // Both the refresh and the load-more spinners are stopped, whichever one started
                // the request.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        })

        viewModel.observerErrorMsg(this, Observer {
            if (it != null) {
                // The application context lets the toast outlive this activity.
                CustomToast.showToast(applicationContext, it)
            }
        })

        hardCenterViewModel?.getNameAuthFlagLiveData()?.observe(this, Observer {
            if (it != null) {
                if (it) {
                    showNameAuthDialog()
                } else {
                    hideNameAuthDialog()
                }
            }
        })

        hardCenterViewModel?.getCodeFlagLiveData()?.observe(this, Observer {
            if (it != null) {
                if (it) {
                    //显示二维码
                    showQRCodeDialog()
                } else {
                    //隐藏二维码
                    hideQRCodeDialog()
                }
            }
        })
    }

    private fun showNameAuthDialog() {
        // A fresh dialog is built on every show, and hideNameAuthDialog drops the reference once
        // it has dismissed it.
        nameAuthenticationDialog = AuthenticationDialog()
        nameAuthenticationDialog?.setCancelable(false)
        nameAuthenticationDialog?.show(supportFragmentManager, "AuthenticationDialog")
    }

    private fun hideNameAuthDialog() {
        if (nameAuthenticationDialog != null && nameAuthenticationDialog!!.isShowing) {
            // dismissAllowingStateLoss lets the dismiss run even after the activity has saved its
            // state.
            nameAuthenticationDialog?.dismissAllowingStateLoss()
            nameAuthenticationDialog = null
        }
    }

    private fun showQRCodeDialog() {
        // As with the authentication dialog, a new instance is created for every show.
        recycleCode = RecycleBinCodeDialog()
        recycleCode?.setCancelable(false)
        recycleCode?.show(supportFragmentManager, "recycleCodeDialog")
    }

    private fun hideQRCodeDialog() {
        if (recycleCode != null && recycleCode!!.isShowing) {
            recycleCode?.dismissAllowingStateLoss()
            recycleCode = null
        }
    }

    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        override fun onDataClick(v: View?, data: BaseMultiData<*>?) {
            // Only record rows navigate; type-3 rows are built only from record body items, so the
            // cast matches.
            if (data?.type == 3) {
                val recordBodyData = data.data as RespondRecycleBinRecordBodyData
                //回收详情
                ARouter.getInstance().build("/Devices/RecycleBinDetail")
                        .withString("serialNo", recordBodyData.serialNo)
                        .withString("recycleTime", recordBodyData.recycleTime)
                        .withString("totalNum", recordBodyData.totalNum)
                        .withString("totalScore", recordBodyData.totalScore)
                        .withString("totalContribution", recordBodyData.totalContribution)
                        .navigation()
            }
        }
    }

    // This activity does nothing with handler messages.
    override fun handleMessage(msg: Message?) {}

    class RecycleBinViewType : IViewHolderType {
        /**
         * Any type outside 1 to 4 gets no view holder class.
         */
        override fun getViewHolderClass(type: Int): Class<out BaseViewHolder<*>>? = when (type) {
            1 -> RecycleBinQuickviewViewHolder::class.java          //累计回收分数 + 环保贡献
            2 -> RecycleBinTitleBarViewHolder::class.java           //回收记录（标题栏）
            3 -> RecycleBinItemViewHolder::class.java               //回收记录
            4 -> RecycleBinEmptyViewHolder::class.java              //回收记录 - 空状态
            else -> null
        }
    }
}
