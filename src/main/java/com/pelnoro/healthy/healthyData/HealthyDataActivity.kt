/*
 * Shows the current user's health summary: a header with avatar and nickname, a panel of abnormal
 * readings and a list of recent readings per measurement kind. initViews sets up the header, the
 * upload button and the list adapter. onResume asks the view model for data every time the screen
 * returns. The observer registered in initViewObservers rebuilds the panel and the list from each
 * HealthyData it receives. Four helper methods build the abnormal badges, each choosing a layout
 * and caption from an item's numeric measured tag. Taps on list rows and on the upload button
 * navigate to other screens through ARouter paths.
 */
package com.pelnoro.healthy.healthyData

import android.arch.lifecycle.Observer
import android.graphics.Bitmap
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.hwcenter.HWCenterCache
import com.pelnoro.healthy.user.UserDataManager

import kotlinx.android.synthetic.main.activity_healthy_data_monitor.*

@LayoutInject(R.layout.activity_healthy_data_monitor)
class HealthyDataActivity : BaseActivity<HealthyDataMonitorViewModel>(), View.OnClickListener {
    // Created only in initViews; the observer reaches it through safe calls, so an update that
    // arrives while it is null changes no rows.
    var healthyDataAdapter: HealthyDataAdapter? = null

    override fun initViews() {
        super.initViews()
        // Without user info the header keeps whatever the layout defines.
        val userInfo = UserDataManager.get().userInfo

        if (userInfo != null) {
            /// 加载用户头像
            val option = RequestOptions().centerCrop().placeholder(R.mipmap.default_user_avator).fallback(R.mipmap.default_user_avator).error(R.mipmap.default_user_avator).priority(Priority.HIGH).transforms(MultiTransformation<Bitmap>(CenterCrop(), CircleCrop())).diskCacheStrategy(
                DiskCacheStrategy.NONE)
            // One default image covers loading, a null avatar and a failed load; the avatar is
            // center-cropped, then circle-cropped, and is neither read from nor written to the
            // disk cache.
            Glide.with(avatorIv.context).load(userInfo.avatar).apply(option).into(avatorIv)

            // A null or empty nickname falls back to a fixed default name.
            if (TextUtils.isEmpty(userInfo.nickname)) {
                userNameTv.text = "药联用户"
            } else {
                userNameTv.text = userInfo.nickname
            }
        }

        manualUploadBtn.setOnClickListener(this)

        // The list is vertical, and the adapter is handed the same RecyclerView it is set on.
        dataRv.layoutManager = LinearLayoutManager(this)
        healthyDataAdapter = HealthyDataAdapter(dataRv)
        dataRv.adapter = healthyDataAdapter
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the observer below can fire many times and must rebuild its
        // views rather than add to them.
        viewModel.requestMainData()
    }

    override fun initViewObservers() {
        // A null emission leaves the screen unchanged.
        viewModel.observerMainData(this, Observer {
            it?.let { healthyData ->
                /// 异常数据
                healthyData.unusual?.let { exceptionHealthyData ->
                    if (exceptionHealthyData.getNum() == 0) {
                        // A count of 0, which includes a missing or non-numeric num, shows the
                        // no-exception flag and hides the badge row; INVISIBLE keeps the row's
                        // space reserved.
                        exceptionNumTv.setTextColor(resources.getColor(R.color.text_color_black))
                        exceptionDescTv.text = "--"

                        noExceptionFlagTv.visibility = View.VISIBLE
                        exceptionFlagLayout.visibility = View.INVISIBLE
                    } else {
                        // A count of 3, for example, turns red, and the caption reports 3 abnormal
                        // values over the last 30 days.
                        exceptionNumTv.setTextColor(resources.getColor(R.color.text_color_red))
                        exceptionDescTv.text = "近30天异常值" + exceptionHealthyData.getNum() + "项"

                        noExceptionFlagTv.visibility = View.INVISIBLE
                        exceptionFlagLayout.visibility = View.VISIBLE
                    }

                    // getNum reparses num on each call; every call here reads the same text, so
                    // the number matches the branch taken above.
                    exceptionNumTv.text = "${exceptionHealthyData.getNum()}"

                    exceptionHealthyData.items?.let {
                        // Cleared before refilling so that repeated emissions after each resume do
                        // not stack duplicate badges.
                        exceptionFlagLayout.removeAllViews()

                        for (exceptionItem in it) {
                            // Items whose name is null or matches no branch add no badge, and
                            // sleep items add none either.
                            exceptionItem.itemName?.let { it ->
                                when(it) {
                                    "bpm" -> {
                                        val exceptionView = getPressureExceptionChild(exceptionItem)
                                        exceptionFlagLayout.addView(exceptionView)
                                    }
                                    "bgm" -> {
                                        val exceptionView = getSugarExceptionChild(exceptionItem)
                                        exceptionFlagLayout.addView(exceptionView)
                                    }
                                    "pulse" -> {
                                        val exceptionView = getPulseRateExceptionChild(exceptionItem)
                                        exceptionFlagLayout.addView(exceptionView)
                                    }
                                    "sleep" -> {
                                    }
                                    "boxy" -> {
                                        val exceptionView = getOxygenExceptionChild(exceptionItem)
                                        exceptionFlagLayout.addView(exceptionView)
                                    }
                                }
                            }
                        }
                    }
                }

                /// 健康数据列表
                healthyData.recent?.let { recentHealthyData ->
                    val dataList = arrayListOf<BaseMultiData<Any>>()

                    // Rows are added in the fixed order bpm, bgm, boxy, pulse, sleep, skipping any
                    // that are null, and each is paired with the HealthyDataType constant for its
                    // kind.
                    recentHealthyData.bpm?.let {
                        dataList.add(BaseMultiData(it, HealthyDataType.pressureItem))
                    }

                    recentHealthyData.bgm?.let {
                        dataList.add(BaseMultiData(it, HealthyDataType.sugarItem))
                    }

                    recentHealthyData.boxy?.let {
                        dataList.add(BaseMultiData(it, HealthyDataType.oxygenItem))
                    }

                    recentHealthyData.pulse?.let {
                        dataList.add(BaseMultiData(it, HealthyDataType.pulseRateItem))
                    }

                    recentHealthyData.sleep?.let {
                        dataList.add(BaseMultiData(it, HealthyDataType.sleepItem))
                    }

                    healthyDataAdapter?.resetDataList(dataList)

                    // A new listener object is set on every emission; it takes the tapped row's
                    // item name to choose a destination.
                    healthyDataAdapter?.setDataClickListener(object : IDataClickListener<BaseMultiData<Any>> {
                        override fun onDataClick(view: View, data: BaseMultiData<Any>) {
                            // The as cast throws ClassCastException if a row's data is not a
                            // RecentHealthyItem; a null item name does nothing.
                            val itemName = (data.data as RecentHealthyItem).itemName
                            itemName?.let {
                                when(it) {
                                    "bpm" -> {
                                        ARouter.getInstance()
                                            .build("/Devices/GetBloodPressureReport")
                                            .navigation()
                                    }
                                    "boxy" -> {
                                        // boxy and pulse open the same route, but only boxy adds
                                        // tabType set to oxygen.
                                        ARouter.getInstance()
                                            .build("/Healthy/QueryPulseData")
                                            .withString("tabType", "oxygen")
                                            .navigation()
                                    }
                                    "bgm" -> {
                                        ARouter.getInstance()
                                            .build("/Devices/Glucometer/DetectionReport")
                                            .navigation()
                                    }
                                    "pulse" -> {
                                        ARouter.getInstance()
                                            .build("/Healthy/QueryPulseData")
                                            .navigation()
                                    }
                                    "sleep" -> {
                                        // Reads the current hardware snapshot once without
                                        // observing it; a null value or null bound products falls
                                        // through to the unbind screen.
                                        val hardwareData = HWCenterCache.hardwareLiveData.value

                                        hardwareData?.let { hard ->
                                            hard.bindProducts?.let { bindProducts ->
                                                for (bindDevice in bindProducts) {
                                                    // Only the first bound product with the mattress
                                                    // category code is opened.
                                                    if (bindDevice.categoryCode == "category_mattress") {
                                                        ARouter.getInstance()
                                                            .build("/Devices/IGuard/DataHome")
                                                            .withSerializable("bindDeviceData", bindDevice)
                                                            .navigation()
                                                        // Because let is inline, this return leaves
                                                        // onDataClick itself and skips the unbind navigation
                                                        // below.
                                                        return
                                                    }
                                                }
                                            }
                                        }

                                        /// 没有绑定床垫设备就跳转至未绑定界面
                                        ARouter.getInstance()
                                            .build("/Devices/IGuard/DeviceUnbind")
                                            .navigation()
                                    }
                                }
                            }
                        }
                    })
                }
            }
        })
    }

    /**
     * 手动上传数据
     */
    override fun onClick(view: View?) {
        // In the shown code only manualUploadBtn registers this listener, and the identity check
        // ignores any other view.
        if (view == manualUploadBtn) {
            ARouter.getInstance()
                .build("/Healthy/Data/Manual/Upload")
                .navigation()
        }
    }

    /**
     * 获取血压异常布局View
     */
    private fun getPressureExceptionChild(exceptionItem: ExceptionHealthyItem) : View {
        val layoutInflater = LayoutInflater.from(this)

        // Inflated with the panel as parent for layout params but not attached; the caller adds
        // it. Tags -1 and 1 keep this layout, -2 and 2 swap in the other pressure layout, and any
        // other tag returns it with its text as inflated.
        var exceptionView = layoutInflater.inflate(R.layout.item_healthy_data_exception_flag_pressure_low, exceptionFlagLayout, false)

        // For example, a tag of "2" parses to 2 and selects the other layout captioned very high,
        // while "1" keeps this one captioned slightly high.
        when(exceptionItem.getMeasuredTag()) {
            -2 -> {
                exceptionView = layoutInflater.inflate(R.layout.item_healthy_data_exception_flag_pressure, exceptionFlagLayout, false)
                val pressureTv = exceptionView.findViewById<TextView>(R.id.highPressureFlagTv)
                pressureTv.text = "血压极低"
            }
            -1 -> {
                val pressureTv = exceptionView.findViewById<TextView>(R.id.highPressureFlagTv)
                pressureTv.text = "血压偏低"
            }
            1 -> {
                val pressureTv = exceptionView.findViewById<TextView>(R.id.highPressureFlagTv)
                pressureTv.text = "血压偏高"
            }
            2 -> {
                exceptionView = layoutInflater.inflate(R.layout.item_healthy_data_exception_flag_pressure, exceptionFlagLayout, false)
                val pressureTv = exceptionView.findViewById<TextView>(R.id.highPressureFlagTv)
                pressureTv.text = "血压极高"
            }
        }

        return exceptionView
    }

    /**
     * 获取血糖异常布局View
     */
    private fun getSugarExceptionChild(exceptionItem: ExceptionHealthyItem) : View {
        val layoutInflater = LayoutInflater.from(this)

        // Only the sign matters: tags above 0 read high, while 0, negatives and unparsable tags
        // read low.
        val exceptionView = layoutInflater.inflate(R.layout.item_healthy_data_exception_flag_sugar, exceptionFlagLayout, false)

        val pressureTv = exceptionView.findViewById<TextView>(R.id.highSugarFlagTv)
        if (exceptionItem.getMeasuredTag() > 0) {
            pressureTv.text = "血糖偏高"
        } else {
            pressureTv.text = "血糖偏低"
        }

        return exceptionView
    }

    /**
     * 获取脉率异常布局View
     */
    private fun getPulseRateExceptionChild(exceptionItem: ExceptionHealthyItem) : View {
        val layoutInflater = LayoutInflater.from(this)

        val exceptionView = layoutInflater.inflate(R.layout.item_healthy_data_exception_flag_pulse_rate, exceptionFlagLayout, false)
        // Same sign rule as the sugar badge: a positive tag reads fast, and any other tag reads
        // slow.
        val pressureTv = exceptionView.findViewById<TextView>(R.id.pulseRateExcepFlagTv)
        if (exceptionItem.getMeasuredTag() > 0) {
            pressureTv.text = "脉率偏快"
        } else {
            pressureTv.text = "脉率偏慢"
        }

        return exceptionView
    }

    /**
     * 获取血氧异常布局View
     */
    private fun getOxygenExceptionChild(exceptionItem: ExceptionHealthyItem) : View {
        val layoutInflater = LayoutInflater.from(this)

        val exceptionView = layoutInflater.inflate(R.layout.item_healthy_data_exception_flag_oxygen, exceptionFlagLayout, false)
        // A positive tag reads high, and any other tag, including 0, reads low.
        val pressureTv = exceptionView.findViewById<TextView>(R.id.oxygenExcepFlagTv)
        if (exceptionItem.getMeasuredTag() > 0) {
            pressureTv.text = "血氧偏高"
        } else {
            pressureTv.text = "血氧偏低"
        }

        return exceptionView
    }

    override fun handleMessage(msg: Message?) {
    }
}
