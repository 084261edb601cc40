/*
 * Shows the blood glucose data guide layout and closes when the got button is tapped; the observer
 * setup and handleMessage are empty, so it reacts to nothing else.
 */
package com.pelnoro.healthy.glucometer

import android.os.Message

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.trading.RecommendGoodsViewModel

@LayoutInject(R.layout.activity_get_blood_glucose_data_guide)
class GetBloodGlucoseDataGuideActivity : BaseActivity<RecommendGoodsViewModel>(){

    override fun initViews() {
        super.initViews()
    }

    override fun initViewObservers() {}

    /**
     * Calling finish() ends this activity and returns to the screen that started it.
     */
    @OnClick(R.id.got)
    fun got(){
        finish()
    }

    override fun handleMessage(msg: Message) {}
}
