/*
 * Screen for entering one blood glucose reading by hand, plus optional insulin, dosage and remark,
 * then uploading it through the view model. Three pickers share the activity's state: the date
 * picker writes year, month and day into testCalendar, the time picker writes hour and minute, and
 * the period picker writes testTimeQuantum, a backend tag looked up from the shown label. On save,
 * the glucose text is parsed and range-checked, then passed with that state to uploadBloodSugar.
 * The callback switches UI work to the main thread and finishes the screen on success.
 * EditInputFilter limits keystrokes in the glucose field.
 */
package com.pelnoro.healthy.hwcenter.sino.dataInput

import android.graphics.Color
import android.os.Message
import android.text.InputFilter
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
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

/**
 * 血糖手动输入
 */
@LayoutInject(R.layout.activity_glucose_data_input)
class SinoGlucoseDataInputActivity : BaseActivity<SinoGlucoseDataInputViewModel>() {
    /**
     * The measurement moment sent on save. Neither picker touches seconds or milliseconds, so
     * those keep the values from the moment initViews ran.
     */
    private var testCalendar = Calendar.getInstance()
    private var date: String? = null
    private var time: String? = null
    /**
     * Backend tag for the chosen period, for example "b_breakfast" for "空腹". It is null if the
     * shown label is not a key in quantumTagMap.
     */
    private var testTimeQuantum: String? = null
    private var optionsPickerView: OptionsPickerView<String>? = null//选择时间段
    private var pvCustomTime: TimePickerView? = null
    private var pvCustomDate: TimePickerView? = null
    /**
     * Period labels in picker order; the picker's first-level index selects into this list.
     */
    private val timeTag: MutableList<String> = ArrayList()
    /**
     * Keys must match the entries of timeTag exactly, or the lookup yields a null tag.
     */
    private val quantumTagMap: MutableMap<String, String> = HashMap() //时间段的Tag与后台的Tag词典

    /**
     * 从上一个页面传过来的bean
     */
    @JvmField
    var bindDeviceData: BindDeviceData? = null

    /**
     * initOptionPicker has to run before the lookup further down, because it is what fills
     * quantumTagMap.
     */
    override fun initViews() {
        super.initViews()
        //初始化日期选择器
        initDateCustomTimePicker()
        //初始化时间选择器
        initTimeCustomTimePicker()
        //初始化时间段选择器
        initOptionPicker()
        //以当前时间初始化显示
        val date = Date()
        findViewById<TextView>(R.id.dateTv).text = getDate(date)
        findViewById<TextView>(R.id.timeTv).text = getTime(date)
        findViewById<TextView>(R.id.timeQuantumTv).text = getTimeQuantum(date)
        //初始化testCalendar
        testCalendar.timeInMillis = date.time
        // getTimeQuantum always returns "空腹", so the starting tag is "b_breakfast" whatever the
        // time of day.
        testTimeQuantum = quantumTagMap.get(findViewById<TextView>(R.id.timeQuantumTv).text.toString())
        //限制输入的数值范围和小数位数
        val editText = findViewById<EditText>(R.id.bloodSugarEt)
        // Assigning filters replaces any filters the layout set on this field. Only the glucose
        // field is restricted, not insulin or dosage.
        val filters = arrayOf<InputFilter>(EditInputFilter())
        editText.filters = filters
    }

    override fun initViewObservers() {
        // Hands the injected device data to the view model. It may be null if the intent carried
        // no extra.
        viewModel.initMainData(bindDeviceData)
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
        //获取血糖
        val bloodSugarStr = findViewById<EditText>(R.id.bloodSugarEt).text?.toString()
        // Uses toFloat, so text that is not a number throws here. The insulin and dosage fields
        // below use toFloatOrNull and fall back to null instead.
        val bloodSugar = if (bloodSugarStr != null && bloodSugarStr.isNotEmpty()){
            bloodSugarStr.toFloat()
        }else{
            null
        }
        //获取胰岛素
        val insulinStr = findViewById<EditText>(R.id.insulinEt).text?.toString()
        val insulin = if ( insulinStr != null && insulinStr.isNotEmpty()){
            insulinStr.toFloatOrNull()
        }else{
            null
        }
        //获取剂量
        val dosageStr = findViewById<EditText>(R.id.dosageEt).text?.toString()
        val dosage = if (dosageStr != null && dosageStr.isNotEmpty()){
            dosageStr.toFloatOrNull()
        }else{
            null
        }
        //获取备注
        val remark = findViewById<EditText>(R.id.remarkEt).text?.toString()

        // Zero counts as no value entered.
        if (bloodSugar == null || bloodSugar == 0f){
            CustomToast.showToast(this,"请先输入您测量得到的血糖值")
            return
        }
        if (bloodSugar < 1.1f){
            CustomToast.showToast(this,"血糖值不能低于1.1")
            return
        }
        // The save limit of 33.3 is stricter than the filter's 35, so a value such as 34 can be
        // typed but is refused here.
        if (bloodSugar > 33.3f){
            CustomToast.showToast(this,"血糖值不能高于33.3")
            return
        }
        newLoadingDialog("保存中")
        showLoadingDialog()
        // testCalendar goes to the view model as the live object, not a snapshot, and
        // testTimeQuantum may be null.
        viewModel.uploadBloodSugar(bindDeviceData,bloodSugar,insulin,dosage,remark,testCalendar,testTimeQuantum,object :DataNetResponse<JsonObjectData>(){
            override fun errorResponse(code: Int, errorMsg: String?) {
                // The callback may arrive off the main thread, so the dialog and toast work is
                // posted to Dispatchers.Main.
                GlobalScope.launch(Dispatchers.Main) {
                    dismissLoadingDialog()
                    CustomToast.showToast(this@SinoGlucoseDataInputActivity, "上传失败")
                }
            }

            override fun dataResponse(code: Int, data: JsonObjectData?) {
                // Runs on the callback's thread before either branch; the failure branch calls it
                // again on the main thread.
                dismissLoadingDialog()
                // Only a non-null body with errno 0 counts as success; every other response shows
                // the failure toast.
                if (data != null && data.errno == 0){
                    GlobalScope.launch(Dispatchers.Main) {
                        CustomToast.showToast(this@SinoGlucoseDataInputActivity, "上传成功")
                        finish()
                    }
                }else{
                    GlobalScope.launch(Dispatchers.Main) {
                        dismissLoadingDialog()
                        CustomToast.showToast(this@SinoGlucoseDataInputActivity, "上传失败")
                    }
                }
            }

        })
    }

    /**
     * Builds the date-only picker: the type array shows year, month and day only. On confirm, the
     * label turns black and shows yyyy-MM-dd, and only the date fields of testCalendar are
     * replaced.
     */
    private fun initDateCustomTimePicker() {
        pvCustomDate = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            findViewById<TextView>(R.id.dateTv).setTextColor(
                resources.getColor(
                    R.color.text_color_black
                )
            )
            findViewById<TextView>(R.id.dateTv).text = getDate(date)
            this.date = getDate(date)
            val selectCalendar = Calendar.getInstance()
            selectCalendar.timeInMillis = date.time
            // Hour and minute are left alone, so a chosen 08:30 survives a later date change.
            testCalendar.set(Calendar.YEAR, selectCalendar.get(Calendar.YEAR))
            testCalendar.set(Calendar.MONTH, selectCalendar.get(Calendar.MONTH))
            testCalendar.set(Calendar.DATE, selectCalendar.get(Calendar.DATE))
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
            .setLayoutRes(R.layout.pickerview_custom_time) { v: View ->
                val tvSubmit = v.findViewById<TextView>(R.id.tv_finish)
                // The custom layout supplies its own title view, so this text is what the user
                // sees.
                val tvTitle = v.findViewById<TextView>(R.id.tv_title)
                tvTitle.text = "选择日期"
                tvSubmit.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // returnData fires the OnTimeSelectListener above with the wheel
                        // selection; dismiss alone, as in cancel, changes nothing.
                        pvCustomDate?.returnData()
                        pvCustomDate?.dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                })
                val ivCancel = v.findViewById<TextView>(R.id.iv_cancel)
                ivCancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        pvCustomDate?.dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                })
            }
            .build()
    }

    /**
     * Builds the hour-and-minute picker with cyclic wheels. On confirm, it writes only those two
     * fields of testCalendar and shows HH:mm.
     */
    private fun initTimeCustomTimePicker() {
        pvCustomTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            findViewById<TextView>(R.id.timeTv).setTextColor(
                resources.getColor(
                    R.color.text_color_black
                )
            )
            findViewById<TextView>(R.id.timeTv).text = getTime(date)
            this.time = getTime(date)
            val selectCalendar = Calendar.getInstance()
            selectCalendar.timeInMillis = date.time
            // HOUR_OF_DAY takes the 24-hour value, so 2 PM is stored as 14.
            testCalendar.set(Calendar.HOUR_OF_DAY, selectCalendar.get(Calendar.HOUR_OF_DAY))
            testCalendar.set(Calendar.MINUTE, selectCalendar.get(Calendar.MINUTE))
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
            .isCyclic(true) //循环
            .setType(booleanArrayOf(false, false, false, true, true, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setLayoutRes(R.layout.pickerview_custom_time) { v: View ->
                val tvSubmit = v.findViewById<TextView>(R.id.tv_finish)
                val tvTitle = v.findViewById<TextView>(R.id.tv_title)
                tvTitle.text = "选择时间"
                tvSubmit.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        pvCustomTime?.returnData()
                        pvCustomTime?.dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                })
                val ivCancel = v.findViewById<TextView>(R.id.iv_cancel)
                ivCancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        pvCustomTime?.dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                })
            }
            .build()
    }

    /**
     * Fills the period lists and builds a single-level picker. The lists are appended to, so a
     * second call would duplicate every label.
     */
    private fun initOptionPicker() {//条件选择器初始化
        timeTag.add("凌晨")
        timeTag.add("空腹")
        timeTag.add("早餐后")
        timeTag.add("午餐前")
        timeTag.add("午餐后")
        timeTag.add("晚餐前")
        timeTag.add("晚餐后")
        timeTag.add("睡前")
        timeTag.add("随机")

        quantumTagMap.put("凌晨","dawn")
        quantumTagMap.put("空腹","b_breakfast")
        quantumTagMap.put("早餐后","e_breakfast")
        quantumTagMap.put("午餐前","b_lunch")
        quantumTagMap.put("午餐后","e_lunch")
        quantumTagMap.put("晚餐前","b_dinner")
        quantumTagMap.put("晚餐后","e_dinner")
        quantumTagMap.put("睡前","b_sleep")
        quantumTagMap.put("随机","random")

        optionsPickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v -> //返回的分别是三个级别的选中位置
            findViewById<TextView>(R.id.timeQuantumTv).text = timeTag[options1]
            // Reads the label back from the TextView and maps it to its backend tag, e.g. "晚餐后" to
            // "e_dinner".
            testTimeQuantum = quantumTagMap.get(findViewById<TextView>(R.id.timeQuantumTv).text.toString())
        })
            .setCyclic(true, false, false) //是否循环滚动
            .isRestoreItem(true)
            .setOutSideCancelable(false)
            .setOptionsSelectChangeListener(null)
            .setLayoutRes(R.layout.pickerview_time_tag) { v ->
                val tvSubmit = v.findViewById<TextView>(R.id.tv_finish)
                val ivCancel = v.findViewById<TextView>(R.id.iv_cancel)
                tvSubmit.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Nothing can click this button until optionsPickerView is built and
                        // shown, so the non-null assertion holds.
                        optionsPickerView!!.returnData()
                        optionsPickerView!!.dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                })
                ivCancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        optionsPickerView!!.dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                })
            }
            .build<String>()
        // Non-linked data with timeTag as the only level, which is why the listener reads options1
        // alone.
        optionsPickerView?.setNPicker(timeTag, null, null)
    }

    override fun handleMessage(msg: Message?) {

    }
    /**
     * 格式化时间
     */
    private fun getTime(date: Date): String {
        // A new formatter on each call with the default locale; 24-hour output such as "14:05".
        val format = SimpleDateFormat("HH:mm")
        return format.format(date)
    }
    /**
     * 格式化日期
     */
    private fun getDate(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }
    /**
     * 获取时间段
     */
    private fun getTimeQuantum(date: Date): String {
        //暂时固定返回空腹
        return "空腹"
    }

    /**
     * Restricts typing in the glucose field. Returning null keeps the inserted text, returning ""
     * drops it, and any other value replaces it.
     */
    inner class EditInputFilter : InputFilter{
        /**
         * Integer ceiling checked on each keystroke; the value itself is allowed, the value plus a
         * dot is not.
         */
        val MAX_VALUE = 35//最大值
        val PONTINT_LENGTH = 1//小数点后的位数
        /**
         * Matches digits only; it also matches an empty string.
         */
        var p =Pattern.compile("[0-9]*");

        override fun filter(src: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val dValue = dest.toString()
            println(dValue)
            // Empty source text is a deletion, which is always allowed.
            if ("".equals(src.toString())){
                return null
            }
            val m = p.matcher(src)
            if (dValue.contains(".")){
                if (!m.matches()){
                    return null
                }
            }else{
                if (!m.matches() && src != "."){
                    return null
                }else if (dValue == "" && src == "."){
                    // A dot typed into an empty field is dropped, so the text cannot start with a
                    // dot.
                    return ""
                }
            }

            //验证最大值
            if (src.toString() != ""){
                // Appends the new text after the whole current text, ignoring where the cursor is.
                // For example, "3" then typing "6" gives 36, which is over 35 and is refused.
                val sumText = java.lang.Double.parseDouble(dValue+src.toString())
                if (sumText > MAX_VALUE){
                    CustomToast.showToast(this@SinoGlucoseDataInputActivity,"输入的最大金额不能大于" + MAX_VALUE)
                    // For plain typing dstart equals dend, so this returns an empty string and the
                    // keystroke is dropped.
                    return dest.subSequence(dstart,dend)
                }
                else if (sumText == MAX_VALUE.toDouble() && ".".equals(src.toString())){
                    CustomToast.showToast(this@SinoGlucoseDataInputActivity,"输入的最大金额不能大于" + MAX_VALUE)
                    return dest.subSequence(dstart,dend)
                }
            }
            //验证小数点后的位数
            if (dValue.contains("."))
            {
                val index = dValue.indexOf(".")
                // Counts characters from the dot to the edit point. In "5.2", typing at the end
                // gives 3 − 1 = 2, which is over 1 and refused; in "5." it gives 1, which is
                // allowed.
                val len = dend-index
                if (len > PONTINT_LENGTH)
                {
                    return dest.subSequence(dstart,dend)
                }
            }

            // For plain insertion the replaced range is empty, so the typed text is returned
            // unchanged.
            return dest.subSequence(dstart, dend).toString() + src.toString()

        }


    }

}
