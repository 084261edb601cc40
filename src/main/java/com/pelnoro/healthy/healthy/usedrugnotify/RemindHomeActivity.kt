/*
 * Shows the medication-reminder home screen as a list of time-based reminder plans, or one
 * empty-state row when there are none. initViews sets up the top-bar buttons, the add-reminder
 * popup and the RecyclerView adapter, then asks the view model for plan data; onResume asks again.
 * The main-data observer rebuilds dataList, resets the adapter, then calls
 * syncPlanViewModel.requestSyncPlan, and that view model's observer passes the synced plans to
 * LocalNotificationsUtil. Ticking or unticking a plan row's checkbox sends the new tip state
 * through the view model.
 */
package com.pelnoro.healthy.healthy.usedrugnotify

import android.arch.lifecycle.Observer
import android.graphics.drawable.BitmapDrawable
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.elmetro.appframework.TrackInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.elmetro.appframework.util.SizeUtil
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager
import com.pelnoro.healthy.healthy.SyncPlanViewModel
import com.pelnoro.healthy.healthy.usedrugnotify.data.DependOnTimeData
import com.pelnoro.healthy.healthy.usedrugnotify.viewholder.DependOnTimeFragmentViewHolder
import com.pelnoro.healthy.healthy.usedrugnotify.viewholder.NoRemindViewHolder
import com.pelnoro.healthy.healthy.usedrugnotify.viewholder.SeniorRemindButtonViewHolder
import com.pelnoro.healthy.util.LocalNotificationsUtil
import com.pelnoro.healthy.widget.CustomToast
import kotlinx.android.synthetic.main.activity_remind_home.*

@TrackInject("app_drugbox_medication_remind")
@LayoutInject(R.layout.activity_remind_home)
class RemindHomeActivity : BaseActivity<RemindHomeViewModel>() {

    // Attached to the RecyclerView; each data update calls resetDataList on it with dataList.
    var adapter: RemindHomeAdapter? = null

    // Rows for the adapter, cleared and rebuilt on each main-data emission, so it holds either one
    // type-1 row per plan or a single type-0 row.
    var dataList: MutableList<BaseMultiData<*>>? = null

    // Holds the checkbox tapped most recently in a plan row and is overwritten on each tip-status
    // click.
    var cb_tip_status: CheckBox? = null

    private var chooseRemindPopupWindow: PopupWindow? = null

    // Used both to observe synced plans and as an argument to requestUpdatePlanTipState; every use
    // is null-safe.
    var syncPlanViewModel: SyncPlanViewModel? = null

    // Maps the BaseMultiData type codes used here to view holders: 0 is the empty-state row, 1 a
    // time-based plan row and 2 the senior-reminder button row, while any other code gives null.
    inner class RemindHomeViewType: IViewHolderType{
        override fun getViewHolderClass(type: Int): Class<out MixViewHolder<*>>? {
            return when (type){
                0 -> NoRemindViewHolder::class.java
                1 -> DependOnTimeFragmentViewHolder::class.java
                2 -> SeniorRemindButtonViewHolder::class.java
                else -> null
            }
        }
    }

    override fun initViews() {
        super.initViews()
        newLoadingDialog("加载中")
        initPopupWindow()
        btn_top_bar_right?.visibility = View.VISIBLE

        btn_top_bar_second_right?.setImageDrawable(resources.getDrawable(R.mipmap.remind_senior_icon))
        btn_top_bar_right?.setImageDrawable(resources.getDrawable(R.mipmap.remind_history_icon))
        // 12.5 dp in pixels becomes the top, bottom and right padding of the right button; the
        // second button gets only vertical padding, so no gap is added between the two icons.
        val dp20 = SizeUtil.dipToPx(this,12.5f)
        btn_top_bar_right?.setPadding(0, dp20, dp20, dp20)
        btn_top_bar_second_right?.setPadding(0, dp20, 0, dp20)

        btn_top_bar_right?.setOnClickListener {
            ARouter.getInstance().build("/Remind/Record").navigation()
        }

        btn_top_bar_second_right?.setOnClickListener {
            ARouter.getInstance().build("/Remind/Set").navigation()
        }

        dataList = ArrayList<BaseMultiData<*>>()
        // The adapter gets the same list object that the observer later clears and refills.
        adapter = RemindHomeAdapter(recyclerView!!, RemindHomeViewType())
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        adapter?.resetDataList(dataList)
        adapter?.setDataClickListener(itemClickListener)
        // First fetch; onResume repeats it, so plans are loaded on creation and again whenever the
        // screen comes back from the record, set or add screens.
        viewModel?.requestTimePlanData()
    }

    override fun initViewObservers() {
        // The Bluetooth prompt is hidden only when the drug box reports a connection; null or
        // disconnected state shows it.
        DrugBoxDeviceManager.getInstance().drugBoxLiveData.observe(this, Observer {
            if (it != null && it!!.isConnect){
                bluetoothLayout.visibility = View.GONE
            }else{
                bluetoothLayout.visibility = View.VISIBLE
            }
        })
        // Whenever synced plan data arrives, local notifications are set from it.
        syncPlanViewModel?.observerMainData(this, Observer {
            if (it != null) {
                LocalNotificationsUtil.SetLocalNotification(this, it)

            }
        })
        // Rebuilds the list from scratch: a response with three plans gives three type-1 rows and
        // shows the divider and settings button, while null or an empty planList gives one type-0
        // row and hides both.
        viewModel?.observerMainData(this, Observer {
            dataList?.clear()
            if (it != null){
                if (it!!.planList.size>0){
                    lineLayout?.visibility = View.VISIBLE

                    btn_top_bar_second_right?.visibility = View.VISIBLE
                    for (i in 0.. it!!.planList.size-1){
                        dataList?.add(BaseMultiData(it!!.planList[i],1))
                    }
                }else{
                    lineLayout?.visibility = View.GONE
                    btn_top_bar_second_right?.visibility = View.GONE
                    dataList?.add(BaseMultiData(null,0))
                }
            }else{
                lineLayout?.visibility = View.GONE
                btn_top_bar_second_right?.visibility = View.GONE
                dataList?.add(BaseMultiData(null,0))
            }
            adapter?.resetDataList(dataList)

            //更新本地提醒
            syncPlanViewModel?.requestSyncPlan()
        })

        viewModel?.observerErrorMsg(this, Observer {
            if (it != null)
                CustomToast.showToast(this,it.toString())
        })
    }

    // Ignores every message.
    override fun handleMessage(msg: Message) {
    }

    // Fetches again each time the screen returns to the foreground, so changes made on other
    // screens appear.
    override fun onResume() {
        super.onResume()
        viewModel?.requestTimePlanData()
    }

    private fun initPopupWindow() {
        val view = LayoutInflater.from(HealthyApplication.get()).inflate(R.layout.dialog_choose_add_type, null, false)
        //设置PopupWindow的大小为手机屏幕大小
        chooseRemindPopupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A background drawable together with isOutsideTouchable lets a touch outside the popup
        // dismiss it.
        chooseRemindPopupWindow?.setBackgroundDrawable(BitmapDrawable())
        chooseRemindPopupWindow?.isOutsideTouchable = true
        chooseRemindPopupWindow?.isTouchable = true

        // The popup covers the whole screen, so pup_outside_view acts as the area outside the
        // sheet; tapping it dismisses the popup like cancelTv does.
        val view2 = view.findViewById<View>(R.id.pup_outside_view)
        val cancelTv = view.findViewById<TextView>(R.id.cancelTv)
        val addByDrugBtn = view.findViewById<RelativeLayout>(R.id.addByDrugBtn)
        val addByTimeBtn = view.findViewById<RelativeLayout>(R.id.addByTimeBtn)
        // Each add option navigates first and then dismisses, so the popup is gone when the user
        // returns.
        addByDrugBtn.setOnClickListener {
            ARouter.getInstance().build("/Remind/AddByDrug").navigation()
            chooseRemindPopupWindow?.dismiss()
        }
        addByTimeBtn.setOnClickListener {
            ARouter.getInstance().build("/Remind/AddByTime").navigation()
            chooseRemindPopupWindow?.dismiss()
        }
        cancelTv.setOnClickListener {
            chooseRemindPopupWindow?.dismiss()
        }
        view2.setOnClickListener {
            chooseRemindPopupWindow?.dismiss()
        }
    }

    @OnClick(R.id.addNewRemindBtn)
    fun addNewRemind(){
        try {
            if (chooseRemindPopupWindow != null) {
                // The first child of the content frame is the anchor; with Gravity.BOTTOM the
                // popup is placed at the bottom of the window and the anchor only supplies the
                // window.
                val rootView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
                chooseRemindPopupWindow!!.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
            }
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
    }

    /* MARK 点击事件 */
    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        // Only plan rows (type 1) react, and only to their checkbox: checked sends tip state 1 and
        // unchecked sends 0, keyed by the plan's tipTime with an empty first argument, and
        // syncPlanViewModel is passed along.
        override fun onDataClick(v: View?, data: BaseMultiData<*>?) {
            if (data?.type == 1){
                // The cast relies on type-1 rows always carrying DependOnTimeData, as the
                // main-data observer builds them.
                val mdata = data?.data as DependOnTimeData
                when(v?.id){
                    R.id.cb_tip_status -> {//推送状态
                        cb_tip_status = v as CheckBox
                        if (cb_tip_status!!.isChecked){
                            viewModel?.requestUpdatePlanTipState("",mdata.tipTime,1,syncPlanViewModel)
                        }else{
                            viewModel?.requestUpdatePlanTipState("",mdata.tipTime,0,syncPlanViewModel)
                        }
                    }
                }
            }
        }
    }
}
