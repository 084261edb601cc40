/*
 * Shows the result of one pulse and blood-oxygen measurement, fetched by the `id` the activity was
 * opened with. `initViews` wires the close icon and both buttons, then asks the view model for
 * that record. `initViewObservers` listens to two sources: the drug-box connection state, which
 * decides where retry leads, and the fetched result, which fills the readings and suggestion text.
 * The result also switches between the regular and exception layouts and styles the retry button
 * to match.
 */
package com.pelnoro.healthy.drugBox

import android.arch.lifecycle.Observer
import android.os.Message
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.util.SizeUtil
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager
import kotlinx.android.synthetic.main.activity_pulse_result.*

@LayoutInject(R.layout.activity_pulse_result)
class PulseResultActivity : BaseActivity<PulseResultViewModel>() {
    // Set by the generated injector from the "id" extra; `@JvmField` makes it a plain public field
    // with no getter or setter.
    @JvmField
    var id: String? = null
    // Written only by the drug-box `LiveData` observer, so it stays false until that source
    // reports a connected device.
    private var isDeviceUsable: Boolean = false
    override fun initViews() {
        super.initViews()
        newLoadingDialog("加载中...")
        findViewById<ImageView>(R.id.btn_top_bar_back).setImageDrawable(resources.getDrawable(R.mipmap.login_close_btn))
        // 13 dp converted to pixels for the screen's density, then used as equal padding on all
        // four sides of the close icon.
        val padding = SizeUtil.dipToPx(this, 13.0f)
        findViewById<ImageView>(R.id.btn_top_bar_back).setPadding(padding, padding, padding, padding)
        // Opens the pulse query screen but keeps this activity on the back stack, unlike retry.
        gotItBtn.setOnClickListener {
            ARouter.getInstance().build("/Healthy/QueryPulseData").navigation()
        }
        // A connected drug box leads straight to taking the pulse again; otherwise the user goes
        // to the device kit screen. Either way this activity finishes.
        retryBtn.setOnClickListener {
            if (isDeviceUsable) {
                ARouter.getInstance().build("/DrugBox/TakeThePulse").navigation()
            } else {
                ARouter.getInstance().build("/Device/Kit").navigation()
            }
            finish()
        }
       // `id` is passed as is, even when the extra was missing and it is null; the reply reaches
       // the screen through the `observerMainData` observer below.
       viewModel.requestPulseDetail(id)
    }

    override fun initViewObservers() {
        DrugBoxDeviceManager.getInstance().drugBoxLiveData.observe(this, Observer {
            // A null emission and a disconnected device both leave retry on the device kit route.
            isDeviceUsable = it?.isConnect == true
        })
        viewModel.observerMainData(this, Observer {
            // A null result changes nothing on screen.
            it?.apply {
                prTv?.text = avgData.toString()
                // For example, an `avgOxygen` of 97 is shown as "97%".
                spoTv?.text = "$avgOxygen%"
                suggestTv.text = suggest
                // Only -1 marks the whole result abnormal: it shows the exception layout and
                // notice and turns retry green. Every other status value shows the regular layout
                // with a gray retry button and hides the notice.
                when (status) {
                    -1  -> {
                        exceptionLayout?.visibility = View.VISIBLE
                        regularLayout?.visibility = View.GONE
                        retryBtn.background = ContextCompat.getDrawable(HealthyApplication.get(),R.drawable.textview_green_button_radius)
                        retryBtn.setTextColor(ContextCompat.getColor(HealthyApplication.get(),R.color.white))
                        noticeLayout.visibility = View.VISIBLE
                    }
                    else -> {
                        exceptionLayout?.visibility = View.GONE
                        regularLayout?.visibility = View.VISIBLE
                        retryBtn.background = ContextCompat.getDrawable(HealthyApplication.get(),R.drawable.textview_gray_border_radius_hundred)
                        retryBtn.setTextColor(ContextCompat.getColor(HealthyApplication.get(),R.color.text_color_gray1))
                        noticeLayout.visibility = View.GONE
                    }
                }
                // The pulse flag and the oxygen flag are checked apart from `status`, so either
                // exception label can appear even when the overall status is not -1.
                if(pulseStatus==-1){
                    prExceptionTv?.visibility = View.VISIBLE
                }else{
                    prExceptionTv?.visibility = View.GONE
                }

                if(oxygenStatus==-1){
                    spoExceptionTv?.visibility = View.VISIBLE
                }else{
                    spoExceptionTv?.visibility = View.GONE
                }

            }
        })
    }

    override fun handleMessage(msg: Message?) {
    }

    private fun clearState() {
        regularLayout?.visibility = View.GONE
        exceptionLayout?.visibility = View.GONE

        slowBubble?.visibility = View.INVISIBLE
        normalBubble?.visibility = View.INVISIBLE
        fastBubble?.visibility = View.INVISIBLE

        slowLine?.background = ContextCompat.getDrawable(HealthyApplication.get(),R.drawable.pulse_result_line_gray_left)
        normalLine?.setBackgroundColor(ContextCompat.getColor(HealthyApplication.get(),R.color.sign_in_line_gray_bg))
        fastLine?.background = ContextCompat.getDrawable(HealthyApplication.get(),R.drawable.pulse_result_line_gray_right)

        suggestTv.text = ""
        retryBtn.background = ContextCompat.getDrawable(HealthyApplication.get(),R.drawable.textview_gray_border_radius_hundred)
        retryBtn.setTextColor(ContextCompat.getColor(HealthyApplication.get(),R.color.text_color_gray1))

    }

    private fun tooSlowState() {
        clearState()
        exceptionLayout?.visibility = View.VISIBLE
        slowBubble?.visibility = View.VISIBLE
        slowLine?.background = ContextCompat.getDrawable(HealthyApplication.get(),R.drawable.pulse_result_line_blue)
        suggestTv.text = "您的脉率存在异常，心动过速，建议您与医生跟进检查。以上分析结果仅供参考，具体以医院检查单和医生建议为准。"
        retryBtn.background = ContextCompat.getDrawable(HealthyApplication.get(),R.drawable.textview_green_button_radius)
        retryBtn.setTextColor(ContextCompat.getColor(HealthyApplication.get(),R.color.white))
    }

    private fun normalState() {
        clearState()
        regularLayout?.visibility = View.VISIBLE

        normalBubble?.visibility = View.VISIBLE
        normalLine?.setBackgroundColor(ContextCompat.getColor(HealthyApplication.get(),R.color.dark_green_text))
        suggestTv.text = "您的脉率与血氧都在正常范围内，您很健康，请继续保持。"
    }

    private fun tooFastState() {
        clearState()
        exceptionLayout?.visibility = View.VISIBLE

        fastBubble?.visibility = View.VISIBLE
        fastLine?.background = ContextCompat.getDrawable(HealthyApplication.get(),R.drawable.pulse_result_line_orangle)
        suggestTv.text = "您的脉率存在异常，心动过速，建议您与医生跟进检查。以上分析结果仅供参考，具体以医院检查单和医生建议为准。"
        retryBtn.background = ContextCompat.getDrawable(HealthyApplication.get(),R.drawable.textview_green_button_radius)
        retryBtn.setTextColor(ContextCompat.getColor(HealthyApplication.get(),R.color.white))
    }
}
