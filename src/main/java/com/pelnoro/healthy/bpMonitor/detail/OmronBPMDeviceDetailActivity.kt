/*
 * Shows the id, bind time and MAC address of a bound blood pressure device, and lets the user
 * unbind it. The generated injector fills bindDeviceData and needClose from intent extras.
 * initViews passes the device record to the view model, and a confirmed dialog asks the view model
 * to send the unbind request.
 */
package com.pelnoro.healthy.bpMonitor.detail

import android.os.Message
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
import com.pelnoro.healthy.util.ActivityCollector
import com.pelnoro.healthy.widget.CustomDialog

import java.text.SimpleDateFormat
import java.util.Date

@LayoutInject(R.layout.activity_omron_device_detail)
class OmronBPMDeviceDetailActivity : BaseActivity<OmronBPMDeviceDetailViewModel>() {

    /**
     * 绑定设备信息
     */
    @JvmField
    var bindDeviceData: BindDeviceData? = null

    @JvmField
    var needClose = false

    override fun initViews() {
        super.initViews()
        // Registration with ActivityCollector happens only when the close flag was passed, and
        // onDestroy removes it under the same condition, so adding and removing stay paired.
        if (needClose) {
            ActivityCollector.addActivity(this)
        }
        viewModel?.bindDeviceData = bindDeviceData
        val deviceIdTv = this.findViewById<TextView>(R.id.deviceIdTv)
        // The bound device record is a precondition here: each !! throws if no device extra was
        // delivered.
        deviceIdTv.text = bindDeviceData!!.deviceId
        val bindTimeTv = this.findViewById<TextView>(R.id.bindTimeTv)
        bindTimeTv.text = timeStamp2Date(bindDeviceData!!.bindTime, null)
        val deviceMacTv = this.findViewById<TextView>(R.id.deviceMacTv)
        deviceMacTv.text = bindDeviceData!!.macAddress
    }

    override fun initViewObservers() {

    }

    override fun handleMessage(msg: Message) {

    }

    /**
     * Turns a timestamp in seconds, given as a string, into formatted text. Null, empty or the
     * literal text "null" gives "". A missing format falls back to "yyyy.MM.dd HH:mm".
     */
    fun timeStamp2Date(seconds: String?, format: String?): String {
        var format = format
        if (seconds == null || seconds.length == 0 || seconds == "null") {
            return ""
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy.MM.dd HH:mm"
        }
        val sdf = SimpleDateFormat(format)
        // Appending "000" turns seconds into milliseconds, for example "1600000000" becomes
        // 1600000000000 ms. Non-numeric text makes toLong throw.
        return sdf.format(Date((seconds + "000").toLong()))
    }

    @OnClick(R.id.unbindBtn)
    fun unbindClick() {
        val customDialog = CustomDialog(this)
        // Nothing is sent until the positive button is pressed. Either button closes the dialog
        // first.
        customDialog.setPositive("解绑").setNegtive("取消").setTitle("您需要解绑该设备吗？").setOnBtnClickListener(object : CustomDialog.OnBtnClickListener {
            override fun onPositiveClick() {
                customDialog.dismiss()
                viewModel.requestUnbindDevice()
            }

            override fun onNegtiveClick() {
                customDialog.dismiss()
            }

        }).show()
    }

    /**
     * Unregistering before super.onDestroy mirrors the conditional registration in initViews.
     */
    override fun onDestroy() {
        if (needClose) {
            ActivityCollector.removeActivity(this)
        }
        super.onDestroy()
    }
}
