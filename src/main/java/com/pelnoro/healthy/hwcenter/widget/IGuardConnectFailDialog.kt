/*
 * Shows why an IGuard bind attempt failed, with the text driven by the bind view model's main data
 * stream. The viewModel field must be set before initViewObservers runs; if it is null, no
 * observer is registered and content1 keeps its layout text. The width of 270 goes to the base
 * dialog.
 */
package com.pelnoro.healthy.hwcenter.widget

import android.arch.lifecycle.Observer
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.elmetro.appframework.ViewInject
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseDialog
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.hwcenter.iguard.bind.IGuardBindViewModel

@LayoutInject(R.layout.dialog_i_guard_connect_fail)
class IGuardConnectFailDialog : BaseDialog() {
    var viewModel: IGuardBindViewModel? = null

    @ViewInject(R.id.content1)
    lateinit var content1: TextView

    override fun initViews() {
    }

    override fun initViewObservers() {
        viewModel?.observerMainData(this, Observer<JsonObjectData> { data ->
            data?.let {
                // Code 1109 gets a fixed local message, any other result shows the server's error
                // text, and a null emission changes nothing.
                if (data.errno == 1109) {
                    content1.text = "该设备已被其他用户绑定。请在该用户解除绑定后，继续操作。"
                } else {
                    content1.text = data.error
                }
            }
        })
    }

    @OnClick(R.id.sure)
    fun sureClick() {
        dismiss()
    }

    override fun getWidthDimen(): Float = 270f


}
