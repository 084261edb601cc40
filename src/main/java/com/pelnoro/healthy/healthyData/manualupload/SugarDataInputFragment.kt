/*
 * Records one manually entered blood sugar reading, with optional insulin, dosage and remark, and
 * uploads it. initViews builds the date, time and period pickers, fills in defaults, and attaches
 * an input filter and a watcher to the sugar field. The pickers write into the shared testCalendar
 * and testTimeQuantum fields, and onSaveBtnClick reads them when it builds the request. Saving
 * checks the value range, shows a loading dialog and uploads through BPMonitorModel. On success it
 * opens the detection report route and finishes the host activity.
 */
package com.pelnoro.healthy.healthyData.manualupload

import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseFragment
import com.pelnoro.healthy.bpMonitor.BPMonitorModel
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.hwcenter.sino.RequestBloodSugarData
import com.pelnoro.healthy.widget.CustomToast

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@LayoutInject(R.layout.fragment_sugar_data_input)
class SugarDataInputFragment : BaseFragment() {

    var viewModel: HealthyDataManualUploadViewModel? = null

    /**
     * Starts at the moment the screen opens. The date picker later replaces only year, month and
     * day, and the time picker replaces only hour and minute. Seconds and milliseconds keep their
     * initial values.
     */
    private var testCalendar = Calendar.getInstance()
    /**
     * Holds the request parameter form of the chosen period, such as "b_breakfast", and not the
     * label shown on screen. It is null whenever the label has no key in quantumTagMap.
     */
    private var testTimeQuantum: String? = null

    /**
     * Its order is the order of the picker wheel, because the option listener uses the selected
     * index directly as a position in this list.
     */
    private val timeTag = ArrayList<String>()
    /**
     * 测试时间段 时间段名称->网络请求参数
     */
    private val quantumTagMap: HashMap<String, String> = hashMapOf()

    override fun initViews() {
        initDateCustomTimePicker()
        initTimeCustomTimePicker()
        initOptionPicker()

        val date = Date()
        view!!.findViewById<TextView>(R.id.dateTv).text = getDate(date)
        view!!.findViewById<TextView>(R.id.timeTv).text = getTime(date)
        // getTimeQuantum ignores its argument and always returns the same fixed label. The default
        // period is therefore the same at any time of day.
        view!!.findViewById<TextView>(R.id.timeQuantumTv).text = getTimeQuantum(date)

        // Syncs the calendar with the instant shown in the date and time fields, so saving without
        // opening a picker uploads this moment.
        testCalendar.timeInMillis = date.time

        // Turns the displayed label into the request parameter through the map, for example the
        // default label becomes "b_breakfast".
        testTimeQuantum = quantumTagMap[view!!.findViewById<TextView>(R.id.timeQuantumTv).text.toString()]

        view!!.findViewById<EditText>(R.id.bloodSugarEt)
            .filters = arrayOf<InputFilter>(EditInputFilter())

        view!!.findViewById<EditText>(R.id.bloodSugarEt)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Save is enabled only while the field holds at least one character. Range
                    // checks are left to onSaveBtnClick.
                    view!!.findViewById<TextView>(R.id.saveBtn).isEnabled = s.length > 0
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
    }

    /**
     * Limits typing in the sugar field to values no larger than MAX_VALUE with at most
     * PONTINT_LENGTH digits after the point. Returning the replaced part of dest, which is empty
     * for a plain insertion, drops the keystroke.
     */
    inner class EditInputFilter : InputFilter {
        val MAX_VALUE = 35
        val PONTINT_LENGTH = 1
        var p: Pattern = Pattern.compile("[0-9]*")

        override fun filter(
            src: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? { // 删除等特殊字符，直接返回

            val sourceText = (dest.toString() )
            println(sourceText)

            // An empty source means a deletion. Returning null leaves the edit unchanged, as the
            // InputFilter contract defines.
            if ("" == src.toString()) {
                return null
            }
            val dval = dest.toString()
            val m = p.matcher(src)
            if (dval.contains(".")) {
                if (!m.matches()) {
                    return null
                }
            } else {
                if (!m.matches() && !(src == ".")) {
                    return null
                }
                // A point typed into an empty field is dropped, so the value can never start with
                // ".".
                if (dval == "" && src == ".") {
                    return ""
                }
            }
            if (src.toString() != "") {
                // Parses the current text with the new characters appended. For example, dest "12"
                // and src "3" give 123, which is above 35, so the "3" is rejected.
                val valEditText =
                    java.lang.Double.valueOf((dest.toString() + src.toString()))
                if (valEditText > MAX_VALUE) {
                    CustomToast.showToast(context, "输入的最大金额不能大于" + MAX_VALUE)
                    return dest.subSequence(dstart, dend)
                } else if (valEditText == MAX_VALUE.toDouble() && src.toString() == ".") {
                    CustomToast.showToast(context, "输入的最大金额不能大于" + MAX_VALUE)
                    return dest.subSequence(dstart, dend)
                }
            }
            if (dval.contains(".")) { // 保留小数位
                val index = dval.indexOf(".")
                // Counts the digits between the point and the cursor. With "12.3" and the cursor
                // at the end, index 2 and dend 4 give 2, which is over the limit, so the digit is
                // rejected. With "12." the result is 1, so one digit is still accepted.
                val length = dend - index
                if (length > PONTINT_LENGTH) {
                    return dest.subSequence(dstart, dend)
                }
            }
            // For a plain insertion dstart equals dend, so this returns src and the typed text is
            // accepted as is.
            return dest.subSequence(dstart, dend)
                .toString() + src
        }
    }

    override fun initViewObservers() {
    }

    @OnClick(R.id.dataLayout)
    fun onDataLayoutClick() {
        pvCustomDate?.show()
    }

    @OnClick(R.id.timeQuantumLayout)
    fun onTimeQuantumLayoutClick() {
        optionsPickerView?.show()
    }

    @OnClick(R.id.timeLayout)
    fun onTimeLayoutClick() {
        pvCustomTime?.show()
    }

    @OnClick(R.id.saveBtn)
    fun onSaveBtnClick() {
        val bloodSugarStr = view!!.findViewById<EditText>(R.id.bloodSugarEt).text?.toString()
        // The filter limits what reaches here, but the 1.1 to 33.3 range is checked only below, so
        // a value such as 34 is typed freely and refused on save.
        val bloodSugar: Float? =
            if (bloodSugarStr == null || bloodSugarStr.isEmpty()) null else bloodSugarStr.toFloat()

        val insulinStr = view!!.findViewById<EditText>(R.id.insulinEt).text?.toString()
        // Uses toFloatOrNull, so unparsable insulin or dosage text is sent as null instead of
        // failing.
        val insulin: Float? =
            if (insulinStr == null || insulinStr.isEmpty()) null else insulinStr.toFloatOrNull()

        val dosageStr = view!!.findViewById<EditText>(R.id.dosageEt).text?.toString()
        val dosage: Float? =
            if (dosageStr == null || dosageStr.isEmpty()) null else dosageStr.toFloatOrNull()

        val remark = view!!.findViewById<EditText>(R.id.remarkEt).text?.toString()

        // Zero is treated as no input. Both cases return before the loading dialog appears.
        if (bloodSugar == null || bloodSugar == 0f) {
            CustomToast.showToast(context, "请先输入您测量得到的血糖值")
            return
        }

        if (bloodSugar < 1.1f){
            CustomToast.showToast(context, "血糖值不能低于1.1")
            return
        }

        if (bloodSugar > 33.3f){
            CustomToast.showToast(context, "血糖值不能高于33.3")
            return
        }

        // The dialog is created and shown only after validation passes, so every early return
        // above leaves no dialog to dismiss.
        newLoadingDialog("保存中")
        showLoadingDialog()

        val requestBloodSugarData = RequestBloodSugarData()
        requestBloodSugarData.glyx = bloodSugar.toString()
        requestBloodSugarData.nsulin = insulin?.toString()
        requestBloodSugarData.drugNum = dosage?.toString()
        requestBloodSugarData.remark = remark
        // The server receives whole seconds. For example, 90500 ms becomes "90" and the
        // milliseconds are dropped.
        requestBloodSugarData.measureTime = (testCalendar.timeInMillis/1000).toString()
        requestBloodSugarData.timeTag = testTimeQuantum
        val list = arrayListOf(requestBloodSugarData)
        // Each callback below moves onto the main dispatcher before touching the dialog, toasts or
        // navigation.
        BPMonitorModel.uploadBloodSugarData("", "vr_product_bgm", true, list,
            object : DataNetResponse<JsonObjectData>() {
                override fun errorResponse(code: Int, errorMsg: String) {
                    GlobalScope.launch(Dispatchers.Main) {
                        dismissLoadingDialog()
                        CustomToast.showToast(context, "上传失败")
                    }
                }

                override fun dataResponse(code: Int, data: JsonObjectData?) {
                    // Only errno 0 counts as success. Null data or any other errno takes the
                    // failure branch.
                    if (data?.errno == 0) {
                        GlobalScope.launch(Dispatchers.Main) {
                            dismissLoadingDialog()
                            CustomToast.showToast(context, "上传成功")
                            ARouter.getInstance().build("/Devices/Glucometer/DetectionReport")
                                .navigation()
                            // Finishing the activity after navigation removes this entry screen
                            // from the back stack, so going back skips it.
                            activity?.finish()
                        }
                    } else {
                        GlobalScope.launch(Dispatchers.Main) {
                            dismissLoadingDialog()
                            CustomToast.showToast(context, "上传失败")
                        }
                    }
                }

            }
        )
    }

    private var pvCustomDate: TimePickerView? = null
    private var pvCustomTime: TimePickerView? = null
    private var optionsPickerView: OptionsPickerView<String>? = null
    private var date: String? = null
    private var time: String? = null
    /**
     * Shows only year, month and day wheels with no cycling. Its listener copies only those three
     * fields into testCalendar and leaves the time of day untouched.
     */
    private fun initDateCustomTimePicker() {
        pvCustomDate = TimePickerBuilder(context, OnTimeSelectListener { date, _ ->
            view!!.findViewById<TextView>(R.id.dateTv).setTextColor(resources.getColor(R.color.text_color_black))
            view!!.findViewById<TextView>(R.id.dateTv).text = getDate(date)
            this.date = getDate(date)
            val timeCalendar = Calendar.getInstance()
            timeCalendar.timeInMillis = date.time
            testCalendar.set(Calendar.YEAR, timeCalendar.get(Calendar.YEAR))
            testCalendar.set(Calendar.MONTH, timeCalendar.get(Calendar.MONTH))
            testCalendar.set(Calendar.DAY_OF_MONTH, timeCalendar.get(Calendar.DAY_OF_MONTH))
        })
            .setTitleBgColor(Color.WHITE)
            .setCancelColor(resources.getColor(R.color.text_color_gray1))
            .setSubmitColor(resources.getColor(R.color.green))
            .setTitleText("选择时间")
            .setTitleSize(18)
            .setContentTextSize(21)
            .setOutSideCancelable(false)
            .setLineSpacingMultiplier(2f)
            .setGravity(Gravity.CENTER)
            .isCyclic(false)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setLayoutRes(R.layout.pickerview_custom_time) { v ->
                val ivFinish =
                    v.findViewById(R.id.tv_finish) as TextView
                val tvTitle =
                    v.findViewById(R.id.tv_title) as TextView
                tvTitle.text = "选择日期"
                ivFinish.setOnClickListener {
                    // returnData passes the current wheel selection to the OnTimeSelectListener
                    // above, which updates the text and the calendar. Cancel only dismisses, so
                    // nothing changes.
                    pvCustomDate?.returnData()
                    pvCustomDate?.dismiss()
                }
                (v.findViewById(R.id.iv_cancel) as TextView)
                    .setOnClickListener { pvCustomDate?.dismiss() }
            }
            ?.build()
    }

    /**
     * Shows only hour and minute wheels, cycling. Its listener writes only HOUR_OF_DAY and MINUTE,
     * so the date picked earlier is kept.
     */
    private fun initTimeCustomTimePicker() {
        pvCustomTime = TimePickerBuilder(context, OnTimeSelectListener { date, _ ->
            view!!.findViewById<TextView>(R.id.timeTv).setTextColor(resources.getColor(R.color.text_color_black))
            view!!.findViewById<TextView>(R.id.timeTv).text = getTime(date)
            this.time = getTime(date)

            val timeCalendar = Calendar.getInstance()
            timeCalendar.timeInMillis = date.time
            testCalendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY))
            testCalendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE))

        })
            .setTitleBgColor(Color.WHITE)
            .setCancelColor(resources.getColor(R.color.text_color_gray1))
            .setSubmitColor(resources.getColor(R.color.green))
            .setTitleText("选择时间")
            .setTitleSize(18)
            .setContentTextSize(21)
            .setLineSpacingMultiplier(2f)
            .setOutSideCancelable(false)
            .setGravity(Gravity.CENTER)
            .isCyclic(true)
            .setType(booleanArrayOf(false, false, false, true, true, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setLayoutRes(R.layout.pickerview_custom_time) { v ->
                val ivFinish =
                    v.findViewById(R.id.tv_finish) as TextView
                val tvTitle =
                    v.findViewById(R.id.tv_title) as TextView
                tvTitle.text = "选择时间"
                ivFinish.setOnClickListener {
                    pvCustomTime?.returnData()
                    pvCustomTime?.dismiss()
                }
                (v.findViewById(R.id.iv_cancel) as TextView)
                    .setOnClickListener { pvCustomTime?.dismiss() }
            }
            ?.build()
    }


    /**
     * 时间段选择器初始化
     */
    private fun initOptionPicker() {
        //时间选项初始化
        timeTag.add("凌晨")
        // These labels must match the keys of quantumTagMap exactly, because a selected label is
        // turned into its parameter by map lookup.
        timeTag.add("空腹")
        timeTag.add("早餐后")
        timeTag.add("午餐前")
        timeTag.add("午餐后")
        timeTag.add("晚餐前")
        timeTag.add("晚餐后")
        timeTag.add("睡前")
        timeTag.add("随机")

        //时间选项初始化
        quantumTagMap["凌晨"] = "dawn"
        quantumTagMap["空腹"] = "b_breakfast"
        quantumTagMap["早餐后"] = "e_breakfast"
        quantumTagMap["午餐前"] = "b_lunch"
        quantumTagMap["午餐后"] = "e_lunch"
        quantumTagMap["晚餐前"] = "b_dinner"
        quantumTagMap["晚餐后"] = "e_dinner"
        quantumTagMap["睡前"] = "b_sleep"
        quantumTagMap["随机"] = "random"

        optionsPickerView =
            OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                view!!.findViewById<TextView>(R.id.timeQuantumTv).text = timeTag[options1]
                testTimeQuantum = quantumTagMap[view!!.findViewById<TextView>(R.id.timeQuantumTv).text.toString()]
            })
                .setCyclic(false, false, false)
                .isRestoreItem(true)
                .setOutSideCancelable(false)
                .setOptionsSelectChangeListener(null)
                .setLayoutRes(R.layout.pickerview_time_tag_green) { v ->
                    val finishTV =
                        v.findViewById<TextView>(R.id.tv_finish)
                    val cancelIV =
                        v.findViewById<TextView>(R.id.iv_cancel)

                    finishTV.setOnClickListener {
                        // Confirm delivers the selection to the listener above before closing.
                        // Cancel closes without changing the period.
                        optionsPickerView!!.returnData()
                        optionsPickerView!!.dismiss()
                    }

                    cancelIV.setOnClickListener { optionsPickerView!!.dismiss() }
                }
                ?.build()

        // Supplies one column of labels with no linked second or third level.
        optionsPickerView?.setNPicker(timeTag, null, null)
    }

    private fun getTime(date: Date): String {
        // Uses 24-hour format, so 3 pm reads "15:00". The date format below uses dashes, as in
        // "2024-01-05".
        val format = SimpleDateFormat("HH:mm")
        return format.format(date)
    }

    private fun getDate(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    private fun getTimeQuantum(date: Date): String {
        return "空腹"
    }

}
