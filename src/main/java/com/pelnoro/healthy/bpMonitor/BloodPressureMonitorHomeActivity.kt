/*
 * Shows a blood pressure device's latest readings in a RecyclerView and sends the user to the
 * sync, upload, report, settings and guide screens. initViews registers with OMRONLib, builds the
 * adapter and wires the buttons. initViewObservers then turns view-model LiveData into list rows,
 * enabled flags and dialogs. onResume asks the view model for the latest data of bindDeviceData's
 * deviceId, so bindDeviceData must be set before the activity resumes. The guide screen started
 * with request code 1 answers through onActivityResult, which starts a device read for model U32J.
 */
package com.pelnoro.healthy.bpMonitor

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.omron.lib.OMRONLib
import com.omron.lib.device.DeviceType
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.bpMonitor.viewholder.GetBPDataChartViewHolder
import com.pelnoro.healthy.bpMonitor.viewholder.GetBPDataEmptyViewHolder
import com.pelnoro.healthy.bpMonitor.viewholder.GetBPDataHeadViewHolder
import com.pelnoro.healthy.bpMonitor.viewholder.GetBPDataLegendViewHolder
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
import com.pelnoro.healthy.hwcenter.widget.SyncDataDialog
import com.pelnoro.healthy.hwcenter.widget.SyncDataFailDialog
import com.pelnoro.healthy.hwcenter.widget.SyncDataSuccessDialog
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.util.ActivityCollector
import com.pelnoro.healthy.widget.CustomToast
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog
import kotlinx.android.synthetic.main.activity_get_bp_data.*

@LayoutInject(R.layout.activity_get_bp_data)
class BloodPressureMonitorHomeActivity : BaseActivity<GetBPMDataViewModel>() {

    // Rows handed to the adapter, rebuilt from scratch on each data update; the int in each
    // BaseMultiData is the view-holder type that GetBPMDataViewType resolves.
    private var dataList: MutableList<BaseMultiData<*>> = mutableListOf()

    private var adapter: GetBPMdataAdapter? = null

    // Each sync dialog field is replaced by a fresh instance when shown and set to null once
    // dismissed, so these first instances serve only until the first show.
    var syncDataDialog: SyncDataDialog? = SyncDataDialog()
    var syncDataSuccessDialog: SyncDataSuccessDialog? = SyncDataSuccessDialog()
    var syncDataFailedDialog: SyncDataFailDialog? = SyncDataFailDialog()

    // Shown while errorTokenLiveData is true; initViews makes it non-cancelable so it stays until
    // the flag clears.
    var errorTokenNotifyDialog : ErrorTokenNotifyDialog? = ErrorTokenNotifyDialog()

    // Filled from the "bindDeviceData" intent extra by the Autowired injector; its deviceId,
    // macAddress, productCode and productModel drive data requests and the U32J sync.
    @JvmField
    var bindDeviceData: BindDeviceData? = null

    // When true, the activity stays registered with ActivityCollector for its lifetime, and the
    // flag is passed on to the device detail screen as closeActivityFlag.
    @JvmField
    var needClose: Boolean = false

    // Source of the three sync dialog flags and of device reads; every use goes through ?., so
    // nothing happens while it is null.
    var omronBleViewModel : OmronBleViewModel? = null

    override fun initViews() {
        super.initViews()
        if (needClose) {
            ActivityCollector.addActivity(this)
        }
        errorTokenNotifyDialog!!.setCancelable(false)

        // If OMRONLib rejects the registration, the user sees a toast and the activity is
        // finished.
        if (!OMRONLib.getInstance().registerApp("YOUR_OMRON_APP_KEY", this)) {
            CustomToast.showToast(applicationContext, "欧姆龙SDK初始化失败")
            finish()
        }

        newLoadingDialog("加载中")

        // Without an item animator, resetDataList swaps rows with no change animations.
        recyclerView.itemAnimator = null

        recyclerView.layoutManager = LinearLayoutManager(this)

        // Clicks on rows inside the adapter reach itemClickListener.
        adapter = GetBPMdataAdapter(recyclerView, GetBPMDataViewType()).also {
            it.setDataClickListener(itemClickListener)
        }

        // Non-cancelable, so back presses and outside taps cannot dismiss the sync dialogs; only
        // the flag observers hide them.
        syncDataDialog!!.setCancelable(false)
        syncDataSuccessDialog!!.setCancelable(false)
        syncDataFailedDialog!!.setCancelable(false)

        // Forwards the bound device and needClose so the detail screen keeps the same
        // ActivityCollector behaviour.
        settingBtn.setOnClickListener {
            ARouter.getInstance().build("/Devices/Omron/DeviceDetail")
                    .withSerializable("bindDeviceData", bindDeviceData)
                    .withBoolean("closeActivityFlag", needClose)
                    .navigation()
        }

        helpBtn.setOnClickListener {
            ARouter.getInstance().build("/Devices/GetBloodPressureDataGuide")
                    .withBoolean("justGuide", true).navigation()
        }

    }

    override fun initViewObservers() {

        // A true flag shows the token-error dialog, and false or null dismisses it; the isShowing
        // checks avoid a double show and a dismiss of a hidden dialog.
        UserDataManager.get().errorTokenLiveData.observe(this, Observer<Boolean> {
            if (it != null && it) {
                if (!errorTokenNotifyDialog!!.isShowing){
                    errorTokenNotifyDialog?.show(supportFragmentManager,"ErrorToken")
                }
            } else if (errorTokenNotifyDialog != null) {
                if (errorTokenNotifyDialog!!.isShowing) {
                    try {
                        errorTokenNotifyDialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

        // An empty body replaces the list with a header row holding null plus an empty-state row
        // (type 3); a non-empty body changes nothing here.
        viewModel?.observerMainData(this, Observer {
            if (it != null) {
                if (it.body!!.size == 0) {
                    dataList.clear()
                    dataList.add(BaseMultiData(null, 1))
                    dataList.add(BaseMultiData("", 3))
                    adapter?.resetDataList(dataList)
                }
            }
        })

        // Each page update rebuilds three rows: the header (1) and the chart (2), both holding the
        // page, then the legend (5). For a null page the list is not cleared but is still reset
        // with its previous rows.
        viewModel?.getPageData()?.observe(this, Observer {
            if (it != null) {
                dataList.clear()

                dataList.add(BaseMultiData(it, 1))
                dataList.add(BaseMultiData(it, 2))
                dataList.add(BaseMultiData("", 5))

                // A value of 0 disables the matching indicator view and any other value enables
                // it; for example, errorAction 2 enables moveTv and 0 disables it.
                moveTv.isEnabled = it.data.errorAction!!.toInt() != 0
                tightTv.isEnabled = it.data.armAction!!.toInt() != 0
                ruleTv.isEnabled = it.data.irregularPulse!!.toInt() != 0

            }
            adapter?.resetDataList(dataList)
        })

        // true shows a newly created dialog, false hides it, and null is ignored; the success and
        // failure flags below follow the same pattern.
        omronBleViewModel?.getSyncDialogFlagLiveData()?.observe(this, Observer {
            if (it != null) {
                if (it) {
                    showSyncDataDialog()
                } else {
                    hideSyncDataDialog()
                }

            }
        })

        omronBleViewModel?.getSyncSuccessDialogFlagLiveData()?.observe(this, Observer {
            if (it != null) {
                if (it) {
                    showSyncSuccessDialog()
                } else {
                    hideSyncSuccessDialog()
                }
            }
        })

        omronBleViewModel?.getSyncFailedDialogFlagLiveData()?.observe(this, Observer {
            if (it != null) {
                if (it) {
                    showSyncFailDialog()
                } else {
                    hideSyncFailDialog()
                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the guide opened by syncData; a "got" extra of true starts a sync,
        // which first shows the sync dialog.
        if (requestCode == 1){
            if (data != null) {
                if(data.getBooleanExtra("got",false)){
                    omronBleViewModel?.showSyncDialog()
                    // Only model U32J is read, using the bound device's id, MAC address and
                    // product code; any other model only shows a toast.
                    if(bindDeviceData?.productModel == "U32J"){
                        omronBleViewModel?.getDeviceData(DeviceType.U32J, bindDeviceData?.deviceId!!, bindDeviceData?.macAddress!!, bindDeviceData?.productCode!!)
                    }else{
                        CustomToast.showToast(this, "请确认设备型号")
                    }
                }
            }
        }
    }


    // Stops any OMRONLib scan before teardown and removes the activity from ActivityCollector when
    // initViews added it.
    override fun onDestroy() {
        if (OMRONLib.getInstance() != null) {
            OMRONLib.getInstance().StopScan()
        }
        if (needClose) {
            ActivityCollector.removeActivity(this)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, including after the screens it opens, so the latest
        // data is requested again; requires bindDeviceData with a deviceId.
        viewModel?.requestLastData(bindDeviceData?.deviceId!!)
    }


    @OnClick(R.id.syncDataBtn)
    fun syncData() {
        // Started for result with request code 1, which onActivityResult handles.
        ARouter.getInstance().build("/Devices/GetBloodPressureDataGuide").navigation(this,1)
    }

    @OnClick(R.id.menstrualBtn)
    fun postData() {
        ARouter.getInstance().build("/Devices/UploadBloodPressure")
                .withSerializable("bindDeviceData", bindDeviceData)
                .navigation()
    }


    private fun showSyncDataDialog() {
        // Builds a new instance on every show, so a dialog nulled by an earlier hide is never
        // reused.
        syncDataDialog = SyncDataDialog()
        syncDataDialog?.setCancelable(false)
        syncDataDialog?.show(supportFragmentManager, "syncDataDialog")
    }

    private fun hideSyncDataDialog() {
        // Only a dialog that is still showing is dismissed and dropped; dismissAllowingStateLoss
        // lets this run even after the activity's state has been saved.
        if (null != syncDataDialog) {
            if (syncDataDialog!!.isShowing) {
                syncDataDialog!!.dismissAllowingStateLoss()
                syncDataDialog = null
            }
        }
    }

    private fun showSyncSuccessDialog() {
        syncDataSuccessDialog = SyncDataSuccessDialog()
        syncDataSuccessDialog?.setCancelable(false)
        syncDataSuccessDialog?.show(supportFragmentManager, "syncDataSuccessDialog")
    }

    private fun hideSyncSuccessDialog() {
        if (null != syncDataSuccessDialog) {
            if (syncDataSuccessDialog!!.isShowing) {
                syncDataSuccessDialog!!.dismissAllowingStateLoss()
                syncDataSuccessDialog = null
            }
        }
    }

    private fun showSyncFailDialog() {
        syncDataFailedDialog = SyncDataFailDialog()
        syncDataFailedDialog?.setCancelable(false)
        syncDataFailedDialog?.show(supportFragmentManager, "syncDataFailedDialog")
    }

    private fun hideSyncFailDialog() {
        if (null != syncDataFailedDialog) {
            if (syncDataFailedDialog!!.isShowing) {
                syncDataFailedDialog!!.dismissAllowingStateLoss()
                syncDataFailedDialog = null
            }
        }
    }

    // The header's left and right buttons page the view model backward and forward, and its report
    // button opens the report screen for the bound device.
    private val itemClickListener =
        object : IDataClickListener<BaseMultiData<*>> {
            override fun onDataClick(v: View?, multiData: BaseMultiData<*>?) {

                val type = multiData?.type
                val viewId = v?.id

                // Only the header item (type 1) carries clickable buttons
                if (type != null && type == 1) {
                    when (viewId) {
                        R.id.leftBtn -> {
                            viewModel?.getPreData()
                        }
                        R.id.rightBtn -> { viewModel?.getNextData()
                        }
                        R.id.reportBtn -> {
                            ARouter.getInstance().build("/Devices/GetBloodPressureReport")
                                    .withSerializable("bindDeviceData", bindDeviceData)
                                    .navigation()
                        }
                        else -> {
                        }
                    }
                }
            }
        }


    // Overrides BaseActivity's message handling with a no-op.
    override fun handleMessage(msg: Message) {}


    // Maps the row types used in dataList to view holders; any other type, such as 4, gets null.
    class GetBPMDataViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out BaseViewHolder<out Any>>? {
            return when (type) {
                1 -> {
                    GetBPDataHeadViewHolder::class.java
                }
                2 -> {
                    GetBPDataChartViewHolder::class.java
                }
                3 -> {
                    GetBPDataEmptyViewHolder::class.java
                }
                5 -> {
                    GetBPDataLegendViewHolder::class.java
                }
                else -> {
                    null
                }
            }
        }
    }

}
