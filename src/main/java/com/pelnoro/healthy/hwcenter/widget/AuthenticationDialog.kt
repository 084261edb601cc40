/*
 * Shows a name-authentication prompt backed by a shared HardwareCenterViewModel, which must be
 * assigned before the views are set up because each use force-unwraps it. The action button opens
 * the "/Healthy/Web" route with the authentication URL from the view model, then asks the view
 * model to hide the dialog, and the close button only hides it.
 */
package com.pelnoro.healthy.hwcenter.widget

import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.elmetro.appframework.ViewInject
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseDialog
import com.pelnoro.healthy.hwcenter.HardwareCenterViewModel

@LayoutInject(R.layout.dialog_name_authentication)
class AuthenticationDialog : BaseDialog() {
    var viewModel: HardwareCenterViewModel? = null

    @ViewInject(R.id.auth_now_btn)
    var authNowBtn: TextView? = null

    @OnClick(R.id.close_btn)
    fun dismissDialog() {
        viewModel!!.hideNameAuthDialog()
    }

    override fun initViews() {
    }

    override fun initViewObservers() {
        authNowBtn!!.setOnClickListener {
            // This throws if the authentication live data has no value yet.
            ARouter.getInstance()
                    .build("/Healthy/Web")
                    .withString("url", viewModel!!.getNameAuthenticationLiveData()!!.value!!.authenticationUrl)
                    .navigation()
            viewModel!!.hideNameAuthDialog()
        }
    }
}
