/*
 * Shows a bound device's id, bind time and polled online status, and offers unbinding.
 * bindDeviceData must be set before initViews runs, or the !! dereferences throw. initViews hands
 * the device to the view model and starts a runnable that requests the state at once and then
 * every 10 seconds on the activity's handler. Each code posted to deviceLiveData rewrites the
 * status label, and onDestroy removes the runnable so polling stops.
 */
package com.pelnoro.healthy.hwcenter.iguard.detail

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.os.Message
import android.util.Log
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
import com.pelnoro.healthy.hwcenter.iguard.data.IGuardDataHomeDeviceStateType
import com.pelnoro.healthy.util.ActivityCollector
import com.pelnoro.healthy.widget.CustomDialogLightBlueText

import java.text.SimpleDateFormat
import java.util.Date

@LayoutInject(R.layout.activity_i_guard_device_detail)
class IGuardDeviceDetailActivity : BaseActivity<IGuardDeviceDetailViewModel>(){

    @JvmField
    var bindDeviceData: BindDeviceData? = null
    @JvmField
    var needClose = false

    var countDown = 10//倒计时

    override fun initViews() {
        super.initViews()
        // With needClose set, the activity is registered with ActivityCollector, and onDestroy
        // removes it under the same flag.
        if(needClose){
            ActivityCollector.addActivity(this)
        }
        // Both view model requests dereference deviceId with !!, so the device must be handed over
        // before the first poll.
        viewModel?.bindDeviceData = this.bindDeviceData
        findViewById<TextView>(R.id.deviceIdTv).text = bindDeviceData!!.deviceId
        // bindTime is read as seconds since the epoch and formatted by timeStamp2Date.
        findViewById<TextView>(R.id.bindTimeTv).text = timeStamp2Date(bindDeviceData!!.bindTime,null)

        // 每10秒轮询一次设备状态
        mTimeCounterRunnable = object : Runnable {
            override fun run() {
                viewModel.requestDeviceState()
                handler.postDelayed(this, 10000)
            }
        }
        // Calling run directly fires the first request immediately, and each run reposts itself
        // 10000 ms later.
        mTimeCounterRunnable.run()
    }

    @SuppressLint("SimpleDateFormat")
    fun timeStamp2Date(seconds:String?,format:String?):String{
        // Null, empty or the literal text "null" yields an empty string instead of a parse
        // failure.
        if(seconds == null || seconds.isEmpty() || seconds == "null"){
            return ""
        }
        // Appending three zeros turns seconds into milliseconds, so "1500000000" becomes
        // 1500000000000; non-numeric text throws NumberFormatException. A null or empty format
        // falls back to yyyy.MM.dd HH:mm.
        return SimpleDateFormat(if(format == null || format.isEmpty()) "yyyy.MM.dd HH:mm" else format).format(Date((seconds+"000").toLong()))
    }


    private lateinit var mTimeCounterRunnable: Runnable

    override fun initViewObservers() {
        viewModel.deviceLiveData.observe(this, Observer { integer ->
            if(integer != null){
                Log.i("mattress","设备状态"+integer)
                // Only codes 6 and 0 read as offline; sensor error, line broken and every other
                // code show online. A null value leaves the label unchanged.
                if(integer == IGuardDataHomeDeviceStateType.offline || integer == IGuardDataHomeDeviceStateType.noResult){
                    findViewById<TextView>(R.id.deviceStateTv).text = "设备离线"
                }else{
                    findViewById<TextView>(R.id.deviceStateTv).text = "设备在线"
                }
            }
        })
    }

    @OnClick(R.id.unbindTv)
    fun unbindClick() {
        var customDialog = CustomDialogLightBlueText(this@IGuardDeviceDetailActivity)
        customDialog.setPositive("解绑")
                .setNegtive("取消")
                .setTitle("您需要解绑该设备吗？")
                .setOnBtnClickListener(object : CustomDialogLightBlueText.OnBtnClickListener
                {
                    override fun onPositiveClick() {
                        customDialog.dismiss()
                        // The dialog closes first, and the unbind result later arrives through the
                        // view model's main LiveData.
                        viewModel.requestUnbindDevice()
                    }

                    override fun onNegtiveClick() {
                        customDialog.dismiss()
                    }
                }).show()

    }


    override fun handleMessage(msg: Message?) {

    }


    override fun onDestroy() {
        // Removing the callback stops the self-reposting poll; without this, the handler would
        // keep calling the view model after destroy.
        handler.removeCallbacks(mTimeCounterRunnable)
        if(needClose){
            ActivityCollector.removeActivity(this)
        }
        super.onDestroy()
    }
}
