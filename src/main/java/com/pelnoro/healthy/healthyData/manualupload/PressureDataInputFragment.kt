/*
 * Collects one manual blood-pressure reading (systolic, diastolic and an optional pulse) with a
 * date and time, checks it and uploads it. initViews builds two wheel pickers, sets date and time
 * to the current moment, and attaches watchers so the save button is enabled only when both
 * pressure fields hold text and date and time are set. Picker callbacks write the chosen value
 * into the date or time field and its label. submitClick runs its checks in order and stops at the
 * first failure. When all checks pass, it packs the reading into uploadData, sends it through
 * BPMonitorModel, and reports the result on the main thread.
 */
package com.pelnoro.healthy.healthyData.manualupload

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.view.TimePickerView
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseFragment
import com.pelnoro.healthy.bpMonitor.BPMonitorModel
import com.pelnoro.healthy.bpMonitor.data.RequestUploadData
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.widget.CustomToast
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@LayoutInject(R.layout.fragment_pressure_data_input)
class PressureDataInputFragment : BaseFragment() {

  /**
   * Selected day as "yyyy-MM-dd" text, null until initViews fills it; joined with time to form the
   * upload timestamp.
   */
  private var date: String? = null

  /**
   * Selected time as 24-hour "HH:mm" text, for example 09:05.
   */
  private var time: String? = null

  /**
   * Holds the readings passed to the upload call; the same list object is reused across submits.
   */
  private val uploadData = mutableListOf<RequestUploadData>()

  var viewModel: HealthyDataManualUploadViewModel? = null

  // The support-library Fragment has no requireView(); this gives the created view the same way.
  private fun requireView(): View = view!!

  override fun initViews() {
    initDateCustomTimePicker()
    initTimeCustomTimePicker()
    // Save stays enabled only if both pressure fields are non-empty and date and time are set; for
    // example, high "120" with low empty turns it off.
    requireView().findViewById<EditText>(R.id.highBpHEdt).addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable) {
        // The other field is read fresh here because the Editable passed in covers only this
        // field.
        requireView().findViewById<TextView>(R.id.saveBtn).isEnabled = s.isNotEmpty() && requireView().findViewById<EditText>(R.id.lowBpHEdt).text.isNotEmpty() && date != null && time != null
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

    // Mirrors the first watcher with the fields swapped, so the button updates whichever field is
    // edited last.
    requireView().findViewById<EditText>(R.id.lowBpHEdt).addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable) {
        requireView().findViewById<TextView>(R.id.saveBtn).isEnabled = s.isNotEmpty() && requireView().findViewById<EditText>(R.id.highBpHEdt).text.isNotEmpty() && date != null && time != null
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

    // Seeding with the current moment lets save become enabled without the user opening either
    // picker.
    date = getDate()
    time = getTime()
    requireView().findViewById<TextView>(R.id.dateTv).text = getDate()
    requireView().findViewById<TextView>(R.id.timeTv).text = getTime()
  }

  private var pvCustomDate: TimePickerView? = null
  /**
   * Builds the day picker. The boolean flags show only the year, month and day wheels. The custom
   * layout supplies its own finish and cancel controls.
   */
  private fun initDateCustomTimePicker() {
    // The lambda's date parameter shadows the field, which is why the field is written as
    // this.date.
    pvCustomDate = TimePickerBuilder(context) { date, v ->
      requireView().findViewById<TextView>(R.id.dateTv).setTextColor(resources.getColor(R.color.text_color_black))
      requireView().findViewById<TextView>(R.id.dateTv).text = getDate(date)
      requireView().findViewById<TextView>(R.id.dateTv).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
      this.date = getDate(date)
      // This path can only enable the button; it never disables it.
      if (requireView().findViewById<EditText>(R.id.highBpHEdt).text.isNotEmpty() && requireView().findViewById<EditText>(R.id.lowBpHEdt).text.isNotEmpty() && this.time != null) {
        requireView().findViewById<TextView>(R.id.saveBtn).isEnabled = true
      }
    }.setTitleBgColor(Color.WHITE)
      .setCancelColor(context!!.resources.getColor(R.color.text_color_gray1))
      .setSubmitColor(context!!.resources.getColor(R.color.green))
      .setTitleText("选择时间")
      .setTitleSize(18)
      .setContentTextSize(21)
      .setOutSideCancelable(false)
      .setGravity(Gravity.CENTER)
      .isCyclic(true)
      .setType(booleanArrayOf(true, true, true, false, false, false))
      .setLabel("年", "月", "日", "时", "分", "秒")
      .setLayoutRes(R.layout.pickerview_custom_time, object : CustomListener {
        // Finish calls returnData, which delivers the wheel selection to the callback above, and
        // then closes the picker; cancel only closes it, so the earlier date is kept.
        override fun customLayout(v: View) {
          val tvFinish = v.findViewById<View>(R.id.tv_finish) as TextView
          val tv_title = v.findViewById<View>(R.id.tv_title) as TextView
          tv_title.text = "选择日期"
          tvFinish.setOnClickListener {
            if (pvCustomDate != null) {
              pvCustomDate!!.returnData()
            }
            if (pvCustomDate != null) {
              pvCustomDate!!.dismiss()
            }
          }
          val ivCancel = v.findViewById<View>(R.id.iv_cancel) as TextView
          ivCancel.setOnClickListener {
            if (pvCustomDate != null) {
              pvCustomDate!!.dismiss()
            }
          }
        }
      }).build()
  }

  private var pvCustomTime: TimePickerView? = null
  /**
   * Builds the time picker the same way, but only the hour and minute wheels are shown.
   */
  private fun initTimeCustomTimePicker() {
    pvCustomTime = TimePickerBuilder(
      context
    ) { date, v ->
      requireView().findViewById<TextView>(R.id.timeTv).setTextColor(resources.getColor(R.color.text_color_black))
      requireView().findViewById<TextView>(R.id.timeTv).text = getTime(date)
      requireView().findViewById<TextView>(R.id.timeTv).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
      this.time = getTime(date)
      if (requireView().findViewById<EditText>(R.id.highBpHEdt).text.isNotEmpty() && requireView().findViewById<EditText>(R.id.lowBpHEdt).text.isNotEmpty()) {
        requireView().findViewById<TextView>(R.id.saveBtn).isEnabled = true
      }
    }.setTitleBgColor(Color.WHITE)
      .setCancelColor(context!!.resources.getColor(R.color.text_color_gray1))
      .setSubmitColor(context!!.resources.getColor(R.color.green))
      .setTitleText("选择时间")
      .setTitleSize(18)
      .setContentTextSize(21)
      .setOutSideCancelable(false)
      .setGravity(Gravity.CENTER)
      .isCyclic(true)
      .setType(booleanArrayOf(false, false, false, true, true, false))
      .setLabel("年", "月", "日", "时", "分", "秒")
      .setLayoutRes(R.layout.pickerview_custom_time, object : CustomListener {
        override fun customLayout(v: View) {
          val tvFinish = v.findViewById<View>(R.id.tv_finish) as TextView
          val tv_title = v.findViewById<View>(R.id.tv_title) as TextView
          tv_title.text = "选择时间"
          tvFinish.setOnClickListener {
            if (pvCustomTime != null) {
              pvCustomTime!!.returnData()
            }
            if (pvCustomTime != null) {
              pvCustomTime!!.dismiss()
            }
          }
          val ivCancel = v.findViewById<View>(R.id.iv_cancel) as TextView
          ivCancel.setOnClickListener {
            if (pvCustomTime != null) {
              pvCustomTime!!.dismiss()
            }
          }
        }
      }).build()
  }

  /**
   * Uses 24-hour format in the default locale and time zone, so 2:30 PM becomes "14:30".
   */
  private fun getTime(date: Date): String? {
    val simpleDateFormat = SimpleDateFormat("HH:mm")
    return simpleDateFormat.format(date)
  }

  private fun getDate(date: Date): String? {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    return simpleDateFormat.format(date)
  }

  /**
   * Does nothing until initViews has built the picker.
   */
  @OnClick(value = [R.id.dateLayout])
  fun dateClick() {
    if (pvCustomDate != null) {
      pvCustomDate!!.show()
    }
  }

  @OnClick(value = [R.id.timeLayout])
  fun timeClick() {
    if (pvCustomTime != null) {
      pvCustomTime!!.show()
    }
  }

  @OnClick(value = [R.id.saveBtn])
  fun submitClick() {
    if (date == null || date == "") {
      CustomToast.showToast(context, "请选择日期")
      pvCustomDate?.show()
      return
    }
    if (time == null || time == "") {
      CustomToast.showToast(context, "请选择时间")
      pvCustomTime?.show()
      return
    }
    if (requireView().findViewById<EditText>(R.id.highBpHEdt).text.toString() == null || requireView().findViewById<EditText>(R.id.highBpHEdt).text.toString() == "") {
      CustomToast.showToast(context, "请输入高压")
      requireView().findViewById<EditText>(R.id.highBpHEdt).requestFocus()
      return
    }
    // Both bounds are inclusive, so 40 and 300 pass and 39 or 301 fail.
    if (requireView().findViewById<EditText>(R.id.highBpHEdt).text.toString().toInt() < 40 || requireView().findViewById<EditText>(R.id.highBpHEdt).text.toString().toInt() > 300) {
      CustomToast.showToast(context, "高压的输入范围为40-300")
      requireView().findViewById<EditText>(R.id.highBpHEdt).requestFocus()
      return
    }
    if (requireView().findViewById<EditText>(R.id.lowBpHEdt).text.toString() == null || requireView().findViewById<EditText>(R.id.lowBpHEdt).text.toString() == "") {
      CustomToast.showToast(context, "请输入低压")
      requireView().findViewById<EditText>(R.id.lowBpHEdt).requestFocus()
      return
    }
    // Diastolic range is inclusive as well, 30 through 200.
    if (requireView().findViewById<EditText>(R.id.lowBpHEdt).text.toString().toInt() < 30 || requireView().findViewById<EditText>(R.id.lowBpHEdt).text.toString().toInt() > 200) {
      CustomToast.showToast(context, "低压的输入范围为30-200")
      requireView().findViewById<EditText>(R.id.lowBpHEdt).requestFocus()
      return
    }

    // Pulse is optional; an empty field skips the range check and is sent as an empty string.
    if (requireView().findViewById<EditText>(R.id.pulseEdt).text.toString().length > 0) {
      if (requireView().findViewById<EditText>(R.id.pulseEdt).text.toString().toInt() < 30) {
        CustomToast.showToast(context, "脉率的输入范围为30-240")
        requireView().findViewById<EditText>(R.id.pulseEdt).requestFocus()
        return
      }
      if (requireView().findViewById<EditText>(R.id.pulseEdt).text.toString().toInt() > 240) {
        CustomToast.showToast(context, "脉率的输入范围为30-240")
        requireView().findViewById<EditText>(R.id.pulseEdt).requestFocus()
        return
      }
    }

    // Arm, error and irregular-pulse flags are always sent as 0 for manual entries.
    val measurement = RequestUploadData()
    measurement.sbp = requireView().findViewById<EditText>(R.id.highBpHEdt).text.toString()
    measurement.dbp = requireView().findViewById<EditText>(R.id.lowBpHEdt).text.toString()
    measurement.pulse = requireView().findViewById<EditText>(R.id.pulseEdt).text.toString()
    measurement.armAction = 0
    measurement.errorAction = 0
    measurement.irregularPulse = 0
    // Date and time are joined by one space, giving "yyyy-MM-dd HH:mm".
    measurement.upTime = "$date $time"
    // Each submit sends the one new measurement.
    uploadData.clear()
    uploadData.add(measurement)
    newLoadingDialog("保存中")
    showLoadingDialog()
    // The same joined timestamp is passed again as a call argument alongside the one-element list.
    BPMonitorModel.requestUploadBPData(
      "", "vr_product_bpm",
      "$date $time", 1, uploadData, object : DataNetResponse<JsonObjectData>() {
        override fun errorResponse(code: Int, errorMsg: String) {
          // Switches to the main dispatcher before touching the dialog or showing toasts.
          GlobalScope.launch(Dispatchers.Main) {
            dismissLoadingDialog()
            // Code 11001 gets a fixed message; every other code shows the message supplied with
            // the error.
            if (code == 11001) {
              CustomToast.showToast(context, "网络不给力，请稍后再试")
            } else {
              CustomToast.showToast(context, errorMsg)
            }
          }
        }

        override fun dataResponse(code: Int, response: JsonObjectData?) {
          GlobalScope.launch(Dispatchers.Main) {
            dismissLoadingDialog()
            // Success requires a non-null response with errno 0; the code then opens the report
            // route and finishes the host activity.
            if (response != null && response.errno == 0) {
              CustomToast.showToast(context, "上传成功")
              ARouter.getInstance().build("/Devices/GetBloodPressureReport").navigation()
              activity?.finish()
            } else {
              // Shows the response's error text, or a null message when no response arrived.
              CustomToast.showToast(context, response?.error)
            }
          }
        }
      })
  }

  /**
   * No-argument overload formats the current moment; initViews uses it as the starting value.
   */
  fun getDate(): String {
    val date = Date()
    val format = SimpleDateFormat("yyyy-MM-dd")
    return format.format(date)
  }

  /**
   * Same as above for the time of day, giving the current hour and minute.
   */
  fun getTime(): String {
    val date = Date()
    val format = SimpleDateFormat("HH:mm")
    return format.format(date)
  }

  /**
   * Nothing is observed; all state lives in this fragment's fields and views.
   */
  override fun initViewObservers() {
  }
}
