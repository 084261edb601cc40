/*
 * Screen where a user enters a blood pressure reading by hand. Systolic and diastolic fields, an
 * optional pulse field, and date and time pickers feed one upload request sent through the view
 * model. initViews builds both pickers and the text watchers, and seeds date and time with the
 * current moment, so the picker fields start filled. Text watchers and picker callbacks turn the
 * submit button on, and submitClick re-validates everything before building the record. A
 * successful upload closes the screen, while error messages and token failures arrive through
 * observed live data.
 */
package com.pelnoro.healthy.bpMonitor

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.bpMonitor.data.RequestUploadData
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.CustomToast
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog

import java.text.SimpleDateFormat
import java.util.Date

@LayoutInject(R.layout.activity_bpm_upload_by_hand)
class BPUploadByHandActivity : BaseActivity<UploadDataViewModel>() {

    /**
     * Filled from the launching intent by the injector class. When it or its deviceId is null, the
     * upload goes out with an empty device id.
     */
    @Autowired
    @JvmField
    var bindDeviceData: BindDeviceData? = null

    /**
     * Reused on each submit: it is cleared and refilled, so every request carries exactly one
     * record.
     */
    private var uploadData: MutableList<RequestUploadData> = arrayListOf()


    private var pvCustomDate: TimePickerView? = null
    private var pvCustomTime: TimePickerView? = null
    /**
     * Held as yyyy-MM-dd and HH:mm strings, which submitClick joins with a space into the record's
     * upTime. The text watchers keep submit disabled while either one is null.
     */
    private var date: String? = null
    private var time: String? = null
    /**
     * Shown and hidden by the error-token observer. initViews makes it non-cancelable, so a back
     * press or outside tap does not dismiss it.
     */
    var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = ErrorTokenNotifyDialog()

    override fun initViews() {
        super.initViews()
        errorTokenNotifyDialog!!.isCancelable = false
        newLoadingDialog("上报中。。。")

        // The pickers must exist before dateClick and timeClick can show them; those handlers use
        // safe calls, so a click before this point does nothing.
        initDateCustomTimePicker()
        initTimeCustomTimePicker()

        // Submit is enabled only when both pressure fields are non-empty and date and time are
        // set. Each watcher checks its own text plus the other field, so clearing either field
        // disables the button.
        findViewById<EditText>(R.id.highBpHEdt).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.submit).isEnabled =
                        s.isNotEmpty() && findViewById<EditText>(R.id.lowBpHEdt).text.isNotEmpty()
                        && date != null && time != null
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        findViewById<EditText>(R.id.lowBpHEdt).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.submit).isEnabled =
                        s.isNotEmpty() && findViewById<EditText>(R.id.highBpHEdt).text.isNotEmpty()
                        && date != null && time != null
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Seeding with the current moment means the date and time conditions in the watchers
        // already hold, so typing both pressures is enough to enable submit.
        date = getDate()
        time = getTime()

        findViewById<TextView>(R.id.dateTv).text = getDate()
        findViewById<TextView>(R.id.timeTv).text = getTime()
    }

    override fun initViewObservers() {
        // A true value shows the blocking dialog unless it is already visible, which avoids adding
        // the fragment twice. A false or null value dismisses it if it is showing, and a failure
        // to dismiss is only logged.
        UserDataManager.get().getErrorTokenLiveData().observe(this, object : Observer<Boolean?> {
            override fun onChanged(b: Boolean?) {
                if (b != null && b) {
                    if (!errorTokenNotifyDialog!!.isShowing) {
                        errorTokenNotifyDialog?.show(
                            supportFragmentManager,
                            "ErrorToken"
                        )
                    }
                } else if (errorTokenNotifyDialog != null) {
                    if (errorTokenNotifyDialog!!.isShowing) {
                        try {
                            errorTokenNotifyDialog?.dismiss()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        })
        // A true result means the upload went through: a toast is shown and the screen finishes.
        // False or null is ignored.
        viewModel?.observerMainData(this, object : Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                if (null != b && b) {
                    CustomToast.showToast(this@BPUploadByHandActivity, "上传成功")
                    finish()
                }
            }
        })
        // Any non-null error text from the view model is shown as a toast, and the screen stays
        // open for another try.
        viewModel?.observerErrorMsg(this, object : Observer<String> {
            override fun onChanged(s: String?) {
                if (null != s) {
                    CustomToast.showToast(this@BPUploadByHandActivity, s)
                }
            }
        })
    }


    /**
     * Builds the date-only picker with year, month and day columns. Choosing a date restyles and
     * fills dateTv and stores the string in date. It then enables submit when both pressures and a
     * time are present, and leaves the button alone otherwise.
     */
    private fun initDateCustomTimePicker() {
        pvCustomDate =
            TimePickerBuilder(this, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {
                    findViewById<TextView>(R.id.dateTv).setTextColor(resources.getColor(R.color.text_color_black))
                    findViewById<TextView>(R.id.dateTv).text = getDate(date)
                    findViewById<TextView>(R.id.dateTv).setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        14f
                    )
                    this@BPUploadByHandActivity.date = getDate(date)
                    if (findViewById<EditText>(R.id.highBpHEdt).text.isNotEmpty()
                        && findViewById<EditText>(R.id.lowBpHEdt).text.isNotEmpty()
                        && time != null
                    ) {
                        findViewById<TextView>(R.id.submit).isEnabled = true
                    }
                }
            })
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(resources.getColor(R.color.text_color_gray1))
                .setSubmitColor(resources.getColor(R.color.green))
                .setTitleText("选择时间")
                .setTitleSize(18)
                .setContentTextSize(21)
                .setOutSideCancelable(false)
                .setGravity(Gravity.CENTER)
                .isCyclic(true)
                .setType(booleanArrayOf(true, true, true, false, false, false))  //分别对应年月日时分秒
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLayoutRes(R.layout.pickerview_custom_time,
                    object : CustomListener {
                        // The custom layout replaces the built-in buttons, so the finish view must
                        // call returnData to fire onTimeSelect before dismissing. The cancel view
                        // only dismisses and leaves date unchanged.
                        override fun customLayout(v: View?) {
                            val tvSubmit = v?.findViewById<View>(R.id.tv_finish) as TextView
                            val tvTitle = v?.findViewById<View>(R.id.tv_title) as TextView
                            tvTitle.text = "选择日期"
                            tvSubmit.setOnClickListener {
                                pvCustomDate?.returnData()
                                pvCustomDate?.dismiss()
                            }
                            val ivCancel = v?.findViewById<View>(R.id.iv_cancel) as TextView
                            ivCancel.setOnClickListener { pvCustomDate?.dismiss() }
                        }
                    })
                .build()
    }

    /**
     * Same setup as the date picker, but with only hour and minute columns; the selection becomes
     * time in HH:mm, e.g. 14:05.
     */
    private fun initTimeCustomTimePicker() {
        pvCustomTime =
            TimePickerBuilder(this, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {
                    findViewById<TextView>(R.id.timeTv)
                        .setTextColor(resources.getColor(R.color.text_color_black))
                    findViewById<TextView>(R.id.timeTv).text = getTime(date)
                    findViewById<TextView>(R.id.timeTv).setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        14f
                    )
                    this@BPUploadByHandActivity.time = getTime(date)
                    // Enables submit when both pressure fields have text.
                    if (findViewById<EditText>(R.id.highBpHEdt).text.isNotEmpty()
                        && findViewById<EditText>(R.id.lowBpHEdt).text.isNotEmpty()
                    ) {
                        findViewById<TextView>(R.id.submit).isEnabled = true
                    }
                }
            })
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(resources.getColor(R.color.text_color_gray1))
                .setSubmitColor(resources.getColor(R.color.green))
                .setTitleText("选择时间")
                .setTitleSize(18)
                .setContentTextSize(21)
                .setOutSideCancelable(false)
                .setGravity(Gravity.CENTER)
                .isCyclic(true)
                .setType(booleanArrayOf(false, false, false, true, true, false))  //分别对应年月日时分秒
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLayoutRes(R.layout.pickerview_custom_time,
                    object : CustomListener {
                        // Finish reports the picked time through returnData before closing; cancel
                        // closes without touching time.
                        override fun customLayout(v: View?) {
                            val tvSubmit = v?.findViewById<View>(R.id.tv_finish) as TextView
                            val tvTitle = v?.findViewById<View>(R.id.tv_title) as TextView
                            tvTitle.text = "选择时间"
                            tvSubmit.setOnClickListener {
                                pvCustomTime?.returnData()
                                pvCustomTime?.dismiss()
                            }
                            val ivCancel = v?.findViewById<View>(R.id.iv_cancel) as TextView
                            ivCancel.setOnClickListener { pvCustomTime?.dismiss() }
                        }
                    })
                .build()
    }

    /**
     * Formats a picker result as 24-hour HH:mm, the same shape getTime() uses for the initial
     * value.
     */
    private fun getTime(date: Date): String { //可根据需要自行截取数据显示
        val format = SimpleDateFormat("HH:mm")
        return format.format(date)
    }

    /**
     * Formats a picker result as yyyy-MM-dd, matching getDate(), so the stored string has one
     * shape whatever its source.
     */
    private fun getDate(date: Date): String { //可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    @OnClick(R.id.dateLayout)
    fun dateClick() {
        pvCustomDate?.show()
    }

    @OnClick(R.id.timeLayout)
    fun timeClick() {
        pvCustomTime?.show()
    }

    @OnClick(R.id.submit)
    fun submitClick() {
        if (date == null || date == "") {
            CustomToast.showToast(this, "请选择日期")
            pvCustomDate?.show()
            return
        }
        if (time == null || time == "") {
            CustomToast.showToast(this, "请选择时间")
            pvCustomTime?.show()
            return
        }
        if (findViewById<EditText>(R.id.highBpHEdt).text.toString() == null || findViewById<EditText>(
                R.id.highBpHEdt
            ).text.toString() == ""
        ) {
            CustomToast.showToast(this, "请输入高压")
            findViewById<EditText>(R.id.highBpHEdt).requestFocus()
            return
        }
        // Bounds are inclusive: 40 and 300 pass, while 39 or 301 are rejected.
        if (findViewById<EditText>(R.id.highBpHEdt).text.toString().toInt() < 40
            || findViewById<EditText>(R.id.highBpHEdt).text.toString().toInt() > 300
        ) {
            CustomToast.showToast(this, "高压的输入范围为40-300")
            findViewById<EditText>(R.id.highBpHEdt).requestFocus()
            return
        }

        if (findViewById<EditText>(R.id.lowBpHEdt).text.toString() == null || findViewById<EditText>(
                R.id.lowBpHEdt
            ).text.toString() == ""
        ) {
            CustomToast.showToast(this, "请输入低压")
            findViewById<EditText>(R.id.lowBpHEdt).requestFocus()
            return
        }

        // Bounds are inclusive from 30 to 200: 30 passes and 201 is rejected.
        if (findViewById<EditText>(R.id.lowBpHEdt).text.toString().toInt() < 30 || findViewById<EditText>(
                R.id.lowBpHEdt
            ).text.toString().toInt() > 200
        ) {
            CustomToast.showToast(this, "低压的输入范围为30-200")
            findViewById<EditText>(R.id.lowBpHEdt).requestFocus()
            return
        }

        // Pulse is optional: an empty field skips both checks and is sent as an empty string.
        // Otherwise it must be 30 to 240 inclusive, so 25 or 241 is rejected.
        if (findViewById<EditText>(R.id.pulseEdt).text.length > 0) {

            if (findViewById<EditText>(R.id.pulseEdt).text.toString().toInt() < 30) {
                CustomToast.showToast(this, "脉率的输入范围为30-240")
                findViewById<EditText>(R.id.pulseEdt).requestFocus()
                return
            }

            if (findViewById<EditText>(R.id.pulseEdt).text.toString().toInt() > 240) {
                CustomToast.showToast(this, "脉率的输入范围为30-240")
                findViewById<EditText>(R.id.pulseEdt).requestFocus()
                return
            }
        }
        // The arm, error and irregular-pulse flags are always sent as 0 for a hand-entered
        // reading.
        val data = RequestUploadData()
        data.sbp = findViewById<EditText>(R.id.highBpHEdt).text.toString()
        data.dbp = findViewById<EditText>(R.id.lowBpHEdt).text.toString()
        data.pulse = findViewById<EditText>(R.id.pulseEdt).text.toString()
        data.armAction = 0
        data.errorAction = 0
        data.irregularPulse = 0
        // upTime joins the two strings with a space, giving yyyy-MM-dd HH:mm; the same string is
        // passed as the request's time argument below.
        data.upTime = date + " " + time
        uploadData.clear()
        uploadData.add(data)
        // Without a bound device id, the request uses an empty device id and the fixed product
        // code string. Otherwise the device's own id and product code are sent.
        if (bindDeviceData?.deviceId == null) {
            viewModel?.requestUploadBPData("", "vr_product_bpm", date + " " + time, 1, uploadData)
        } else {
            viewModel?.requestUploadBPData(
                bindDeviceData?.deviceId!!, bindDeviceData?.productCode!!,
                date + " " + time, 1, uploadData
            )
        }
    }

    /**
     * Today's date in yyyy-MM-dd from a fresh Date, used to seed date and dateTv.
     */
    fun getDate(): String {
        val currentTime = Date()
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        return formatter.format(currentTime)
    }

    /**
     * Current clock time in HH:mm, used to seed time and timeTv.
     */
    fun getTime(): String {
        val currentTime = Date()
        val formatter = SimpleDateFormat("HH:mm")
        return formatter.format(currentTime)
    }

    /**
     * Overrides the base handler with an empty body, so any message delivered to this screen is
     * ignored.
     */
    override fun handleMessage(msg: Message) {

    }
}
