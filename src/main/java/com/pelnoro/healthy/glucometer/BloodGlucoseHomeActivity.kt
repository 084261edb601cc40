/*
 * Shows the glucometer home screen as a list built from the view model's main data: a head row,
 * then either a chart row or an empty row, then a bottom row, each mapped to a view holder by its
 * type number. Each resume asks the view model for data using the bound device's id and product
 * code, and the observer replaces the whole list when the data arrives. Clicks inside rows come
 * back through one listener, which routes by row type and clicked view id to other screens or to a
 * connect-fail dialog. A shared error-token flag shows or dismisses a blocking dialog, and
 * onDestroy disconnects the device.
 */
package com.pelnoro.healthy.glucometer

import android.content.Intent
import android.os.Message
import android.support.v7.widget.LinearLayoutManager

import anet.channel.util.Utils

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.glucometer.util.BloodGlucoseUtil
import com.pelnoro.healthy.glucometer.viewholder.BloodGlucoseBottomViewHolder
import com.pelnoro.healthy.glucometer.viewholder.BloodGlucoseEmptyViewHolder
import com.pelnoro.healthy.glucometer.viewholder.BloodGlucoseHeadViewHolder
import com.pelnoro.healthy.glucometer.viewholder.BloodGlucoseHomeChartViewHolder
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
import com.pelnoro.healthy.hwcenter.widget.SinoConnectFailDialog
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.util.ActivityCollector
import com.pelnoro.healthy.widget.CustomDialogPurpleText
import com.pelnoro.healthy.widget.CustomToast
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog

import kotlinx.android.synthetic.main.activity_blood_glucose_home.*

@LayoutInject(R.layout.activity_blood_glucose_home)
class BloodGlucoseHomeActivity : BaseActivity<BloodGlucoseHomeViewModel>() {

    @JvmField
    @Autowired
    var bindDeviceData: BindDeviceData? = null

    // When true, the activity registers with ActivityCollector in initViews and unregisters in
    // onDestroy, and the flag is forwarded to the device detail screen.
    @JvmField
    @Autowired(name = "closeActivityFlag", required = false)
    var needClose = false


    private var adapter: BloodGlucoseHomeAdapter? = null

    // Reused across updates: it is cleared and refilled with exactly three rows on every main-data
    // change, then handed to the adapter.
    var dataList: MutableList<BaseMultiData<*>>? = ArrayList()

    override fun initIntent(intent: Intent) {
        super.initIntent(intent)
        // Gives the view model the same device reference that this activity passes on to other
        // screens.
        viewModel?.bindDeviceData = bindDeviceData
    }

    // A single instance is reused for every error-token change, and initViews makes it
    // non-cancelable.
    var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = ErrorTokenNotifyDialog()

    override fun initViews() {
        super.initViews()
        if (needClose) {
            ActivityCollector.addActivity(this)
        }

        errorTokenNotifyDialog!!.isCancelable = false

        settingBtn.setOnClickListener {
            ARouter.getInstance().build("/Devices/Glucometer/DeviceDetail")
               .withSerializable("bindDeviceData", bindDeviceData)
               .withBoolean("closeActivityFlag", needClose)
               .navigation()
        }

        helpBtn.setOnClickListener {
            ARouter.getInstance().build("/Devices/Glucometer/Guide").navigation()
        }

        // With no item animator, whole-list resets redraw without change animations.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(Utils.context)
        adapter = BloodGlucoseHomeAdapter(recyclerView, BloodGlucoseViewType())
        adapter?.setObserveDataOwner(this)
        adapter?.setViewModelProvider(this.mViewModelProvider)
        adapter?.setDataClickListener(itemClickListener)

        // The stored flag defaults to true, so the scheme prompt appears until the flag is stored
        // as false below.
        val firstInto = BloodGlucoseUtil.getParam(HealthyApplication.get(), "first", true) as Boolean

        if (firstInto) {
            val dialog = CustomDialogPurpleText(this@BloodGlucoseHomeActivity)
            dialog.setPositive("设置方案").setNegtive("暂时不用")
                .setTitle("您需要设置血糖测量方案吗？")
                .setOnBtnClickListener(object : CustomDialogPurpleText.OnBtnClickListener {
                    override fun onPositiveClick() {
                        dialog.dismiss()
                        ARouter.getInstance().build("/Devices/Glucometer/DetectionScheme")
                            .navigation()
                    }

                    override fun onNegtiveClick() {
                        dialog.dismiss()
                    }
                }).show()
            // The flag is written right after the dialog is shown, so the prompt does not return
            // even if neither button is pressed.
            BloodGlucoseUtil.setParam(HealthyApplication.get(), "first", false)
        }
    }

    override fun initViewObservers() {
        // A true value shows the dialog unless it is already showing; null or false dismisses it
        // if it is showing, and any dismiss exception is printed rather than thrown.
        UserDataManager.get().errorTokenLiveData.observe(this, android.arch.lifecycle.Observer {
                errorToken ->
            if (errorToken != null && errorToken) {
                if (!errorTokenNotifyDialog!!.isShowing) {
                    errorTokenNotifyDialog?.show(supportFragmentManager, "ErrorToken")
                }
            } else {
                if (errorTokenNotifyDialog != null && errorTokenNotifyDialog!!.isShowing) {
                    try {
                        errorTokenNotifyDialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })
        viewModel?.observerErrorMsg(this, android.arch.lifecycle.Observer {
                t -> t?.let { CustomToast.showToast(applicationContext, it) }
        })
        viewModel?.observerMainData(this, android.arch.lifecycle.Observer {
                data ->
            data?.let {
                dataList?.clear()

                // The rows are type 1 with lastOne, then type 3 when lastDay has entries or type 2
                // otherwise, then type 4; for example, an empty lastDay gives types 1, 2 and 4.
                dataList?.add(BaseMultiData(it.lastOne, 1))
                if (it.lastDay != null && it.lastDay!!.size > 0) {
                    dataList?.add(BaseMultiData(it.lastDay, 3))
                } else {
                    dataList?.add(BaseMultiData("", 2))
                }
                dataList?.add(BaseMultiData("", 4))

                adapter?.resetDataList(dataList)
            }
        })
    }

    // Routes clicks by row type, using the same numbers as dataList and BloodGlucoseViewType; type
    // 3 has no branch, so its clicks do nothing.
    private val itemClickListener = IDataClickListener<BaseMultiData<*>> { v, p ->
        when (p?.type) {
            1 -> {
                // The head's report button and its empty-layout report button both open the report
                // with the bound device.
                if ((v != null && v.id == R.id.reportBtn) || (v != null && v.id == R.id.emptyLayoutReportBtn)) {
                    ARouter.getInstance().build("/Devices/Glucometer/DetectionReport")
                        .withSerializable("bindDeviceData", bindDeviceData)
                        .navigation()
                } else if (v != null && v.id == R.id.deviceIcon) {
                    // The dialog appears only when connected is exactly false; a null view model
                    // shows nothing.
                    if (viewModel?.connected == false) {
                        val dialog = SinoConnectFailDialog()
                        dialog.show(supportFragmentManager, "")
                    }
                }
            }

            2 -> {
                if (v != null && v.id == R.id.helpTv) {
                    ARouter.getInstance().build("/Devices/Glucometer/Guide").navigation()
                }
            }

            4 -> {
                if (v != null && v.id == R.id.bloodGlucoseDataBg) {
                    ARouter.getInstance().build("/Devices/Glucometer/Record").navigation()
                } else if (v != null && v.id == R.id.planBg) {
                    ARouter.getInstance().build("/Devices/Glucometer/DetectionScheme").navigation()
                }
            }
        }
    }

    // Disconnects before super.onDestroy, and unregisters only if initViews registered this
    // activity.
    override fun onDestroy() {
        viewModel?.disConnectDevice()
        if (needClose) {
            ActivityCollector.removeActivity(this)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from screens opened here, so the data is
        // re-requested each time; a null device, id or product code throws NullPointerException.
        viewModel?.requestBloodGlucoseHomeData(bindDeviceData?.deviceId!!, bindDeviceData?.productCode!!)
    }

    override fun handleMessage(msg: Message) {

    }

    // Bound through the framework's OnClick annotation rather than through a listener set in
    // initViews.
    @OnClick(R.id.addDataBtn)
    fun inputDataClick() {
        ARouter.getInstance().build("/Devices/Glucometer/DataInput")
            .withSerializable("bindDeviceData", bindDeviceData)
            .navigation()
    }

    // Maps type numbers 1 to 4 to the head, empty, chart and bottom holders; any other number
    // returns null.
    class BloodGlucoseViewType : IViewHolderType {
        override fun getViewHolderClass(viewType: Int): Class<out BaseViewHolder<*>>? {
            var aClass: Class<out BaseViewHolder<*>>? = null
            when (viewType) {
                1 -> aClass = BloodGlucoseHeadViewHolder::class.java
                2 -> aClass = BloodGlucoseEmptyViewHolder::class.java
                3 -> aClass = BloodGlucoseHomeChartViewHolder::class.java
                4 -> aClass = BloodGlucoseBottomViewHolder::class.java

            }
            return aClass
        }
    }
}
