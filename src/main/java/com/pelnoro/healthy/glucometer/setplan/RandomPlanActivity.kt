/*
 * Lets the user set or edit a random testing plan, made of a day and a list of time tags. When
 * started with a plan, the screen shows that plan's day and tags and adds a delete action;
 * otherwise it shows today's date. The day comes from a custom date picker. The tags come back
 * from a separate pick-time screen through onActivityResult under request code 1. Both are kept in
 * date and timeTags until the confirm button sends them to the view model. Observers on the view
 * model's save and delete flags close the screen on success, and a shared error-token flag shows
 * or hides a blocking dialog.
 */
package com.pelnoro.healthy.glucometer.setplan

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.glucometer.setplan.data.RandomPlanData
import com.pelnoro.healthy.glucometer.util.TagUtil
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.CustomDialogPurpleText
import com.pelnoro.healthy.widget.CustomToast
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

@LayoutInject(R.layout.activity_random_plan)
class RandomPlanActivity : BaseActivity<RandomPlanViewModel>() {

    // Filled from the "plan" extra by the ARouter syringe
    @JvmField
    var randomPlanData: RandomPlanData? = null

    /**
     * Selected day as text: the picker and getNow store it as yyyy.MM.dd, an edited plan stores
     * planDay as given, and saveClick turns any dots into dashes before sending.
     */
    private var date: String? = null
    /**
     * Chosen time tags; the list starts empty, so a new plan has nothing to save until tags come
     * back from the pick-time screen.
     */
    private var timeTags: List<String>? = ArrayList()
    private var pvCustomDate: TimePickerView? = null
    /**
     * Blocking dialog shown while the user data manager reports an error token; initViews makes it
     * non-cancelable.
     */
    var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = ErrorTokenNotifyDialog()

    override fun initViews() {
        super.initViews()
        errorTokenNotifyDialog!!.isCancelable = false
        // Builds the picker before any click on dateLl can reach pickDate, which would otherwise
        // find pvCustomDate null and do nothing.
        initDateCustomTimePicker()

        if (randomPlanData != null) {
            date = randomPlanData?.planDay
            // Dashes in planDay are shown as dots, so an edited plan's day displays in the same
            // dotted form the picker produces.
            findViewById<TextView>(R.id.dateTv).text = date?.replace("-", ".")
            var planTimes = ""
            // Joins the converted tags with a slash and a space, so three tags a, b, c become
            // text(a)/ text(b)/ text(c).
            for (i in 0 until randomPlanData!!.timeTags!!.size) {
                if (i == 0) {
                    planTimes += TagUtil.tagToString(randomPlanData!!.timeTags!![i])
                } else {
                    planTimes += "/ ${TagUtil.tagToString(randomPlanData!!.timeTags!![i])}"
                }
            }
            // Keeps the plan's tags, so saving without reopening the tag picker sends the existing
            // ones.
            timeTags = randomPlanData!!.timeTags!!
            //如果是修改的随机方案，重新编辑
            findViewById<TextView>(R.id.timeTv)?.let {
                it.text = planTimes
            }

            // The right-hand bar text is made visible as a delete action only when editing an
            // existing plan.
            findViewById<TextView>(R.id.tv_top_bar_right).apply {
                visibility = View.VISIBLE
                text = "删除"
                this.setTextColor(HealthyApplication.get().resources.getColor(R.color.color_FF7780E7))
            }.setOnClickListener {
                // 删除方案弹框
                val textDialog = CustomDialogPurpleText(this@RandomPlanActivity)
                textDialog.setPositive("删除").setNegtive("取消")
                    .setTitle("确认删除该方案？")
                    .setOnBtnClickListener(object :
                        CustomDialogPurpleText.OnBtnClickListener {
                        override fun onPositiveClick() {
                            textDialog.dismiss()
                            // Deletes by the plan's id; success comes back through
                            // deleteFlagLiveData, which finishes the screen.
                            viewModel?.requestRandomPlanDelete(randomPlanData?.id!!)
                        }

                        override fun onNegtiveClick() {
                            textDialog.dismiss()
                        }
                    }).show()
            }
        } else {
            findViewById<TextView>(R.id.dateTv).text = getNow()
        }
    }

    override fun initViewObservers() {
        // Only a true flag reacts; false or null leaves the screen open.
        viewModel?.saveFlagLiveData?.observe(this, Observer {
            if (it == true) {
                CustomToast.showToast(this@RandomPlanActivity, "检测方案设置成功")
                finish()
            }
        })
        viewModel?.deleteFlagLiveData?.observe(this, Observer {
            if (it == true) {
                CustomToast.showToast(this@RandomPlanActivity, "删除成功")
                finish()
            }
        })
        UserDataManager.get().getErrorTokenLiveData().observe(this, Observer {
            if (it == true) {
                // The isShowing guard keeps repeated true values from showing the dialog fragment
                // a second time.
                if (!errorTokenNotifyDialog!!.isShowing) {
                    errorTokenNotifyDialog?.show(supportFragmentManager, "ErrorToken")
                }
            } else if (errorTokenNotifyDialog != null && errorTokenNotifyDialog!!.isShowing) {
                // Dismiss is wrapped, so an exception from it is printed rather than escaping the
                // observer.
                try {
                    errorTokenNotifyDialog?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        viewModel?.observerErrorMsg(this, Observer {
            it?.let {
                CustomToast.showToast(applicationContext, it)
            }
        })
    }

    @OnClick(R.id.dateLl)
    fun pickDate() {
        pvCustomDate?.show()
    }

    @OnClick(R.id.timeLl)
    fun pickTime() {
        // Passes the current plan (null for a new one) to the tag picker and uses request code 1,
        // the only code onActivityResult handles.
        ARouter.getInstance().build("/Devices/Glucometer/PickTime").withSerializable("plan", randomPlanData).navigation(this, 1)
    }

    override fun handleMessage(msg: Message) {
    }

    fun getNow(): String {
        val date = Date()
        val sdf = SimpleDateFormat("yyyy.MM.dd")
        val dateNow = sdf.format(date)
        // Also records today as the selected day, so saving without opening the picker still has a
        // date.
        this.date = dateNow
        return dateNow
    }

    private fun getDate(date: Date): String {
        val sdf = SimpleDateFormat("yyyy.MM.dd")
        return sdf.format(date)
    }

    private fun initDateCustomTimePicker() {
        // Runs when the picker returns a selection. Any day earlier than this moment minus one day
        // is rejected with a toast and the current day stays unchanged; for example, at noon, a
        // choice dated before noon yesterday is refused.
        pvCustomDate = TimePickerBuilder(this) { date, v ->
            //选中事件回调
            val now = Date()
            val calendar = Calendar.getInstance()
            calendar.setTime(now)
            calendar.add(Calendar.DATE, -1)
            val yesterday = calendar.getTime()
            if (date.time < yesterday.time) {
                CustomToast.showToast(this@RandomPlanActivity, "不能设置过去时间的方案")
            } else {
                this@RandomPlanActivity.date = getDate(date)
                findViewById<TextView>(R.id.dateTv).text = getDate(date)
                // A valid day alone does not enable confirm; the button stays disabled while no
                // tags are chosen.
                findViewById<TextView>(R.id.sureBtn).isEnabled = timeTags!!.size > 0
            }
        }.setTitleBgColor(-0x1).setOutSideCancelable(false)
            .setGravity(Gravity.CENTER)
            .isCyclic(true)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setLineSpacingMultiplier(2.0f).setLayoutRes(R.layout.pickerview_random_plan_time) { v ->
                val tvFinish = v.findViewById<View>(R.id.tv_finish) as TextView
                val tvTitle = v.findViewById<View>(R.id.tv_title) as TextView
                tvTitle.text = "选择日期"
                tvFinish.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        //关闭 弹窗
                        pvCustomDate?.returnData()
                        pvCustomDate?.dismiss()
                    }
                })
                val ivCancel = v.findViewById<View>(R.id.iv_cancel) as TextView
                ivCancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        pvCustomDate?.dismiss()
                    }

                })
            }
            .build()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data are ignored and the previous tags are kept.
        if (requestCode == 1 && data != null) {
            timeTags = data.getStringArrayListExtra("timeTag")
            // Confirm is enabled only for a non-empty tag list.
            findViewById<TextView>(R.id.sureBtn).isEnabled = !(timeTags!!.size <= 0)
            var planTimes = ""
            for (i in 0 until timeTags!!.size) {
                if (i == 0) {
                    planTimes += TagUtil.tagToString(timeTags!![i])
                } else {
                    planTimes += "/ ${TagUtil.tagToString(timeTags!![i])}"
                }
            }
            findViewById<TextView>(R.id.timeTv)?.let {
                it.text = planTimes
            }
        }
    }

    @OnClick(R.id.sureBtn)
    fun saveClick() {
        // Sends the day in dash form together with the tags; success is reported through
        // saveFlagLiveData.
        viewModel?.requestRandomPlanSave(date!!.replace(".", "-"), timeTags!!)
    }
}
