/*
 * Shows a bound glucose meter's serial code and bind time, and lets the user unbind it after
 * confirming in a dialog. The routed bindDeviceData fills the text views in initViews and is
 * handed to the view model in initViewObservers. The positive dialog button calls
 * viewModel.unbindDevice. When closeActivityFlag is set, the activity registers itself with
 * ActivityCollector during setup and removes itself in onDestroy, so a later finishAll can close
 * it.
 */
package com.pelnoro.healthy.hwcenter.sino.detail

import android.os.Message
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
import com.pelnoro.healthy.util.ActivityCollector
import com.pelnoro.healthy.widget.CustomDialogPurpleText

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@LayoutInject(R.layout.activity_glucose_device_detail)
class SinoGlucoseDeviceDetailActivity : BaseActivity<SinoGlucoseDeviceDetailViewModel>() {

    @Autowired(name = "bindDeviceData")
    @JvmField
    var bindDeviceData: BindDeviceData? = null

    @Autowired(name = "closeActivityFlag")
    @JvmField
    var needClose  = false


    override fun initViews() {
        super.initViews()
        // Only screens routed with the flag register here, which matches the conditional removal
        // in onDestroy.
        if (needClose) {
            ActivityCollector.addActivity(this)
        }
        val bindData=bindDeviceData
        if (bindData!=null){
            var deviceIdTv=findViewById<TextView>(R.id.deviceIdTv)
            deviceIdTv.setText(bindData.snCode)
            var calendar=Calendar.getInstance()
            bindData.bindTime?.toLongOrNull()?.let { calendar.setTimeInMillis(it*1000L) }

            var bindTmeTv=findViewById<TextView>(R.id.bindTimeTv)
            bindTmeTv.setText(timeStamp2Date(bindData.bindTime,null))
        }
    }

    override fun handleMessage(msg: Message?) {

    }

    fun timeStamp2Date(seconds: String?, format1: String?): String {
        // A missing, empty or literal "null" timestamp shows as an empty string instead of
        // reaching the parse below.
        if (seconds == null || seconds.isEmpty() || seconds == "null") {
            return ""
        }
        var format = format1
        if (format == null || format.isEmpty()) {
            format = "yyyy.MM.dd HH:mm"
        }
        val sdf = SimpleDateFormat(format)
        // Appending three zeros turns seconds into milliseconds, so "12" becomes 12000; a
        // non-numeric string throws NumberFormatException.
        return sdf.format(Date((seconds + "000").toLong()))
    }

    @OnClick(value = [R.id.unbindBtn])
    fun unbindClick() {
        val customDialog= CustomDialogPurpleText(this)
        customDialog.setPositive("解绑")
            .setNegtive("取消")
            .setTitle("您需要解绑该设备吗？")
            .setOnBtnClickListener(object : CustomDialogPurpleText.OnBtnClickListener {
                override fun onPositiveClick() {
                    customDialog.dismiss()
                    viewModel.unbindDevice()
                }

                override fun onNegtiveClick() {
                    customDialog.dismiss()
                }
            })
            .show()
    }

    override fun onDestroy() {
        if (needClose) {
            ActivityCollector.removeActivity(this)
        }
        super.onDestroy()
    }

    override fun initViewObservers() {
        // Requires the routed bindDeviceData, and a null value throws here.
        viewModel.initMainData(bindDeviceData!!)
    }
}
