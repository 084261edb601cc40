/*
 * Lets the user enter or scan a device serial code and bind it through IGuardBindViewModel. Typing
 * in the code field enables the bind button, and tapping it sends the field text along with the
 * brand, model and productCode taken from the launching intent. The scan button first makes sure
 * camera permission is held, then opens the scan screen and copies its result back into the field.
 * A successful bind is handled inside the view model; failures reach this screen through the
 * observed LiveData and open a connect-fail dialog.
 */
package com.pelnoro.healthy.hwcenter.iguard.bind

import android.Manifest
import android.arch.lifecycle.Observer
import android.content.pm.PackageManager
import android.os.Build
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.content.Intent

import anet.channel.util.Utils

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.hwcenter.widget.IGuardConnectFailDialog
import com.pelnoro.healthy.widget.CustomToast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@LayoutInject(R.layout.activity_i_guard_bind)
class IGuardBindActivity : BaseActivity<IGuardBindViewModel>(), View.OnClickListener {

    @JvmField
    var productCode: String? = null
    @JvmField
    var model: String? = null
    @JvmField
    var brand: String? = null

    /**
     * A single dialog instance is reused for every failure; initViews makes it non-cancelable, so
     * back presses and outside touches do not dismiss it.
     */
    var  iGuardConnectFailDialog : IGuardConnectFailDialog = IGuardConnectFailDialog()

    override fun initViews() {
        super.initViews()
        iGuardConnectFailDialog.isCancelable = false
        findViewById<TextView>(R.id.bindBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.snCodeScanBtn).setOnClickListener(this)
        // The bind button is enabled only while the field holds text; clearing the field to ""
        // disables it again.
        findViewById<EditText>(R.id.snCodeEt).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.bindBtn).isEnabled = !s.isNullOrEmpty()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun initViewObservers() {
        // The view model posts here only responses that are null or have errno != 0; a null value
        // is skipped, so it opens no dialog.
        viewModel?.observerMainData(this, Observer {
            if(it != null){
                if(it.errno != 0){
                    //绑定失败
                    GlobalScope.launch(Dispatchers.Main) {
                        iGuardConnectFailDialog.show(supportFragmentManager, "iGuardConnectFailDialog")
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        if(v!=null){
            if (v == findViewById<TextView>(R.id.bindBtn)){
                // The field text is passed twice, as the snCode and mac arguments, and the view
                // model finishes this activity itself when the bind succeeds.
                viewModel?.bindIGuardDevice(findViewById<EditText>(R.id.snCodeEt).text.toString(),findViewById<EditText>(R.id.snCodeEt).text.toString(),brand!!, model!!, productCode!!, this)
            }else if (v == findViewById<TextView>(R.id.snCodeScanBtn)){
                // When camera permission is missing, API 23+ asks for it, and the scan is opened
                // later from onRequestPermissionsResult; below 23 nothing is opened.
                if (ActivityCompat.checkSelfPermission(v.context!!, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // 11003: camera permission request
                        requestPermissions(
                            arrayOf(Manifest.permission.CAMERA),
                            11003
                        )
                    }
                    return
                }
                // 11002: scan result request
                ARouter.getInstance().build("/Devices/IGuard/DeviceScan").navigation(this, 11002)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults is treated as a denial, which shows a toast asking the user to
        // enable camera access in the permission settings.
        if (requestCode == 11003) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ARouter.getInstance().build("/Devices/IGuard/DeviceScan").navigation(this, 11002)
            } else {
                CustomToast.showToast(
                    Utils.context,
                    "请至权限中心打开本应用的相机访问权限"
                )
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked: any returned intent carrying "qr_scan_result" fills the
        // field, and setText fires the TextWatcher, which enables the bind button.
        if (requestCode == 11002 && data != null) {
            val qrCodeResult: String? = data.getStringExtra("qr_scan_result")
            qrCodeResult?.let {
                findViewById<EditText>(R.id.snCodeEt).setText(it)
            }
        }
    }
    override fun handleMessage(msg: Message?) {
    }
}
