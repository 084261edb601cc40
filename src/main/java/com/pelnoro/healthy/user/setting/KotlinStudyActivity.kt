/*
 * Demonstrates a Kotlin custom property setter. Assigning kotlinStr stores the value and
 * recomputes kotlinStrLength through paserKotlinStr, and initViews logs both before and after one
 * assignment. The screen also attaches a click listener to tvKotlinLanguage and shows today's step
 * count from StepUtil in stepTv.
 */
package com.pelnoro.healthy.user.setting

import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.stepUtil.StepUtil

/**
 * @Description Kotlin study demo Activity
 */
@LayoutInject(R.layout.activity_kotlin_study)
class KotlinStudyActivity : BaseActivity<SettingViewModel>() {
    /**
     * Nested rather than inner, so it holds no reference to the activity. The analytics call sits
     * after the apply block, so it runs for every click, including a null view.
     */
    class clickListener:View.OnClickListener{
        override fun onClick(v: View?) {
            v?.apply {
                val viewId = v.id
                when(viewId){
                    R.id.tvKotlinLanguage->{

                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    private var kotlinStrLength = 0
    /**
     * The initializer writes the backing field directly and skips the setter, so kotlinStrLength
     * stays 0 until the first assignment. In initViews the first log shows "first value" with
     * length 0; assigning "second value" then gives length 12.
     */
    var kotlinStr:String= "first value"
         set(value){
             field = value//赋值
             paserKotlinStr(value)//帮kotlinStr解析
         }

    fun getKotlinStrLength():Int{
        return kotlinStrLength
    }

    /**
     * Overwrites the cached length on its own, so it can disagree with kotlinStr until kotlinStr
     * is next assigned.
     */
    fun setKotlinStrLength(length:Int){
        kotlinStrLength=length
    }

    fun paserKotlinStr(kotlinStr:String){
        kotlinStrLength = kotlinStr.length
    }

    override fun handleMessage(msg: Message?) {
    }

    override fun initViews() {
        super.initViews()
        findViewById<Button>(R.id.tvKotlinLanguage).setOnClickListener(clickListener())
        Log.i("kotlinStudy","kotlinStr value: {"+kotlinStr+"}, length: {"+kotlinStrLength+"}")
        kotlinStr = "second value"
        Log.i("kotlinStudy","kotlinStr value: {"+kotlinStr+"}, length: {"+kotlinStrLength+"}")
    }

    override fun initViewObservers() {
        // The step count is read once, when this runs, and is not refreshed afterwards.
        var stepTV:TextView = findViewById(R.id.stepTv)
        stepTV.text=StepUtil.getTodayStep(this).toString()
    }

}
