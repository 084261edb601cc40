/*
 * Shows the drug box guide screen, which offers three ways out: a top-bar action, a reminder
 * shortcut and a pulse-taking shortcut. The top-bar action opens the device home with boxBound set
 * to true and closes this screen. The pulse shortcut depends on isDeviceUsable. That flag is
 * refreshed by an observer on DrugBoxDeviceManager's live data, and the same observer asks the
 * manager to reconnect whenever a disconnected state arrives. The reconnect step relies on
 * mBluetoothAdapter, which initViews fills in; while the adapter is null, the reconnect is
 * skipped.
 */
package com.pelnoro.healthy.drugBox

import android.arch.lifecycle.Observer
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.os.Message
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager
import com.pelnoro.healthy.healthy.HealthyViewModel
import com.pelnoro.healthy.util.SpecialTextUtil
import com.pelnoro.healthy.widget.CustomToast
import kotlinx.android.synthetic.main.activity_drug_box_guide.*

@LayoutInject(R.layout.activity_drug_box_guide)
class DrugBoxGuideActivity : BaseActivity<HealthyViewModel>() {

    // Kept only so the adapter can be read from it in initViews.
    private var bluetoothManager: BluetoothManager? = null
    //蓝牙适配器，根据适配器可以扫描到蓝牙设备
    private var mBluetoothAdapter: BluetoothAdapter? = null
    // Starts false, so the pulse button shows the retry toast until a connected state has been
    // observed.
    private var isDeviceUsable = false

    override fun initViews() {
        super.initViews()
                //获取蓝牙管理类
        bluetoothManager =
                HealthyApplication.get().getSystemService("bluetooth") as BluetoothManager
        //获取蓝牙适配器
        if (bluetoothManager != null) {
            // BluetoothManager.getAdapter returns null on hardware without Bluetooth, which leaves
            // mBluetoothAdapter null and disables the reconnect in the observer.
            mBluetoothAdapter = bluetoothManager!!.adapter
        }

        tv_top_bar_right.visibility = View.VISIBLE
        tv_top_bar_right.text = "跳过"
        tv_top_bar_right.setTextColor(
                ContextCompat.getColor(
                        HealthyApplication.get(),
                        R.color.text_color_gray1
                )
        )
        // The styled, three-colour sentence is built once here, when the views are set up.
        notifyContent.text = getNotifyContent()

        tv_top_bar_right.setOnClickListener {
            // Passes boxBound = true to the device home, then finish removes this guide from the
            // back stack.
            ARouter.getInstance().build("/Devices/Home")
                    .withBoolean("boxBound", true)
                    .navigation()
            finish()
        }
        notifyTryNowBtn.setOnClickListener {
            ARouter.getInstance().build("/Remind/Home").navigation()
        }
        pulseTryNowBtn.setOnClickListener {
            // Reflects the isConnect value of the most recent non-null drug box state.
            if (isDeviceUsable) {
                ARouter.getInstance().build("/DrugBox/TakeThePulse").navigation()
            } else {
                CustomToast.showToast(this, "药盒断开连接,请重试")
            }

        }
    }

    override fun initViewObservers() {
        //观察药盒当前状态
        DrugBoxDeviceManager.getInstance().drugBoxLiveData.observe(this, Observer {
            // A null emission is ignored, so isDeviceUsable keeps its previous value.
            it?.let {
                //用来通知测脉按钮是否可用
                isDeviceUsable = it.isConnect
                //判断蓝牙是否支持
                if (mBluetoothAdapter != null) {
                    mBluetoothAdapter!!.isEnabled
                    //连接的设备不在线
                    if (!it.isConnect) {
                        println("DrugBoxGuideActivity，连接药盒")
                        // Runs on every disconnected emission, so repeated disconnected states
                        // trigger repeated connect requests.
                        DrugBoxDeviceManager.getInstance().connectDrugBox()
                    }

                }
            }
        })
    }


    // Messages sent to this screen are dropped.
    override fun handleMessage(msg: Message?) {}

    // Appends three segments in order, so together they read as one sentence: the outer two use
    // home_service_text and the middle one uses green to highlight the voice-reminder phrase.
    private fun getNotifyContent(): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        SpecialTextUtil.appendSpan(
                spannableStringBuilder, "按时用药是恢复健康的关键因素，",
                ForegroundColorSpan(HealthyApplication.get().resources.getColor(R.color.home_service_text))
        )
        SpecialTextUtil.appendSpan(
                spannableStringBuilder, "智能药盒语音提醒",
                ForegroundColorSpan(HealthyApplication.get().resources.getColor(R.color.green))
        )
        SpecialTextUtil.appendSpan(
                spannableStringBuilder, "能随时随地提醒您按时用药",
                ForegroundColorSpan(HealthyApplication.get().resources.getColor(R.color.home_service_text))
        )
        return spannableStringBuilder
    }

}
