/*
 * Shows a camera scanner for a device QR code and returns the first decoded text to the caller.
 * initViews styles the scan box and registers the activity as its listener. onResume opens the
 * camera and starts scanning, onPause stops both, and onDestroy releases the view. A successful
 * scan returns the text under "qr_scan_result" with RESULT_OK and finishes the activity. A camera
 * failure only shows a toast.
 */
package com.pelnoro.healthy.hwcenter.iguard.bind

import android.content.Intent
import android.os.Bundle
import android.os.Message
import com.elmetro.appframework.LayoutInject
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.widget.CustomToast
import kotlinx.android.synthetic.main.activity_i_guard_scan.*
import me.devilsen.czxing.code.BarcodeFormat
import me.devilsen.czxing.view.ScanListener

@LayoutInject(R.layout.activity_i_guard_scan)
class IGuardScanActivity : BaseActivity<SnCodeScanViewModel>(), ScanListener {



    override fun handleMessage(msg: Message) {

    }

    override fun initViews() {
        super.initViews()
        val scanBoxView = scanView.scanBox
        scanBoxView.maskColor = resources.getColor(R.color.scan_bg_mark)
        scanBoxView.cornerColor = resources.getColor(R.color.color_2DB0C3)
        scanBoxView.borderColor = resources.getColor(android.R.color.transparent)
        // The scan line takes a list of colours, so three copies of one colour give a
        // single-colour line.
        scanBoxView.scanLineColor = resources.getColor(R.color.color_2DB0C3).let { listOf(it, it, it) }
        scanBoxView.invisibleFlashLightIcon()
        scanBoxView.scanNoticeText = "请对准设备上的二维码扫描"
        // Registering the activity here routes results to onScanSuccess and camera failures to
        // onOpenCameraError.
        scanView.setScanListener(this);
    }


    override fun initViewObservers() {

    }

    override fun onScanSuccess(code: String?, format: BarcodeFormat?) {
        // A null result is ignored and the activity stays open.
        code?.let {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("qr_scan_result", it);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent)
            finish();
        }
    }

    override fun onOpenCameraError() {
        CustomToast.showToast(this,"摄像头打开失败")
    }

    override fun onResume() {
        super.onResume()
        scanView.openCamera()
        scanView.startScan();

    }

    override fun onPause() {
        super.onPause()
        scanView.stopScan()
        scanView.closeCamera()
    }

    /**
     * The scan view is released before the base class tears the activity down.
     */
    override fun onDestroy() {
        scanView.onDestroy()
        super.onDestroy()
    }
}
