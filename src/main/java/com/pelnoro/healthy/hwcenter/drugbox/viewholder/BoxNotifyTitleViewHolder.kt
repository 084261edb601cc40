/*
 * Renders the drug-box reminder header inside a mixed list. It flattens a list of plans into a
 * sub-list of time rows and drug rows, sizes the card around that list, and shows one of five
 * connection-status panels. The generic override forwards to the typed showViewData after an
 * unchecked cast, and the caller must set viewModel first because the status checks read its box
 * live data. The nested type mapper tells the plan adapter which holder class draws each row kind.
 * After layout, a more button appears only when the capped list cuts off rows, and tapping it
 * lifts the cap.
 */
package com.pelnoro.healthy.hwcenter.drugbox.viewholder

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.elmetro.appframework.util.SizeUtil
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.customview.MaxHeightRecyclerView
import com.pelnoro.healthy.hwcenter.drugbox.DrugBoxCenterPlanAdapter
import com.pelnoro.healthy.hwcenter.drugbox.DrugBoxCenterViewModel
import com.pelnoro.healthy.hwcenter.drugbox.data.DrugCenterDrugData
import com.pelnoro.healthy.hwcenter.drugbox.data.RespondPlanData
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.uniondrugbox.DrugBoxManager
import com.pelnoro.uniondrugbox.ble.ConnectStatus

@LayoutInject(R.layout.item_hardware_box_notify_title)
class BoxNotifyTitleViewHolder(inflater: LayoutInflater, parent: ViewGroup): MixViewHolder<Any>(inflater, parent) {

    /**
     * Flattened rows for the plan adapter. The list is reused across binds and cleared at the
     * start of each one, so rows from an earlier bind never carry over.
     */
    private var dataList: ArrayList<BaseMultiData<*>> = arrayListOf()
    private var drugBoxCenterAdapter : DrugBoxCenterPlanAdapter? = null
    /**
     * Must be assigned before showViewData. The connected check dereferences its box value with a
     * non-null assertion, so a null viewModel or value throws there unless an earlier status
     * branch is taken.
     */
    var viewModel: DrugBoxCenterViewModel? = null
    @ViewInject(R.id.noConnectionLayout)
    var noConnectionLayout: ConstraintLayout? = null

    @ViewInject(R.id.noBleLayout)
    var noBleLayout: LinearLayout? = null

    @ViewInject(R.id.unConnectLayout)
    var unConnectLayout: LinearLayout? = null

    @ViewInject(R.id.connectingLayout)
    var connectingLayout: LinearLayout? = null

    @ViewInject(R.id.connectedLayout)
    var connectedLayout: LinearLayout? = null

    /**
     * Read on every bind with no null check, so accessing it before it is assigned throws an
     * uninitialized-property exception.
     */
    @ViewInject(R.id.mainLayout)
    lateinit var mainLayout: ConstraintLayout

    @ViewInject(R.id.recyclerView)
    lateinit var recyclerView: MaxHeightRecyclerView

    @ListenClickEvent
    @ViewInject(R.id.drugPlanTv)
    var drugPlanTv: TextView? = null

    @ViewInject(R.id.moreBtn)
    lateinit var moreBtn: ConstraintLayout

    override fun showViewData(data: Any?) {
        // A value that is not a list throws at this cast. A list's elements are only checked when
        // they are read as RespondPlanData. A null value passes through and selects the empty
        // layout.
        showViewData(data as MutableList<RespondPlanData>?)
    }


    fun showViewData(data: MutableList<RespondPlanData>?) {
        // The listener is set again on every bind. Tapping hides the button and removes the height
        // cap so the whole list is laid out.
        moreBtn.setOnClickListener {
            moreBtn.visibility = View.GONE
            recyclerView.clearMaxHeight()
        }
        dataList.clear()
        recyclerView.itemAnimator = null
        // Vertical scrolling is turned off, so rows beyond the recycler's capped height are
        // clipped rather than scrolled into view. That clipping is what lets the posted block
        // below detect hidden rows.
        recyclerView.layoutManager = object : LinearLayoutManager(get().itemView.context){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // A new adapter is built on every bind, using this recycler and the nested type mapper,
        // which replaces any adapter from the previous bind.
        drugBoxCenterAdapter = DrugBoxCenterPlanAdapter(recyclerView, DrugBoxCenterViewType())
        if(data != null){
            mainLayout.background = HealthyApplication.get().resources.getDrawable(R.drawable.linearlayout_radius_ten)
            recyclerView.visibility = View.VISIBLE
            // Each plan adds one time row followed by its drug rows. For example, a plan with
            // three drugs followed by a plan with one drug gives six rows: time, drug, drug, last
            // drug, time, last drug.
            for (i in 0 until data.size){
                dataList.add(BaseMultiData(data[i], DrugBoxCenterViewType.VIEW_TYPE_TIME))
                // drugList is asserted non-null, so a plan whose list is null throws here. A plan
                // with an empty list adds only its time row.
                for (j in 0 until data[i].drugList!!.size) {

                    // Only the last drug of each plan is flagged true in DrugCenterDrugData, which
                    // marks the end of that plan's group.
                    if (j == data[i].drugList!!.size -1) {
                        dataList.add(
                            BaseMultiData(
                                DrugCenterDrugData(data[i].drugList!![j], true),
                                DrugBoxCenterViewType.VIEW_TYPE_ITEM
                            )
                        )
                    }else{
                        dataList.add(
                            BaseMultiData(
                                DrugCenterDrugData(data[i].drugList!![j], false),
                                DrugBoxCenterViewType.VIEW_TYPE_ITEM
                            )
                        )
                    }
                }
            }
            drugBoxCenterAdapter?.resetDataList(dataList)
            // Here the height wraps the content, unlike the fixed 50dp used when there is no data.
            // Both branches use margins of 12dp on each side and 15dp on top.
            val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.leftMargin = SizeUtil.dipToPx(HealthyApplication.get(), 12f)
            params.rightMargin = SizeUtil.dipToPx(HealthyApplication.get(), 12f)
            params.topMargin = SizeUtil.dipToPx(HealthyApplication.get(), 15f)
            mainLayout.layoutParams = params
            // Posted so the check runs after the recycler has handled the new rows, since the
            // fully visible position depends on the finished layout.
            recyclerView.post {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                // With the six rows above, if the capped height fully shows rows 0 to 3, the
                // result is 3 rather than 5, so the button appears. It also appears when no row is
                // fully visible and the result is -1.
                if (lastItemPosition != dataList.size -1){ // 最后一个完全展示的条目 不是整个adapter的最后一个条目 则显示查看更多
                    moreBtn.visibility = View.VISIBLE
                } else {
                    moreBtn.visibility = View.GONE // 隐藏查看更多
                }
            }

            // The status is read once per bind, so a later change in connection state is only
            // shown after another bind.
            val connectStatus = viewModel?.boxLiveData?.value?.connectStatusLiveData?.value
            // Panels are chosen in priority order: no bound box, Bluetooth off, connecting,
            // connected, otherwise not connected. Each case makes one panel visible and hides the
            // other four. The unbound case applies only when user info exists and its box address
            // is null or empty, and with no user info the check is skipped.
            if(UserDataManager.get().userInfo != null && (UserDataManager.get().userInfo?.drugBoxMac == null || UserDataManager.get().userInfo?.drugBoxMac == "")){ // 用户未绑定B2C药盒
                connectingLayout?.visibility = View.GONE
                connectedLayout?.visibility = View.GONE
                noConnectionLayout?.visibility = View.VISIBLE
                noBleLayout?.visibility = View.GONE
                unConnectLayout?.visibility = View.GONE
                // Returning here skips the later checks, so an unbound user never reaches the
                // viewModel assertion.
                return
            }
            // This check is skipped when the layout has no context. Otherwise the Bluetooth state
            // is checked again on each bind.
            if(connectedLayout?.context != null && !DrugBoxManager.isBleEnabled(connectingLayout!!.context)){ // 手机蓝牙未打开
                connectingLayout?.visibility = View.GONE
                connectedLayout?.visibility = View.GONE
                noConnectionLayout?.visibility = View.GONE
                noBleLayout?.visibility = View.VISIBLE
                unConnectLayout?.visibility = View.GONE
                return
            }
            if(connectStatus != null && connectStatus == ConnectStatus.CONNECTING){ // 正在连接
                connectingLayout?.visibility = View.VISIBLE
                connectedLayout?.visibility = View.GONE
                noConnectionLayout?.visibility = View.GONE
                noBleLayout?.visibility = View.GONE
                unConnectLayout?.visibility = View.GONE
            }else if(viewModel?.boxLiveData?.value?.isConnect!!){ // 已连接
                connectingLayout?.visibility = View.GONE
                connectedLayout?.visibility = View.VISIBLE
                noConnectionLayout?.visibility = View.GONE
                noBleLayout?.visibility = View.GONE
                unConnectLayout?.visibility = View.GONE
            }else{ // 未连接
                connectingLayout?.visibility = View.GONE
                connectedLayout?.visibility = View.GONE
                noConnectionLayout?.visibility = View.GONE
                noBleLayout?.visibility = View.GONE
                unConnectLayout?.visibility = View.VISIBLE
            }

        }else {
            // With no data, the list is hidden and the card shrinks to a fixed 50dp strip with a
            // different background drawable. The same status selection then runs in this branch.
            mainLayout.background = HealthyApplication.get().resources.getDrawable(R.drawable.layout_radius_ten_only_top)
            recyclerView.visibility = View.GONE
            // 设置高度居中
            val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtil.dipToPx(HealthyApplication.get(), 50f))
            params.leftMargin = SizeUtil.dipToPx(HealthyApplication.get(), 12f)
            params.rightMargin = SizeUtil.dipToPx(HealthyApplication.get(), 12f)
            params.topMargin = SizeUtil.dipToPx(HealthyApplication.get(), 15f)
            mainLayout.layoutParams = params


            // Same priority order as in the data branch: unbound, Bluetooth off, connecting,
            // connected, then not connected.
            val connectStatus = viewModel?.boxLiveData?.value?.connectStatusLiveData?.value
            if(UserDataManager.get().userInfo != null && (UserDataManager.get().userInfo?.drugBoxMac == null || UserDataManager.get().userInfo?.drugBoxMac == "")){ // 用户未绑定B2C药盒
                connectingLayout?.visibility = View.GONE
                connectedLayout?.visibility = View.GONE
                noConnectionLayout?.visibility = View.VISIBLE
                noBleLayout?.visibility = View.GONE
                unConnectLayout?.visibility = View.GONE
                return
            }
            if(connectedLayout?.context != null && !DrugBoxManager.isBleEnabled(connectingLayout!!.context)){ // 手机蓝牙未打开
                connectingLayout?.visibility = View.GONE
                connectedLayout?.visibility = View.GONE
                noConnectionLayout?.visibility = View.GONE
                noBleLayout?.visibility = View.VISIBLE
                unConnectLayout?.visibility = View.GONE
                return
            }
            if(connectStatus != null && connectStatus == ConnectStatus.CONNECTING){ // 正在连接
                connectingLayout?.visibility = View.VISIBLE
                connectedLayout?.visibility = View.GONE
                noConnectionLayout?.visibility = View.GONE
                noBleLayout?.visibility = View.GONE
                unConnectLayout?.visibility = View.GONE
            }else if(viewModel?.boxLiveData?.value?.isConnect!!){ // 已连接
                connectingLayout?.visibility = View.GONE
                connectedLayout?.visibility = View.VISIBLE
                noConnectionLayout?.visibility = View.GONE
                noBleLayout?.visibility = View.GONE
                unConnectLayout?.visibility = View.GONE
            }else{ // 未连接
                connectingLayout?.visibility = View.GONE
                connectedLayout?.visibility = View.GONE
                noConnectionLayout?.visibility = View.GONE
                noBleLayout?.visibility = View.GONE
                unConnectLayout?.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Maps the adapter's view-type keys to holder classes. Time rows and drug rows get separate
     * holders, and any other key yields null.
     */
    class DrugBoxCenterViewType : IViewHolderType {
        override fun getViewHolderClass(viewType: Int): Class<out BaseViewHolder<*>>? {
            return when (viewType) {
                VIEW_TYPE_TIME -> BoxNotifyTimeViewHolder::class.java
                VIEW_TYPE_ITEM -> BoxNotifyItemViewHolder::class.java
                else -> null
            }
        }
        companion object {
            /**
             * These keys must match the types passed to BaseMultiData when the rows are built
             * above, or those rows map to no holder.
             */
            const val VIEW_TYPE_TIME = 9
            const val VIEW_TYPE_ITEM = 10
        }
    }
}
