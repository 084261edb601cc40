/*
 * Scans a code with the czxing ScanView and returns the decoded text to the calling activity.
 * initViews styles the scan box with green corners and scan line, a transparent border, no
 * flashlight icon and a notice text, and then registers the activity as the scan listener.
 * onResume opens the camera and starts scanning, and onPause stops both in reverse order, so the
 * camera is held only while the screen is in the foreground. A successful scan puts the text under
 * "qr_scan_result", sets RESULT_OK and finishes.
 */
package com.pelnoro.healthy.healthy.zxing.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message

import com.elmetro.appframework.LayoutInject
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.widget.CustomToast

import me.devilsen.czxing.code.BarcodeFormat
import me.devilsen.czxing.view.ScanListener
import me.devilsen.czxing.view.ScanView

@LayoutInject(R.layout.activity_code_scan)
class SnCodeScanActivity : BaseActivity<SnCodeScanViewModel>(), ScanListener {
    override fun initViewObservers() {

    }

    override fun initViews() {
        super.initViews()

        val scanBox = findViewById<ScanView>(R.id.scanView).getScanBox()
        scanBox.setMaskColor(resources.getColor(R.color.scan_bg_mark))
        scanBox.setCornerColor(resources.getColor(R.color.green))
        scanBox.setBorderColor(resources.getColor(android.R.color.transparent))
        val color = resources.getColor(R.color.green)
        val colors = listOf(color, color, color)
        // The scan line takes a list of colours; passing the same green three times gives a line
        // of one colour.
        scanBox.setScanLineColor(colors)
        scanBox.invisibleFlashLightIcon()
        scanBox.setScanNoticeText("请对准设备上的二维码扫描")
        findViewById<ScanView>(R.id.scanView).setScanListener(this)

    }

    /**
     * Scan success callback
     *
     * @param code scan result
     * @param format scan code type
     */
    override fun onScanSuccess(code: String?, format: BarcodeFormat?) {
        // A null code is ignored and the activity stays open with scanning still running.
        code?.let {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("qr_scan_result",code)
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    override fun handleMessage(msg: Message?) {

    }

    /**
     * Camera open failed callback
     */
    override fun onOpenCameraError() {
        // On camera failure only a toast appears; the activity stays open and sets no result.
        CustomToast.showToast(this, "摄像头打开失败")
    }

    override fun onResume() {
        super.onResume()
        findViewById<ScanView>(R.id.scanView).openCamera()
        findViewById<ScanView>(R.id.scanView).startScan()
    }

    override fun onPause() {
        super.onPause()
        // Scanning is stopped before the camera that feeds it is closed, the reverse of the order
        // in onResume.
        findViewById<ScanView>(R.id.scanView).stopScan()
        findViewById<ScanView>(R.id.scanView).closeCamera()
    }

    override fun onDestroy() {
        // The scan view is released before super.onDestroy tears the activity down.
        findViewById<ScanView>(R.id.scanView).onDestroy()
        super.onDestroy()
    }
}
