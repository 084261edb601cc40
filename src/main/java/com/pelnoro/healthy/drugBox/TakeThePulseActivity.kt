/*
 * Runs one pulse and blood-oxygen measurement from the drug box. takeThePulseGuide resets the
 * screen, opens the test switch and arms a 30-second timeout. The device's READY state then starts
 * a 59-step, one-second countdown through handleMessage, and FINISH either reports an interruption
 * or uploads the averaged results. While isBegin is true, avgPulseAndOxygenLiveData updates the
 * readouts and, near the end, fills oxygenList and avgPulseList, while pulseLineLiveData fills
 * pulseList with waveform points that runnable feeds to ecgView every 40 ms. CountValue, isBegin,
 * getFirstData and value are shared by these callbacks and are reset together in
 * takeThePulseGuide.
 */
package com.pelnoro.healthy.drugBox

import android.arch.lifecycle.Observer
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.TrackInject
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager
import com.pelnoro.healthy.drugBox.widget.TakeThePulseExceptionDialog
import com.pelnoro.healthy.widget.CustomToast

import java.util.ArrayList

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_take_the_pulse.*

@LayoutInject(R.layout.activity_take_the_pulse)
@TrackInject("app_drugbox_pulse_measure")
class TakeThePulseActivity : BaseActivity<TakeThePulseViewModel>() {

    // Zero is the countdown message code, kept distinct from MSG_SHOW_PULSE (1) and
    // MSG_ERROR_COUNT (2) so handleMessage can branch on what.
    var MSG_COUNT_DOWN = 0
        private set
    // Set by the first reading of a run so that runnable is posted only once per measurement.
    var getFirstData = false
    var isBegin = false
    // Index of the next pulseList point that runnable hands to ecgView; it is reset to 0 together
    // with the list.
    var value = 0
    private var exceptionDialog: TakeThePulseExceptionDialog? = TakeThePulseExceptionDialog()
    // Seconds left: starts at 59, drops by one per tick and ends at -1. FINISH with a value above
    // 0 counts as interrupted, and readings are averaged only while it is below 15.
    var CountValue = 59
    private var pulseList: MutableList<String> = mutableListOf()
    private var oxygenList: ArrayList<Int> = arrayListOf()
    private var avgPulseList: ArrayList<Int> = arrayListOf()
    var mHandler: Handler = Handler()
    val MSG_SHOW_PULSE = 1
    val MSG_ERROR_COUNT = 2


    // Fades between invisible and fully visible over one second, reversing forever, so
    // stateSubContent blinks while the pressure warning is shown.
    val anim: Animation = AlphaAnimation(0.0f, 1.0f).apply {
        duration = 1000
        startOffset = 20
        repeatMode = Animation.REVERSE
        repeatCount = Animation.INFINITE
    }


    override fun handleMessage(msg: Message?) {
        when (msg!!.what) {
            MSG_COUNT_DOWN -> {
                // The first tick (obj 59) switches to the measuring layout, and later ticks move
                // progressCircular. Trace: 59, 58, …, 0 sets progress to 0 and posts -1, which
                // matches neither branch, so the chain stops with CountValue at -1.
                if ((msg.obj as Int) == 59) {
                    takeThePulse()
                    CountValue--
                    val msg = Message.obtain()
                    msg.what = MSG_COUNT_DOWN
                    msg.obj = CountValue
                    handler.sendMessageDelayed(msg, 1000)
                } else if ((msg.obj as Int) >= 0) {
                    progressCircular.progress = msg.obj as Int
                    CountValue--
                    val msg = Message.obtain()
                    msg.what = MSG_COUNT_DOWN
                    msg.obj = CountValue
                    handler.sendMessageDelayed(msg, 1000)
                }
            }

            MSG_SHOW_PULSE -> {
                ecgView.showLine(msg.obj as Float)
            }

            // Posted 30 s after the guide is shown and removed once READY arrives, so it fires
            // only if the device never becomes ready.
            MSG_ERROR_COUNT -> {
                // 显示超时错误弹框
                viewModel.showErrorDialog()
            }
        }
    }

    override fun initViews() {
        super.initViews()

        newLoadingDialog("上传中...")
        exceptionDialog?.isCancelable = false
        ecgView.setData("null", ecgView.SHOW_MODEL_DYNAMIC_REFRESH)
        takeThePulseGuide()
    }

    override fun initViewObservers() {
        gotItBtn.setOnClickListener {
            finish()
        }
        retryBtn.setOnClickListener {
            takeThePulseGuide()
        }
        // A non-null upload result opens the result page with its id and closes this screen.
        viewModel.getCreatePulseLiveData().observe(this, Observer {
            if (it != null) {
                ARouter.getInstance()
                    .build("/DrugBox/PulseResult")
                    .withString("id", it.id)
                    .navigation()
                finish()
            }
        })
        viewModel.observerErrorMsg(this, Observer {
            CustomToast.showToast(this,it)
        })
        DrugBoxDeviceManager.getInstance().TestPulseStateLiveData.observe(this, Observer {
            // Only the first READY of a run starts the countdown; isBegin blocks repeats until
            // FINISH or a reset clears it.
            if (it != null && it == DrugBoxDeviceManager.getInstance().READY_STATE) {
                if (!isBegin) {
                    handler.removeMessages(MSG_ERROR_COUNT)
                    takeThePulse()

                    val msg = Message.obtain()
                    msg.what = MSG_COUNT_DOWN
                    msg.obj = CountValue
                    // Sent without delay while CountValue is 59, so handleMessage runs its
                    // first-tick branch at once.
                    handler.sendMessage(msg)
                    isBegin = true
                }
            } else if (it != null && it == DrugBoxDeviceManager.getInstance().BEGIN_STATE) {
            } else if (it != null && it == DrugBoxDeviceManager.getInstance().FINISH_STATE) {
                stateSubContent.clearAnimation()
                isBegin = false
                mHandler.removeCallbacks(runnable)
                handler.removeMessages(MSG_COUNT_DOWN)
                // Any value above 0 means the device finished before the countdown ran out; 0 or
                // -1 counts as a complete run.
                if (CountValue > 0) {
                    pulseError()
                } else {
                    var spAll = 0
                    oxygenList.forEach {
                        spAll += it
                    }
                    // Integer averages, or zero when nothing was collected. Example: oxygen 97, 98
                    // and 98 gives 293 / 3 = 97.
                    val spAvg = if (oxygenList.size > 0) (spAll / oxygenList.size) else 0
                    var avgPulseAll = 0

                    avgPulseList.forEach {
                        avgPulseAll += it
                    }
                    val avgPulseAvg = if (avgPulseList.size > 0) (avgPulseAll / avgPulseList.size) else 0
                    viewModel.requestCreatePulse(pulseList, avgPulseAvg, spAvg)
                }
            }

        })
        // These locals are captured by the observer below, so they keep the previous reading
        // between callbacks. lastOxygen holds the last pulseFrequency and lastPulse holds the last
        // clamped bloodOxygen. takeThePulseGuide does not reset them.
        var lastOxygen = 0
        var lastPulse = 0
        DrugBoxDeviceManager.getInstance().avgPulseAndOxygenLiveData.observe(this, Observer {
            if (it != null && isBegin) {
                if (!getFirstData) {
                    mHandler.postDelayed(runnable, 40)
                    getFirstData = true
                    pulseTitle.visibility = View.VISIBLE
                }
                stateSubContent.text = "数据读取中，请保持测量动作"
                spTv.text = it.pulseFrequency.toString()

                // Samples are kept only while CountValue is below 15, which is roughly the last 15
                // seconds of the countdown.
                if (CountValue < 15) {
                    avgPulseList.add(it.pulseFrequency)
                }
                // Oxygen above 99 is shown and stored as 99.
                if (it.bloodOxygen > 99) {
                    percentTv.text = "99"
                    if (CountValue < 15) {
                        oxygenList.add(99)
                    }
                } else {
                    percentTv.text = it.bloodOxygen.toString()
                    if (CountValue < 15) {
                        oxygenList.add(it.bloodOxygen)
                    }
                }
                // Warns when pulse leaves 50–130, when oxygen falls below 90, or when either value
                // jumps by more than 10 from the previous reading. Both previous values start at
                // 0, so a first reading of pulse 72 already differs by 72 and shows the warning.
                if (it.pulseFrequency > 130 || it.pulseFrequency < 50 || it.bloodOxygen < 90 ||
                    abs(it.pulseFrequency - lastOxygen) > 10 || abs(it.bloodOxygen - lastPulse) > 10
                ) {
                    stateSubContent.text = "切勿用力，手指请轻放于测量窗口上"
                    // Starting only when no animation is attached keeps repeated warnings from
                    // restarting the blink.
                    if (stateSubContent.animation == null) {
                        stateSubContent.startAnimation(anim)
                    }
                } else {
                    stateSubContent.text = "数据读取中，请保持测量动作"
                    stateSubContent.clearAnimation()
                }
                lastOxygen = it.pulseFrequency
                lastPulse = if (it.bloodOxygen > 99) 99 else it.bloodOxygen
            }
        })

        DrugBoxDeviceManager.getInstance().pulseLineLiveData.observe(this, Observer {
            if (it != null && isBegin) {
                // Copies bytes from index 3 to the end, skipping the first three, as unsigned
                // values, so a byte of -56 becomes 200. Arrays of three bytes or fewer add
                // nothing.
                for (i in 4..it.data.size) {
                    val avg = it.data[i - 1].toInt() and 0xff
                    pulseList.add(avg.toString())
                }
            }
        })

        // true shows the exception dialog; false closes it and restarts from the guide.
        viewModel.getErrorDialogFlag().observe(this, Observer {
            if (it != null) {
                if (it) {
                    showErrorDialog()
                } else {
                    hideErroreDialog()
                    takeThePulseGuide()
                }
            }
        })
    }

    // Shows the failed layout and stops both the waveform feed and the countdown.
    private fun pulseError() {
        pulseTitle.visibility = View.GONE
        stateContent.text = "测量中断"
        stateSubContent.text = "检测未结束前请勿将手指挪开"
        guideAnim.visibility = View.GONE
        testNoticeLayout.visibility = View.GONE
        pulseLayout.visibility = View.VISIBLE
        ecgView.visibility = View.GONE
        failedLayout.visibility = View.VISIBLE
        mHandler.removeCallbacks(runnable)
        handler.removeMessages(MSG_COUNT_DOWN)

    }

    // Switches to the measuring layout only; it starts no timers.
    private fun takeThePulse() {
        stateContent.text = "测量中"
        stateSubContent.text = "数据准备中，请保持测量动作"
        guideAnim.visibility = View.GONE
        testNoticeLayout.visibility = View.GONE
        pulseLayout.visibility = View.VISIBLE
        ecgView.visibility = View.VISIBLE
        failedLayout.visibility = View.GONE
        pulseTitle.visibility = View.VISIBLE
    }

    // Resets all per-run state before reopening the test switch, so a retry starts with an empty
    // waveform, CountValue at 59 and full progress.
    private fun takeThePulseGuide() {
        spTv.text = "--"
        percentTv.text = "--"
        progressCircular.max = 60
        pulseList?.clear()
        oxygenList?.clear()
        avgPulseList?.clear()
        progressCircular.progress = 60
        CountValue = 59
        getFirstData = false
        isBegin = false
        value = 0
        ecgView.cleanAll()
        stateContent.text = "请长按药盒功能键"
        stateSubContent.text = "请根据语\u2fb3提示进\u2f8f测量\n切勿\u2f64\u2f12过\u2f24以免测量偏差"
        testNoticeLayout.visibility = View.VISIBLE
        guideAnim.visibility = View.VISIBLE
        pulseLayout.visibility = View.GONE
        viewModel.toOpenTestPulseSwitch()
        // Starts the 30-second wait for READY.
        handler.sendEmptyMessageDelayed(MSG_ERROR_COUNT, 30_000)
    }

    // Stops the callbacks and messages this screen posted and closes the test switch before the
    // base class tears down.
    override fun onDestroy() {
        viewModel.toCloseTestPulseSwitch()
        mHandler.removeCallbacks(runnable)
        handler.removeMessages(MSG_COUNT_DOWN)
        DrugBoxDeviceManager.getInstance().cleanTestPulseData()
        super.onDestroy()
    }

    // A new dialog is created for each show.
    private fun showErrorDialog() {
        exceptionDialog = TakeThePulseExceptionDialog()
        exceptionDialog?.isCancelable = false
        exceptionDialog?.show(supportFragmentManager, "exceptionDialog")
    }

    private fun hideErroreDialog() {
        // Dismisses the dialog only if it is showing, allowing state loss so this can run after
        // state is saved, then drops the reference.
        if (exceptionDialog != null && exceptionDialog?.isShowing!!) {
            exceptionDialog?.dismissAllowingStateLoss()
            exceptionDialog = null
        }
    }

    // 每40ms取出一个缓存的波形点交给心电图绘制
    val runnable: Runnable = object : Runnable {
        override fun run() {
            // Sends the next buffered point only when one is waiting, but reschedules itself every
            // 40 ms either way, so it keeps polling until removeCallbacks stops it.
            if (pulseList.size > value) {
                val msg = Message.obtain()
                msg.what = MSG_SHOW_PULSE
                msg.obj = pulseList[value].toFloat()
                handler.sendMessage(msg)
                value++
            }
            mHandler.postDelayed(this, 40)
        }

    }

}
