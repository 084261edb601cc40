/*
 * Shows an iGuard device's home data as a multi-type RecyclerView list. initViews hands
 * bindDeviceData to the view model, seeds dataList with placeholder rows and requests data. The
 * main-data observer rebuilds that same list from each response and resets the adapter. A shared
 * error-token LiveData shows or hides a non-cancelable dialog, and view-model error messages
 * become toasts. When needClose is set, the activity registers with ActivityCollector in initViews
 * and unregisters in onDestroy, after disconnecting the view model.
 */
package com.pelnoro.healthy.hwcenter.iguard

import android.arch.lifecycle.Observer
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import anet.channel.util.Utils

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
import com.pelnoro.healthy.hwcenter.iguard.data.ReportLinkData
import com.pelnoro.healthy.hwcenter.iguard.data.RespondIGuardHomeData
import com.pelnoro.healthy.hwcenter.iguard.data.YesterdayData
import com.pelnoro.healthy.hwcenter.iguard.viewholder.IGuardDataHomeConditionNoneViewHolder
import com.pelnoro.healthy.hwcenter.iguard.viewholder.IGuardDataHomeConditionViewHolder
import com.pelnoro.healthy.hwcenter.iguard.viewholder.IGuardDataHomeDeviceStateViewHolder
import com.pelnoro.healthy.hwcenter.iguard.viewholder.IGuardDataHomeHeadViewHolder
import com.pelnoro.healthy.hwcenter.iguard.viewholder.IGuardDataHomeSleepReportViewHolder
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.util.ActivityCollector
import com.pelnoro.healthy.widget.CustomToast
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog

@LayoutInject(R.layout.activity_i_guard_data_home)
class IGuardDataHomeActivity : BaseActivity<IGuardDataHomeViewModel>() {
    /**
     * Assigned by the injector from the "bindDeviceData" extra, then copied to the view model and
     * forwarded to the detail screen.
     */
    @JvmField
    var bindDeviceData: BindDeviceData? = null

    /**
     * From the "closeActivityFlag" extra, false when absent; it decides ActivityCollector
     * registration and is passed on by the settings button.
     */
    @JvmField
    var needClose = false

    private var adapter: IGuardDataHomeAdapter? = null

    /**
     * The same list instance is handed to the adapter and later cleared and refilled, so rows
     * always follow the order head, condition, device state, report.
     */
    var dataList: MutableList<BaseMultiData<*>>? = mutableListOf()

    /**
     * Maps row type to view holder; types 2 and 3 are the filled and empty condition rows chosen
     * by the main-data observer, and any other type gets null.
     */
    class IGuardDataHomeViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out BaseViewHolder<*>>? {
            return when (type) {
                1    -> IGuardDataHomeHeadViewHolder::class.java
                2    -> IGuardDataHomeConditionViewHolder::class.java
                3    -> IGuardDataHomeConditionNoneViewHolder::class.java
                4    -> IGuardDataHomeDeviceStateViewHolder::class.java
                5    -> IGuardDataHomeSleepReportViewHolder::class.java
                else -> null
            }
        }
    }
    var iGuardDataHomeActivity: IGuardDataHomeActivity? = null
    /**
     * Created eagerly and never reassigned here, which the later !! accesses rely on.
     */
    var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = ErrorTokenNotifyDialog()
    override fun initViews() {
        super.initViews()
        if (needClose) {
            ActivityCollector.addActivity(this)
        }
        // The user cannot dismiss it; it hides only when the error-token value turns null or
        // false.
        errorTokenNotifyDialog!!.setCancelable(false)
        iGuardDataHomeActivity = this
        viewModel?.apply {
            this.bindDeviceData = this@IGuardDataHomeActivity.bindDeviceData
        }
        // Forwards both the device and needClose, unlike the stateTv click, which omits
        // closeActivityFlag.
        findViewById<TextView>(R.id.settingBtn).setOnClickListener {
            ARouter.getInstance().build("/Devices/IGuard/DeviceDetail")
                    .withSerializable("bindDeviceData", bindDeviceData)
                    .withBoolean("closeActivityFlag", needClose)
                    .navigation()
        }
        findViewById<RecyclerView>(R.id.recyclerView).setItemAnimator(null)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(Utils.context)
        adapter = IGuardDataHomeAdapter(findViewById<RecyclerView>(R.id.recyclerView), IGuardDataHomeViewType())
                .apply {
                    setObserveDataOwner(this@IGuardDataHomeActivity)
                    setViewModelProvider(mViewModelProvider)
                    setDataClickListener(itemClickListener)
                    // Placeholder rows with null data, so every section is laid out before the
                    // response; the condition slot starts as type 3, the empty variant.
                    dataList?.apply {
                        add(BaseMultiData<RespondIGuardHomeData>(null, 1))
                        add(BaseMultiData<YesterdayData>(null, 3))
                        add(BaseMultiData(null, 4))
                        add(BaseMultiData<ReportLinkData>(null, 5))
                    }
                    resetDataList(dataList)
                }

        // The result comes back through the observerMainData observer registered in
        // initViewObservers.
        viewModel.requestIGuardHomeData()
    }

    override fun initViewObservers() {
        UserDataManager.get().getErrorTokenLiveData().observe(this, Observer {
            // Null and false are both treated as a valid token.
            if (it == null || it == false) {
                if (errorTokenNotifyDialog != null && errorTokenNotifyDialog!!.isShowing) {
                    // A failing dismiss is only logged, so the observer callback does not throw.
                    try {
                        errorTokenNotifyDialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                // Guards against showing the same dialog fragment a second time under the
                // "ErrorToken" tag.
                if (!errorTokenNotifyDialog!!.isShowing) {
                    errorTokenNotifyDialog?.show(supportFragmentManager, "ErrorToken")
                }
            }
        })
        viewModel?.observerErrorMsg(this, Observer {
            it?.apply {
                CustomToast.showToast(this@IGuardDataHomeActivity, this)
            }
        })
        viewModel?.observerMainData(this, Observer<RespondIGuardHomeData> {
            //处理页面渲染
            it?.apply {
                dataList?.run {
                    // Cleared and refilled in place rather than replaced, keeping the list the
                    // adapter was given.
                    clear()
                    // The head row and the device-state row both take the response's status.
                    add(BaseMultiData<String>(it.status, 1))
                    // Any of rem, deepSleep or lightSleep being "" or "NAN" falls back to the
                    // empty row: e.g. rem "NAN" gives type 3, while three numeric strings give
                    // type 2 with the data. A null field matches neither string, so it counts as
                    // present.
                    if (it.yesterday == null ||
                            (it.yesterday?.rem == "" || it.yesterday?.rem == "NAN") ||
                            (it.yesterday?.deepSleep == "" || it.yesterday?.deepSleep == "NAN") ||
                            (it.yesterday?.lightSleep == "" || it.yesterday?.lightSleep == "NAN")) {
                        add(BaseMultiData<YesterdayData>(null, 3))
                    } else {
                        add(BaseMultiData<YesterdayData>(it.yesterday, 2))
                    }
                    add(BaseMultiData(it.status, 4))
                    add(BaseMultiData<ReportLinkData>(it.links, 5))
                }
                adapter?.resetDataList(dataList)
            }
        })
    }

    private val itemClickListener = IDataClickListener<BaseMultiData<*>> { v, dataBean ->
        when (dataBean?.getType()) {
            // Only device-state rows (type 4) react to clicks, and only on stateTv.
            4    -> {
                v?.apply {
                    when (id) {
                        R.id.stateTv -> {
                            // No closeActivityFlag is passed here, so the detail screen gets its
                            // own default.
                            ARouter.getInstance().build("/Devices/IGuard/DeviceDetail")
                                    .withSerializable("bindDeviceData", bindDeviceData)
                                    .navigation()
                        }
                    }
                }
            }
        }

    }

    override fun onDestroy() {
        // Disconnects before unregistering and before the base class tears down.
        viewModel.disconnect()
        if (needClose) {
            ActivityCollector.removeActivity(this)
        }
        super.onDestroy()
    }

    /**
     * Messages are ignored on this screen.
     */
    override fun handleMessage(msg: Message?) {

    }


}
