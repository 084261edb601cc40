/*
 * Shows a hardware-center home screen: a pull-to-refresh list whose rows are rebuilt from the view
 * model's main data into typed BaseMultiData entries and passed to HardwareCenterAdapter, which
 * picks a view holder for each type through HealthyViewType. Taps on rows come back through one
 * click listener that routes by row type and clicked view id, mostly to ARouter paths. When the
 * launching intent carries the guide flag, the end of the next refresh posts a delayed handler
 * message that highlights the newest device row with a GuideBuilder overlay. Other LiveData flags
 * show or hide a token-error dialog, a name-authentication dialog and a recycle-bin code dialog.
 */
package com.pelnoro.healthy.hwcenter

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.TrackInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.elmetro.appframework.util.SizeUtil
import com.elmetro.appframework.util.StatusBarUtil
import com.binioter.guideview.Component
import com.binioter.guideview.GuideBuilder
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.FullScreenActivity
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
import com.pelnoro.healthy.hwcenter.data.BindProductType
import com.pelnoro.healthy.hwcenter.data.RecommendDeviceData
import com.pelnoro.healthy.hwcenter.data.RecommendDeviceItemData
import com.pelnoro.healthy.hwcenter.viewholder.BannerViewHolder
import com.pelnoro.healthy.hwcenter.viewholder.DrugBoxViewHolder
import com.pelnoro.healthy.hwcenter.viewholder.IGuardViewHolder
import com.pelnoro.healthy.hwcenter.viewholder.OmronBpmViewHolder
import com.pelnoro.healthy.hwcenter.viewholder.RecommendDeviceViewHolder
import com.pelnoro.healthy.hwcenter.viewholder.RecycleBinViewHolder
import com.pelnoro.healthy.hwcenter.viewholder.ShortcutsViewHolder
import com.pelnoro.healthy.hwcenter.viewholder.SinoBgmAnWenPluseAirViewHolder
import com.pelnoro.healthy.hwcenter.viewholder.TitleBarViewHolder
import com.pelnoro.healthy.hwcenter.widget.AuthenticationDialog
import com.pelnoro.healthy.hwcenter.widget.RecycleBinCodeDialog
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.CustomDialog
import com.pelnoro.healthy.widget.CustomToast
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog

import java.io.Serializable
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_hardware_center.*

import org.json.JSONObject

/**
 * Description : [硬件中心]
 */

@LayoutInject(R.layout.activity_hardware_center)
@TrackInject("app_hardware_mainpage")
class HardwareCenterActivity : FullScreenActivity<HardwareCenterViewModel>() {

    /**
     * Declared as List but always holds an ArrayList; the observers cast it to ArrayList to mutate
     * it in place, so assigning any other List implementation would make those casts throw.
     */
    private var dataList: List<BaseMultiData<*>> = ArrayList()
    private var hardwareCenterAdapter: HardwareCenterAdapter? = null

    /**
     * Count of device rows in the latest list, with the recycle-bin row counted as 1. Two rows
     * (shortcuts and title) come before the devices, so the last device row sits at list index
     * deviceNumber + 1.
     */
    var deviceNumber: Int = 0
    /**
     * Set from the intent's "guide" extra and reset to false when a refresh finishes, so the
     * highlight is scheduled once per intent.
     */
    var guide: Boolean = false
    /**
     * Set from the intent's "name" extra and shown in the guide text; cleared once the guide is
     * shown.
     */
    var newDeviceName: String? = null
    var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = null

    /**
     * Replaced with a fresh instance on each show and nulled on hide, so this initial instance
     * only receives the cancelable setting.
     */
    private var recycleCode: RecycleBinCodeDialog? = RecycleBinCodeDialog()
    var nameAuthenticationDialog: AuthenticationDialog? = AuthenticationDialog()
    /**
     * Stays true until the first main data arrives; onResume uses it to skip reloading before the
     * initial autoRefresh has delivered.
     */
    var isFirst: Boolean? = true

    /**
     * Handles only what == 1, which the refresh-finished observer sends one second after the list
     * is rebuilt. The post defers the guide until the RecyclerView's pending layout has run.
     * Example: recycle bin, drug box and one blood-pressure monitor give deviceNumber 3, so child
     * index 4 is the monitor row; 4 is even, so the left-side component is used.
     */
    override  fun handleMessage(msg: Message?) {
        if (msg?.what == 1) {
            // Read before the post, so the child comes from the layout as it is when the message
            // arrives.
            val childView = recyclerView!!.getChildAt(deviceNumber + 1)
            recyclerView?.post {
                if (newDeviceName != null) {
                    // The drug-box row is always the fourth row (shortcuts, title, recycle bin,
                    // drug box), hence the fixed child 3 and the right-side component.
                    if (newDeviceName == "药盒") {
                        showGuideView(recyclerView!!.getChildAt(3), newDeviceName!!, false)
                    } else {
                        // The parity of the row index chooses the side: odd indexes get the
                        // right-side layout and even indexes the left-side layout.
                        if ((deviceNumber + 1) % 2 == 1) {
                            showGuideView(childView, newDeviceName!!, false)
                        } else {
                            showGuideView(childView, newDeviceName!!, true)
                        }
                    }

                    newDeviceName = null
                }
            }
        }
    }

    /**
     * Stores the new intent so getNewIntent reads its extras instead of those of the original
     * launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        getNewIntent()
    }

    override fun initViews() {

        super.initViews()

        // Runs first so guide and newDeviceName are set before any refresh result arrives.
        getNewIntent()

        errorTokenNotifyDialog = ErrorTokenNotifyDialog()
        // Not cancelable, so back or an outside touch cannot close it; only the token observer
        // dismisses it.
        errorTokenNotifyDialog!!.isCancelable = false

        nameAuthenticationDialog?.isCancelable = false
        recycleCode?.isCancelable = false

        // Sizes the placeholder view to the status bar height so that content starts below the
        // status bar.
        statusBarHolder.layoutParams.height = StatusBarUtil.getStatusBarHeight(this)
        statusBarHolder.setBackgroundColor(resources.getColor(R.color.green))

        refreshLayout.setEnableLoadMore(false)

        // Without an item animator, the whole-list resets done on each refresh appear without item
        // animations.
        recyclerView.itemAnimator = null

        hardwareCenterAdapter = HardwareCenterAdapter(recyclerView, HealthyViewType())

        hardwareCenterAdapter?.setViewModelProvider(mViewModelProvider)
        hardwareCenterAdapter?.setDataClickListener(itemClickListener)

        // Every pull and every autoRefresh requests home data; the spinner stops only through the
        // refresh-finished observer.
        refreshLayout.setOnRefreshListener { viewModel.requestHardwareCenterHomeData() }

        refreshLayout.autoRefresh()
    }

    override fun initViewObservers() {

        viewModel.observerErrorMsg(this, Observer { msg ->
            if (msg != null) {
                CustomToast.showToast(applicationContext, msg)
            }
        })

        // Shows the token-error dialog when the flag turns true and the dialog is not already
        // showing. When the flag turns false or null, it dismisses the dialog, printing and
        // ignoring any exception that dismissal throws.
        UserDataManager.get().errorTokenLiveData.observe(this, Observer { aBoolean ->
            if (aBoolean != null && aBoolean) {
                if (errorTokenNotifyDialog!!.isShowing) {
                } else {
                    if (errorTokenNotifyDialog != null) {
                        errorTokenNotifyDialog!!.show(supportFragmentManager, "ErrorToken")
                    }
                }
            } else {
                if (errorTokenNotifyDialog != null && errorTokenNotifyDialog!!.isShowing) {
                    try{
                        errorTokenNotifyDialog?.dismiss()
                    }catch(e:Exception){
                        e.printStackTrace()
                    }
                }
            }
        })

        // Acts only on true. The guide message is scheduled here, after the list has been rebuilt,
        // and guide is cleared so later refreshes do not repeat it.
        viewModel.getRefreshDataFinishFlag()?.observe(this, Observer { aBoolean ->
            if (aBoolean != null && aBoolean) {
                if (guide) {
                    handler.sendEmptyMessageDelayed(1, 1000)
                    guide = false
                }
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        })

        // Rebuilds dataList in a fixed order: shortcuts, device title, recycle-bin row (always
        // present), drug-box row when drugBoxMac is set, bound products with the three known
        // codes, banner when non-empty, recommend title, a local recommendation at index 1, then
        // server recommendations numbered from 2. deviceNumber is recounted along the way.
        viewModel.observerMainData(this, Observer { hardwareCenterData ->
            if (hardwareCenterData != null) {
                isFirst = false
                (dataList as ArrayList<BaseMultiData<*>>).clear()
                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData("", HardwareDataType.shortcuts))
                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData("我的设备", HardwareDataType.titleBar))

                // Local data: the recycle-bin row is built on the device, not taken from the
                // server response.
                val emptyBookData = JSONObject()
                try {
                    emptyBookData.put("productName", "过期药品智能回收站")
                } catch (e: Exception) {
                }
                val emptyBindDeviceData = BindDeviceData(emptyBookData)
                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(emptyBindDeviceData, HardwareDataType.recycleBin))

                deviceNumber = 1

                // A null or empty drugBoxMac both mean that no drug box is bound.
                if(UserDataManager.get().userInfo.drugBoxMac != null && UserDataManager.get().userInfo.drugBoxMac != ""){
                    val drugBoxBookData = JSONObject()
                    try {
                        drugBoxBookData.put("productName", "智能药盒")
                    } catch (e: Exception) {
                    }
                    val drugBoxDeviceData = BindDeviceData(drugBoxBookData)
                    (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(drugBoxDeviceData, HardwareDataType.drugBox))
                    deviceNumber = 2
                }

                // Each matching product adds one row and increments deviceNumber; a productCode
                // outside the three cases adds nothing.
                if (hardwareCenterData.bindProducts != null && hardwareCenterData.bindProducts!!.size > 0) for (i in 0 until hardwareCenterData.bindProducts!!.size) {
                    val deviceData = hardwareCenterData.bindProducts!![i]
                    when (deviceData.productCode) {
                        BindProductType.omronBpmU32J -> {
                            (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(deviceData, HardwareDataType.omronBpmU32J))
                            deviceNumber++
                        }
                        BindProductType.sinoBgmAnWenAir -> {
                            (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(deviceData, HardwareDataType.sinoBgmAnWenPlusAir))
                            deviceNumber++
                        }
                        BindProductType.iGuardMattress -> {
                            (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(deviceData, HardwareDataType.iGuard))
                            deviceNumber++
                        }
                    }
                }

                if (hardwareCenterData.bannerList != null && !hardwareCenterData.bannerList!!.isEmpty()) {
                    (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(hardwareCenterData.bannerList, HardwareDataType.banner))
                }

                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData("推荐设备", HardwareDataType.titleBar))

                val emptyData = JSONObject()
                try {
                    emptyData.put("categoryName", "药盒")
                } catch (e: Exception) {
                }
                // Index 1 is reserved for this local entry, so server recommendations start at i +
                // 2.
                val recommendDeviceData = RecommendDeviceData(emptyData)
                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(RecommendDeviceItemData(recommendDeviceData, 1), HardwareDataType.recommendDevice))

                if (hardwareCenterData.recommends != null && hardwareCenterData.recommends!!.size > 0) for (i in 0 until hardwareCenterData.recommends!!.size) {
                    (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(RecommendDeviceItemData(hardwareCenterData.recommends!![i], i + 2), HardwareDataType.recommendDevice))
                }

                // The adapter receives the same list instance each time, already mutated in place.
                hardwareCenterAdapter?.resetDataList(dataList)
            }
        })

        // Rebinds the existing rows when drug-box data changes. Before the first build the list is
        // empty, so nothing happens.
        viewModel.getBoxLiveData()?.observe(this, Observer { drugBox ->
            if (drugBox != null) {
                if (!dataList.isEmpty()) {
                    hardwareCenterAdapter?.resetDataList(dataList)
                }
            }
        })

        // True shows a new authentication dialog, false hides it, and null is ignored.
        viewModel?.getNameAuthFlagLiveData()?.observe(this, Observer { flag ->
            if (flag != null) {
                if (flag) {
                    showNameAuthDialog()
                } else {
                    hideNameAuthDialog()
                }
            }
        })

        // Follows the same true/false/null pattern for the recycle-bin code dialog.
        viewModel?.getCodeFlagLiveData()?.observe(this, Observer { flag ->
            if (flag != null) {
                if (flag) {
                    showQRCodeDialog()
                } else {
                    hideQRCodeDialog()
                }
            }
        })
    }

    /**
     * Dims the screen with alpha 150 and highlights the target with a 10 dp corner and padding,
     * converted to pixels, then attaches one LeftSideComponent that carries the message.
     */
    private fun showGuideView(target: View, deviceName: String, isLeft: Boolean) {
        val builder = GuideBuilder()
        builder.setTargetView(target).setAlpha(150).setHighTargetCorner(SizeUtil.dipToPx(HealthyApplication.get(), 10f)).setHighTargetPadding(SizeUtil.dipToPx(HealthyApplication.get(), 10f))
        builder.addComponent(LeftSideComponent(isLeft, deviceName))

        val guide = builder.createGuide()
        guide.show(this)
    }

    /**
     * The side flag decides both the inflated layout and the x offset; getView and getXOffset
     * throw KotlinNullPointerException if showLeft has been set to null.
     */
    class LeftSideComponent(isLeft: Boolean, name: String) : Component {
        var showLeft: Boolean? = isLeft
        var deviceName: String? = name

        override fun getView(inflater: LayoutInflater): View {

            if (showLeft == null) {
                throw KotlinNullPointerException()
            } else if (showLeft!!) {
                // The left and right layouts use different TextView ids, so each branch looks up
                // its own id.
                val guideView = LayoutInflater.from(HealthyApplication.get()).inflate(R.layout.left_side_guideview_layout, null, false)
                val infoTv = guideView.findViewById<View>(R.id.infoTv) as TextView
                infoTv.text = "绑定成功后的" + deviceName + "移步到这里啦~"
                return guideView
            } else {
                val guideView = LayoutInflater.from(HealthyApplication.get()).inflate(R.layout.right_side_guideview_layout, null, false)
                val infoTv = guideView.findViewById<View>(R.id.rightInfoTv) as TextView
                infoTv.text = "绑定成功后的" + deviceName + "移步到这里啦~"
                return guideView
            }
        }

        override fun getAnchor(): Int {
            return 4
        }

        override fun getFitPosition(): Int {
            return 48
        }

        override fun getYOffset(): Int {
            return SizeUtil.dipToPx(HealthyApplication.get(), -2f)
        }

        override fun getXOffset(): Int {
            if (showLeft == null) {
                throw KotlinNullPointerException()
            } else if (showLeft!!) {
                // Only the left-side layout is shifted, by 25 dp; the right-side layout stays at
                // 0.
                return SizeUtil.dipToPx(HealthyApplication.get(), 25f)
            } else {
                return 0
            }
        }
    }

    /**
     * The adapter passes the clicked view and its row data. Dispatch is by row type and then, for
     * rows with several buttons, by view id.
     */
    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        override fun onDataClick(v: View?, data: BaseMultiData<*>?) {


            when (data?.type) {
                HardwareDataType.shortcuts -> {
                    //remind
                    if (v?.id == R.id.scNotify) {
                        ARouter.getInstance().build("/Remind/Home").navigation()

                    } else if (v?.id == R.id.scTest) {
                        //measurement
                        ARouter.getInstance().build("/DrugBox/TakeThePulse").navigation()

                    } else if (v?.id == R.id.scFind) {
                        //find device
                        DrugBoxDeviceManager.getInstance().findDrugBox()

                        val dialog = CustomDialog(this@HardwareCenterActivity)
                        dialog.setPositive("已找到药盒")
                                .setNegtive("再提醒一次")
                                .setTitle("已发送药盒寻找信号，药盒将通过语音、灯光提醒自己的位置，请及时收取药盒")
                                .setOnBtnClickListener(object : CustomDialog.OnBtnClickListener {
                                    override fun onPositiveClick() {
                                        dialog.dismiss()
                                    }

                                    override fun onNegtiveClick() {
                                        DrugBoxDeviceManager.getInstance().findDrugBox()
                                    }
                                })
                                .show()
                    } else if (v?.id == R.id.scDevice) {
                        //device
                        ARouter.getInstance().build("/Device/DrugBox").navigation()
                    }
                }
                HardwareDataType.recycleBin -> {
                    //recycle bin
                    if (v?.id == R.id.recycleCodeBg) {
                        // Only starts the request. The authentication and code dialogs appear when
                        // the view model later changes the flag LiveData observed in
                        // initViewObservers.
                        viewModel.requestNameAuthentication()
                    } else {
                        ARouter.getInstance().build("/Devices/RecycleBinHome").navigation()
                    }
                }
                HardwareDataType.drugBox -> {
                    ARouter.getInstance().build("/Devices/DrugBoxHome").navigation()
                }
                HardwareDataType.omronBpmU32J -> {
                    val bindDeviceData = data.data as BindDeviceData
                    // The cast to Serializable throws ClassCastException unless BindDeviceData
                    // implements Serializable; the next two branches depend on the same cast.
                    ARouter.getInstance().build("/Devices/GetBloodPressure").withSerializable("bindDeviceData", bindDeviceData as Serializable).navigation()
                }
                HardwareDataType.sinoBgmAnWenPlusAir -> {
                    val bindDeviceData = data.data as BindDeviceData
                    ARouter.getInstance().build("/Devices/Glucometer/Home").withSerializable("bindDeviceData", bindDeviceData as Serializable).navigation()
                }
                HardwareDataType.iGuard -> {
                    val bindDeviceData = data.data as BindDeviceData
                    ARouter.getInstance().build("/Devices/IGuard/DataHome").withSerializable("bindDeviceData", bindDeviceData as Serializable).navigation()
                }
                HardwareDataType.recommendDevice -> {
                    val recommendDevice = data.data as RecommendDeviceItemData
                    // Matched by the category name set on the local recommendation row, not by
                    // code. If userInfo is null nothing happens; otherwise a bound MAC routes to
                    // the device page and a missing one routes to search.
                    if (recommendDevice.data.categoryName == "药盒") {
                        if (UserDataManager.get().userInfo != null) {
                            if (UserDataManager.get().userInfo.drugBoxMac != null && UserDataManager.get().userInfo.drugBoxMac != "") {
                                ARouter.getInstance().build("/Device/DrugBox").navigation()
                            } else {
                                ARouter.getInstance().build("/Device/Search").navigation()
                            }
                        }
                    } else if (recommendDevice.data.categoryCode == "category_bpm") {
                        ARouter.getInstance().build("/Devices/BloodPressureUnbind")
                                .withString("categoryCode", recommendDevice.data.categoryCode).navigation()
                    } else if (recommendDevice.data.categoryCode == "category_bgm") {
                        ARouter.getInstance().build("/Devices/Glucometer/Unbind")
                                .withString("categoryCode", recommendDevice.data.categoryCode).navigation()
                    } else if (recommendDevice.data.categoryCode == "category_mattress") {
                        // Reads the view model's latest main data rather than dataList. The last
                        // bound product whose code contains the mattress model string wins, and a
                        // null productCode throws on !!. The extra stays null when no such product
                        // exists.
                        val mattressList = viewModel.getMainLiveData().value?.bindProducts
                        var iGuardBindDeviceData: BindDeviceData? = null
                        if (mattressList != null) {
                            for (i in mattressList.indices) {
                                if (mattressList[i].productCode!!.contains("product_mattress:DT-G04")) {
                                    iGuardBindDeviceData = mattressList[i]
                                }
                            }
                        }
                        ARouter.getInstance().build("/Devices/IGuard/DeviceUnbind")
                                .withString("categoryCode", recommendDevice.data.categoryCode)
                                .withSerializable("bindDeviceData", iGuardBindDeviceData as Serializable?)
                                .navigation()
                    }
                }
            }
        }
    }

    private fun showNameAuthDialog() {

        // A new instance is created before each show, so a dismissed dialog is never reused.
        nameAuthenticationDialog = AuthenticationDialog()
        nameAuthenticationDialog?.isCancelable = false
        nameAuthenticationDialog?.show(supportFragmentManager, "AuthenticationDialog")

    }


    private fun hideNameAuthDialog() {
        // Dismisses only when the dialog is showing. dismissAllowingStateLoss allows this after
        // state has been saved, and nulling the field turns further hide calls into no-ops.
        if (nameAuthenticationDialog != null && nameAuthenticationDialog?.isShowing!!) {
            nameAuthenticationDialog?.dismissAllowingStateLoss()
            nameAuthenticationDialog = null
        }
    }

    private fun showQRCodeDialog() {
        recycleCode = RecycleBinCodeDialog()

        recycleCode?.isCancelable = false
        recycleCode?.show(supportFragmentManager, "recycleCodeDialog")
    }

    private fun hideQRCodeDialog() {
        if (recycleCode != null && recycleCode?.isShowing!!) {
            recycleCode?.dismissAllowingStateLoss()
            recycleCode = null
        }
    }

    /**
     * Reloads on each return to the screen once the first data has arrived; the first load is left
     * to autoRefresh.
     */
    override fun onResume() {
        super.onResume()

        if (!isFirst!!)
            viewModel.requestHardwareCenterHomeData()

    }

    //region reset new intent
    private fun getNewIntent() {
        val intent = intent
        guide = intent.getBooleanExtra("guide", false)
        // A missing "name" extra gives null, and in that case handleMessage shows no guide.
        newDeviceName = intent.getStringExtra("name")

        if (guide) {
            // Starts a refresh whose completion schedules the guide message.
            refreshLayout.autoRefresh()
        }
    }
    //endregion

    class HealthyViewType : IViewHolderType {
        /**
         * Maps every row type added in observerMainData to its view holder class. Any other type
         * returns null, so each new row type needs an entry here.
         */
        override fun getViewHolderClass(type : Int): Class<out BaseViewHolder<*>>? {
            when (type) {
                HardwareDataType.shortcuts -> return ShortcutsViewHolder::class.java
                HardwareDataType.drugBox -> return DrugBoxViewHolder::class.java
                HardwareDataType.banner -> return BannerViewHolder::class.java
                HardwareDataType.titleBar -> return TitleBarViewHolder::class.java
                HardwareDataType.omronBpmU32J -> return OmronBpmViewHolder::class.java
                HardwareDataType.iGuard -> return IGuardViewHolder::class.java
                HardwareDataType.recycleBin -> return RecycleBinViewHolder::class.java
                HardwareDataType.recommendDevice -> return RecommendDeviceViewHolder::class.java
                HardwareDataType.sinoBgmAnWenPlusAir -> return SinoBgmAnWenPluseAirViewHolder::class.java
            }
            return null
        }
    }

}
