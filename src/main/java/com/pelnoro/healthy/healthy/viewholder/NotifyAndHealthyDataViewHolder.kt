/*
 * Binds a home-screen card that pairs a short list of reminder plans with a swipeable pager of
 * recent health measurements. showViewData flattens each plan and its drugs into typed rows for a
 * PlanAdapter, and PlanItemViewType turns those type codes into row holders. For each section it
 * switches between a filled layout and an empty one. Taps on plan rows and on the space view both
 * route the user to the reminder home or the drug-box home, depending on whether the user has a
 * drugBoxMac. CardTransformer scales the pager cards by their offset from the center.
 */
package com.pelnoro.healthy.healthy.viewholder

import android.animation.ObjectAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.healthy.HealthyDataVpAdapter
import com.pelnoro.healthy.healthy.PlanAdapter
import com.pelnoro.healthy.healthy.data.DrugPlanAndHealthyItemData
import com.pelnoro.healthy.healthyData.RecentHealthyItem
import com.pelnoro.healthy.user.UserDataManager

import java.util.ArrayList

@LayoutInject(R.layout.item_notify_and_healthy_data)
class NotifyAndHealthyDataViewHolder(inflater: LayoutInflater,
                                     parent: ViewGroup) : MixViewHolder<DrugPlanAndHealthyItemData>(inflater, parent) {
    @ListenClickEvent
    @ViewInject(R.id.notifyTryNow)
    var notifyTryNow: TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.noNotifyLayout)
    var noNotifyLayout: ConstraintLayout? = null

    @ViewInject(R.id.notifyLayout)
    var notifyLayout: ConstraintLayout? = null

    @ViewInject(R.id.recyclerView)
    var recyclerView: RecyclerView? = null

    @ListenClickEvent
    @ViewInject(R.id.healthyDataTitleTv)
    private var healthyDataTitleTv: TextView? = null

    @ViewInject(R.id.space)
    private var space: View? = null

    @ListenClickEvent
    @ViewInject(R.id.healthyDataMoreTv)
    private var healthyDataMoreTv: TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.healthyDataEmptyLayout)
    private var healthyDataEmptyLayout: ConstraintLayout? = null

    @ViewInject(R.id.healthyDataVp)
    private var healthyDataViewPager: ViewPager? = null

    @ListenClickEvent
    @ViewInject(R.id.addDrugBtn)
    var addDrugBtn: TextView? = null

    /**
     * Recreated on every showViewData call, so it only ever holds the rows from the latest bind.
     */
    var adapter: PlanAdapter? = null

    /**
     * Flattened rows for adapter: plan entries carry type 22 and drug entries carry type 23, the
     * same codes PlanItemViewType resolves.
     */
    var dataList: List<BaseMultiData<*>>? = null

    private var healthyDataAdapter: HealthyDataVpAdapter? = null

    override fun showViewData(data: DrugPlanAndHealthyItemData?) {
        dataList = ArrayList()
        // The adapter is built before the null checks below, so recyclerView must already be
        // injected at this point.
        adapter = PlanAdapter(recyclerView!!, PlanItemViewType())
        if (recyclerView != null) {
            recyclerView!!.layoutManager = LinearLayoutManager(HealthyApplication.get())
        }
        if (recyclerView != null) {
            recyclerView!!.adapter = adapter
        }
        if (recyclerView != null) {
            // Clearing itemAnimator turns off RecyclerView's change animations when resetDataList
            // swaps the rows.
            recyclerView!!.itemAnimator = null
        }

        if (space != null) {
            // Opens the drug-box home only when the signed-in user has a non-empty drugBoxMac, and
            // otherwise the reminder home. With no user it navigates nowhere, but the click is
            // still reported to the analytics helper.
            space!!.setOnClickListener { view ->
                if (UserDataManager.get().userInfo != null) {
                    if (UserDataManager.get().userInfo?.drugBoxMac == null || UserDataManager.get().userInfo?.drugBoxMac == "") {
                        ARouter.getInstance().build("/Remind/Home").navigation()
                    } else {
                        ARouter.getInstance().build("/Devices/DrugBoxHome").navigation()
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
        if (adapter != null) {
            adapter!!.setDataClickListener (itemClickListener)
        }

        // data must be non-null. A non-empty planDatas shows the plan list; otherwise the
        // empty-reminder layout is shown and dataList stays empty.
        if (data!!.planDatas.isNotEmpty()) {
            if (noNotifyLayout != null) {
                noNotifyLayout!!.visibility = View.GONE
            }

            if (notifyLayout != null) {
                notifyLayout!!.visibility = View.VISIBLE
            }
            //最多八个item
            var limitCount = 0
            // Caps the list at eight rows, counting plan and drug rows together. For two plans of
            // five drugs each, plan 1 and its drugs fill six rows, plan 2 takes row seven and its
            // first drug takes row eight. The rest are dropped, and the outer check stops the loop
            // at the next plan.
            for (x in 0 until data.planDatas.size) {
                if (limitCount == 8) {
                    break;
                }
                // Only the first plan is flagged isFirst; later plans keep whatever value they
                // already carry.
                if(x==0) {
                    data.planDatas[x].isFirst = true
                }
                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(data.planDatas[x], 22))
                limitCount++
                for (i in 0 until data.planDatas[x].drugList.size) {
                    if (limitCount == 8) {
                        break;
                    }
                    val temp = data.planDatas[x].drugList[i]
                    // isLast marks the final drug of each plan, but only when there are several
                    // plans. With a single plan no drug is flagged, so PlanNameItemViewHolder
                    // keeps every row at the shorter height.
                    temp.isLast = if (data.planDatas.size > 1) {
                        i == data.planDatas[x].drugList.size - 1
                    }else{
                        false
                    }
                    (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(temp, 23))
                    limitCount++
                }
            }
        } else {
            if (noNotifyLayout != null) {
                noNotifyLayout!!.visibility = View.VISIBLE
            }

            if (notifyLayout != null) {
                notifyLayout!!.visibility = View.GONE
            }
        }

        if (adapter != null) {
            // Runs in both branches, so an empty plan list also clears rows left over from a
            // previous bind.
            adapter!!.resetDataList(dataList)
        }

        val recentHealthyItems = ArrayList<RecentHealthyItem>()
        var needShow: Boolean = false
        data.healthyItems.forEach() {
            // Only items with at least one measured entry reach the pager, and needShow turns true
            // as soon as any item qualifies.
            if (it.measured != null && it.measured!!.size > 0) {
                needShow = true
                recentHealthyItems.add(it)
            }
        }

        if (needShow) {
            if (healthyDataEmptyLayout != null) {
                healthyDataEmptyLayout!!.visibility = View.GONE
            }
            if (healthyDataViewPager != null) {
                healthyDataViewPager!!.visibility = View.VISIBLE
            }
        } else {
            if (healthyDataEmptyLayout != null) {
                healthyDataEmptyLayout!!.visibility = View.VISIBLE
            }
            if (healthyDataViewPager != null) {
                healthyDataViewPager!!.visibility = View.GONE
            }
        }
        // A fresh pager adapter is made on each bind and holds just the filtered items.
        healthyDataAdapter = HealthyDataVpAdapter()
        healthyDataAdapter?.recentHealthyItems = recentHealthyItems
        if (healthyDataViewPager != null) {
            healthyDataViewPager!!.adapter = healthyDataAdapter
        }
        if (healthyDataViewPager != null) {
            // Keeps two pages on each side attached, so the scaled-down neighbor cards stay drawn
            // beside the current one. pageMargin is given in pixels.
            healthyDataViewPager!!.offscreenPageLimit = 2
        }
        if (healthyDataViewPager != null) {
            healthyDataViewPager!!.pageMargin = 12
        }
        if (healthyDataViewPager != null) {
            healthyDataViewPager!!.setClipChildren(false)
        }

        if (healthyDataViewPager != null) {
            val transformer = CardTransformer(healthyDataViewPager!!.getContext())
            // Passing false keeps the normal page drawing order.
            healthyDataViewPager!!.setPageTransformer(false, transformer)
        }

        // start in the middle so the pager can be swiped both ways
        if (healthyDataViewPager != null) {
            healthyDataViewPager!!.setCurrentItem(Int.MAX_VALUE / 2)
        }
    }

    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        override fun onDataClick(view: View, data: BaseMultiData<*>) {
            // Routes the same way as the space click, but returns early when there is no user and
            // sends nothing to analytics. The clicked row's data is ignored, so every row opens
            // the same screen.
            if(UserDataManager.get().userInfo == null)
            {
                return
            }
            if( UserDataManager.get().userInfo?.drugBoxMac == null  || UserDataManager.get().userInfo?.drugBoxMac  == "")
            {
                ARouter.getInstance().build("/Remind/Home").navigation()
            }else{
                ARouter.getInstance().build("/Devices/DrugBoxHome").navigation()
            }
        }
    }

    /**
     *transform page
     */
    internal class CardTransformer(var context: Context) : ViewPager.PageTransformer {
        val TAG = "CardTransformer"
        private val MAX_SCALE = 1.0f
        private val MIN_SCALE = 0.85f
        var animator: ObjectAnimator? = null

        override fun transformPage(page: View, position: Float) {

            // Shifting position by 0.15 moves the full-size point. Position 0.15 gives value 0 and
            // scale 1.0, position 1.15 gives value 1 and scale 0.85, and position -0.85 gives
            // value -1 and scale 0.85.
            val value = position - 0.15f
            var scale = 1f
            if (value <= 1f) {
                // Below -1 the formula keeps shrinking the card: value -2 gives 0.85 - 0.15 =
                // 0.70.
                scale = MIN_SCALE + (1f - Math.abs(value)) * (MAX_SCALE - MIN_SCALE)
                page.scaleX = scale

                // Cards right of the full-size point move left by twice their scale in pixels, and
                // cards within one page to its left move right, which nudges neighbors toward the
                // center. At value 0, or at or below -1, translationX is left unchanged.
                if (value > 0) {
                    page.translationX = (-scale * 2)
                } else if (value < 0 && value > -1) {
                    page.translationX = (scale * 2)
                }
                page.scaleY = scale
            } else {
                // Pages more than one page right of the full-size point stay at the minimum scale.
                page.scaleX = MIN_SCALE
                page.scaleY = MIN_SCALE
            }
        }
    }

    /**
     * Description: ViewPager 缩放动画
     */
    class ZoomOutPageTransformer : ViewPager.PageTransformer {
        override fun transformPage(view: View, position: Float) {
            if (position > 1) {
                view.scaleX = MIN_SCALE
                view.scaleY = MIN_SCALE
            } else if (position <= 1) {//1-->0往左滑或往右滑1->0
                // Scale runs from 1.0 at position 0 to 0.9 at positions ±1; for example, 0.5 gives
                // 0.95. Pages more than one page to the right are pinned at 0.9.
                val scale = 0.9f + (1 - Math.abs(position)) * (1 - MIN_SCALE)
                view.scaleX = scale
                if (position > 0) {
                    view.translationX = (-scale * 2)
                } else if (position < 0) {
                    view.translationX = (scale * 2)
                }
                view.scaleY = scale;
            }

        }

        companion object {

            private const val MIN_SCALE = 0.9f
            private const val MAX_SCALE = 1.0f
        }
    }

    class PlanItemViewType : IViewHolderType {
        /**
         * Maps the row codes used in showViewData: 22 to the plan row holder and 23 to the drug
         * row holder. Any other code yields null.
         */
        override fun getViewHolderClass(type: Int): Class<out MixViewHolder<*>>? {
            var result: Class<out MixViewHolder<*>>? = null
            when (type) {
                22 -> {
                    result = PlanWithPointItemViewHolder::class.java
                }

                23 -> {
                    result = PlanNameItemViewHolder::class.java
                }
            }
            return result
        }
    }
}
