/*
 * Runs the monitor binding as one screen whose prompt and button text change with the current
 * step. showStep records the step and updates the views. next() reads that step and then checks
 * Bluetooth, moves through the instructions, or starts pairing through the view model. The
 * bind-state LiveData observer then moves to the success step or back to the pairing step. On the
 * success step the button opens the device home and closes this screen.
 */
package com.pelnoro.healthy.bpMonitor

import android.arch.lifecycle.Observer
import android.bluetooth.BluetoothAdapter
import android.os.Message
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.omron.lib.OMRONLib
import com.omron.lib.device.DeviceType
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.bpMonitor.data.BPMonitorUnbindDataType
import com.pelnoro.healthy.widget.CustomToast

/**
 * 绑定欧姆龙血压计：校验蓝牙 -> 开机 -> 配对 -> 开始配对 -> 等待配对 -> 配对成功。
 * 配对由 OmronBleViewModel.bindDevice 完成，它在 onBindComplete 后请求 /iot/bind。
 */
@LayoutInject(R.layout.activity_bpm_bind)
class BPMBindActivity : BaseActivity<OmronBleViewModel>() {

    /**
     * These are plain JVM fields so the router's injector can set them. Pairing dereferences all
     * three with !!, so a missing extra throws when pairing starts.
     */
    @JvmField
    @Autowired(name = "productCode")
    var productCode: String? = null

    @JvmField
    @Autowired(name = "model")
    var model: String? = null

    @JvmField
    @Autowired(name = "brand")
    var brand: String? = null

    // 当前步骤，取值为 BPMonitorUnbindDataType.VERIFY..STEP_SUCCEED
    private var step = BPMonitorUnbindDataType.VERIFY

    override fun initViews() {
        super.initViews()
        // A false return shows a toast and calls finish(). finish() does not leave initViews, so
        // the label and the first step are still set.
        if (!OMRONLib.getInstance().registerApp("YOUR_OMRON_APP_KEY", this)) {
            CustomToast.showToast(applicationContext, "欧姆龙SDK初始化失败")
            finish()
        }
        // Null parts become empty: brand null and model "X" shows " X".
        findViewById<TextView>(R.id.modelTv).text = "${brand ?: ""} ${model ?: ""}"
        showStep(BPMonitorUnbindDataType.VERIFY)
    }

    override fun initViewObservers() {
        viewModel?.observerErrorMsg(this, Observer {
            if (it != null) {
                CustomToast.showToast(this, it)
            }
        })
        // 绑定结果：成功进入最后一步，其他结果回到"开始配对"重新来
        viewModel?.getBindStateLiveData()?.observe(this, Observer {
            // Each branch compares against the view model's state values. STATE_BOUND goes back to
            // the pairing step without a toast, and an unmatched value changes nothing.
            when (it) {
                viewModel?.STATE_SUCCEED -> showStep(BPMonitorUnbindDataType.STEP_SUCCEED)
                viewModel?.STATE_NOT_PAIR -> {
                    CustomToast.showToast(this, "请确认设备型号")
                    showStep(BPMonitorUnbindDataType.STEP_PAIR)
                }
                viewModel?.STATE_BOUND -> showStep(BPMonitorUnbindDataType.STEP_PAIR)
                viewModel?.STATE_FAIL -> {
                    CustomToast.showToast(this, "配对失败，请重试")
                    showStep(BPMonitorUnbindDataType.STEP_PAIR)
                }
            }
        })
    }

    @OnClick(R.id.nextBtn)
    fun next() {
        when (step) {
            BPMonitorUnbindDataType.VERIFY -> {
                // getDefaultAdapter returns null on hardware without Bluetooth, and that case is
                // handled like Bluetooth being off.
                val adapter = BluetoothAdapter.getDefaultAdapter()
                if (adapter == null || !adapter.isEnabled) {
                    CustomToast.showToast(this, "请打开手机蓝牙")
                } else {
                    showStep(BPMonitorUnbindDataType.STEP_ONE)
                }
            }
            BPMonitorUnbindDataType.STEP_ONE -> showStep(BPMonitorUnbindDataType.STEP_TWO)
            BPMonitorUnbindDataType.STEP_TWO -> showStep(BPMonitorUnbindDataType.STEP_PAIR)
            BPMonitorUnbindDataType.STEP_PAIR -> {
                // The waiting step disables the button, and next() has no branch for it, so only
                // the bind-state observer leaves that step.
                showStep(BPMonitorUnbindDataType.STEP_WAITING)
                // The productCode goes in the code slot, which the view model sends to /iot/bind.
                viewModel?.bindDevice(DeviceType.U32J, productCode!!, brand!!, model!!)
            }
            BPMonitorUnbindDataType.STEP_SUCCEED -> {
                // Calling finish() after navigating removes this screen, so Back does not return
                // to it.
                ARouter.getInstance().build("/Devices/Home")
                    .withString("name", "血压计")
                    .withBoolean("guide", true).navigation()
                finish()
            }
        }
    }

    private fun showStep(newStep: Int) {
        step = newStep
        val stepTv = findViewById<TextView>(R.id.stepTv)
        val nextBtn = findViewById<TextView>(R.id.nextBtn)
        // The button is re-enabled on every call, so leaving the waiting step always restores it.
        nextBtn.isEnabled = true
        when (newStep) {
            BPMonitorUnbindDataType.VERIFY -> {
                stepTv.text = "请打开手机蓝牙"
                nextBtn.text = "下一步"
            }
            BPMonitorUnbindDataType.STEP_ONE -> {
                stepTv.text = "第一步：打开血压计电源"
                nextBtn.text = "下一步"
            }
            BPMonitorUnbindDataType.STEP_TWO -> {
                stepTv.text = "第二步：让血压计进入配对状态"
                nextBtn.text = "下一步"
            }
            BPMonitorUnbindDataType.STEP_PAIR -> {
                stepTv.text = "第三步：将血压计靠近手机，点击开始配对"
                nextBtn.text = "开始配对"
            }
            BPMonitorUnbindDataType.STEP_WAITING -> {
                stepTv.text = "配对中，请稍候…"
                nextBtn.text = "配对中"
                nextBtn.isEnabled = false
            }
            BPMonitorUnbindDataType.STEP_SUCCEED -> {
                stepTv.text = "配对成功"
                nextBtn.text = "完成"
            }
        }
    }

    override fun onDestroy() {
        // A pairing still running would call back into a finished screen.
        OMRONLib.getInstance().StopScan()
        super.onDestroy()
    }

    /**
     * Messages are ignored on this screen.
     */
    override fun handleMessage(msg: Message?) {
    }
}
