package com.pelnoro.healthy.drugBox.widget

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseDialog
import com.pelnoro.healthy.drugBox.TakeThePulseViewModel

/**
 * Description :测脉搏异常提示
 */
@LayoutInject(R.layout.dialog_pulse_exception)
class TakeThePulseExceptionDialog : BaseDialog() {
    var viewModel: TakeThePulseViewModel ?= null
    @OnClick(R.id.clearCancleTv)
    fun cancelBtn() {
       activity?.finish()
    }
    @OnClick(R.id.retryTv)
    fun retryBtn() {
        viewModel?.toCloseTestPulseSwitch()
        viewModel?.hideErrorDialog()
    }

    override fun initViewObservers() {
    }

    override fun initViews() {
    }


}
