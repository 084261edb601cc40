/*
 * Shown after a glucometer connection fails. It watches the blood glucose view model's connect
 * state, and once that state reports true it shows a success toast and closes itself. False or
 * null values leave it open, and the sure button just dismisses it.
 */
package com.pelnoro.healthy.hwcenter.widget

import android.arch.lifecycle.Observer

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseDialog
import com.pelnoro.healthy.glucometer.BloodGlucoseHomeViewModel
import com.pelnoro.healthy.widget.CustomToast

@LayoutInject(R.layout.dialog_sino_connect_fail)
class SinoConnectFailDialog : BaseDialog() {
    var viewModel: BloodGlucoseHomeViewModel? = null

    override fun initViews() {
    }

    override fun initViewObservers() {
        viewModel?.connectLiveData?.observe(this, Observer {
            if (it == true) {
                CustomToast.showToast(context, "血糖仪已成功连接")
                dismiss()
            }
        })
    }

    @OnClick(R.id.sure)
    fun sureClick() {
        dismiss()
    }

    override fun getWidthDimen(): Float = 270f


}
