/*
 * Final screen of the binding flow. Both the confirm button and Back open the device home with the
 * "血糖仪" name and guide set to true. They then close either this screen alone or, when
 * closeActivityFlag was routed in, every screen registered in ActivityCollector.
 */
package com.pelnoro.healthy.hwcenter.sino.bind

import android.os.Message
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.util.ActivityCollector

@LayoutInject(R.layout.activity_glucose_bind_success)
class SinoGlucoseBindSuccessActivity : BaseActivity<SinoGlucoseBleViewModel>() {

    @JvmField
    @Autowired(name = "closeActivityFlag")
    var needClose = false

    override fun initViews() {
        super.initViews()
        // Registers for finishAll only when the flow was started with the close flag, matching the
        // removal in onDestroy.
        if (needClose) ActivityCollector.addActivity(this)
    }

    @OnClick(R.id.confirmBtn)
    fun confirmClick() {
        // Home is opened before the screens are closed, so the app still has a screen to show.
        ARouter.getInstance().build("/Devices/Home")
            .withString("name", "血糖仪")
            .withBoolean("guide", true).navigation()
        // finishAll closes every registered screen, including the bind screen that joined under
        // the same flag.
        if (needClose) ActivityCollector.finishAll()
        else finish()
    }

    /**
     * Does the same as the confirm button, so Back goes to the device home instead of back into
     * the bind flow.
     */
    override fun onBackPressed() {
        ARouter.getInstance().build("/Devices/Home")
            .withString("name", "血糖仪")
            .withBoolean("guide", true).navigation()
        if (needClose) ActivityCollector.finishAll()
        else finish()
        super.onBackPressed()
    }

    override fun onDestroy() {
        if (needClose) ActivityCollector.removeActivity(this)
        super.onDestroy()
    }

    /*---------Observes Start---------*/
    override fun handleMessage(msg: Message?) {

    }

    override fun initViewObservers() {

    }

    /*---------Observes End---------*/
}
