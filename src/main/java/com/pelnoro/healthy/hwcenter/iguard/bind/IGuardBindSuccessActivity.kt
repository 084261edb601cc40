/*
 * Confirmation screen shown after a bind succeeds. It hides the top-bar back arrow and offers a
 * single confirm action, which opens the device home route with a guide flag and a name extra and
 * then closes this screen.
 */
package com.pelnoro.healthy.hwcenter.iguard.bind

import android.os.Message
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.hwcenter.sino.bind.SinoGlucoseBleViewModel

@LayoutInject(R.layout.activity_i_guard_bind_success)
class IGuardBindSuccessActivity : BaseActivity<SinoGlucoseBleViewModel>()  {

    override fun initViews() {
        super.initViews()
        findViewById<ImageView>(R.id.btn_top_bar_back).visibility = View.INVISIBLE
    }

    @OnClick(R.id.confirm_btn)
    fun confirmClick() {
         ARouter.getInstance().build("/Devices/Home")
        .withBoolean("guide", true).withString("name", "智能床垫").navigation()
        // Finishing here keeps this screen from staying behind the device home screen.
        finish()
    }

    override fun initViewObservers() {

    }

    override fun handleMessage(msg: Message?) {
    }
}
