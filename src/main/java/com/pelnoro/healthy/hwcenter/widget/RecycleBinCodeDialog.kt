/*
 * Shows a personal QR code built from the view model's token and keeps it current. After 15
 * one-second ticks, a main-thread coroutine asks the view model for a new code. The refreshed-code
 * observer then redraws the image and starts a new countdown. Both places share countDown and
 * countDownJob, so starting a loop cancels the previous one.
 */
package com.pelnoro.healthy.hwcenter.widget

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.widget.ImageView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.util.SizeUtil
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseDialog
import com.pelnoro.healthy.hwcenter.HardwareCenterViewModel
import com.pelnoro.healthy.util.QrCodeUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@LayoutInject(R.layout.dialog_recycle_bin_code)
class RecycleBinCodeDialog : BaseDialog() {

    @ViewInject(R.id.qr_code_img)
    var QrCodeImg: ImageView? = null

    var viewModel: HardwareCenterViewModel? = null

    private var countDownJob: Job? = null

    /**
     * Seconds left before a refresh is requested; the running loop decrements it and each new code
     * resets it to 15.
     */
    var countDown = 15

    override fun initViews() {
        var token = viewModel?.getPersonalCodeLiveData()?.value?.token
        val bitmap = QrCodeUtil.createQRCode(token, 148)
        QrCodeImg!!.setImageBitmap(bitmap)
        // Count down once per second, then ask for a fresh code
        countDownJob?.cancel()
        // Starting from 15, the loop makes 15 waits of 1000 ms, about 15 seconds, before it
        // requests a refresh. GlobalScope is not tied to the dialog, so only cancel() stops the
        // job early.
        countDownJob = GlobalScope.launch(Dispatchers.Main) {
            while (countDown > 0) {
                delay(1000)
                countDown--
            }
            withContext(Dispatchers.Main) {
                viewModel?.requestRefreshQrCode()
            }
        }
    }

    override fun initViewObservers() {
        viewModel?.getRefreshCodeLiveData()?.observe(this, Observer { data ->
            if (data != null) {
                // Each refreshed code resets the window to 15 seconds and replaces the running
                // loop on the same shared field.
                countDown = 15
                val token = data.token
                // The code size here is 148 dp converted to pixels with the application context.
                val bitmap = QrCodeUtil.createQRCode(token, SizeUtil.dipToPx(HealthyApplication.get(), 148f))
                QrCodeImg!!.setImageBitmap(bitmap)
                countDownJob?.cancel()
                countDownJob = GlobalScope.launch(Dispatchers.Main) {
                    while (countDown > 0) {
                        delay(1000)
                        countDown--
                    }
                    withContext(Dispatchers.Main) {
                        viewModel?.requestRefreshQrCode()
                    }
                }
            }
        })
    }

    @OnClick(R.id.close_btn)
    fun cancelDialog() {
        // A negative value fails the loop's countDown > 0 check, so a running loop leaves its
        // while at the next check.
        countDown = -1
        viewModel!!.hideCodeDialog()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
