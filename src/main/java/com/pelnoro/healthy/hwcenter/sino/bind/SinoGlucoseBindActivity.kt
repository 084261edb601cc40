/*
 * Screen where the user enters or scans a meter SN code and then starts the Bluetooth scan that
 * binds the device. Typing or scanning fills the SN field, and a text watcher enables the bind
 * button only for codes starting with 3Q or 2L. Tapping bind first checks that Bluetooth is on and
 * that the needed permissions are granted, and only then routes to the scanning screen with the SN
 * and the routed brand, model and productCode. The SN scanner's result comes back through
 * onActivityResult, and a camera permission request comes back through onRequestPermissionsResult.
 */
package com.pelnoro.healthy.hwcenter.sino.bind

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import anet.channel.util.Utils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.util.PermissionUtil
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.util.ActivityCollector
import com.pelnoro.healthy.widget.CustomDialog
import com.pelnoro.healthy.widget.CustomToast

@LayoutInject(R.layout.activity_glucose_bind)
class SinoGlucoseBindActivity: BaseActivity<SinoGlucoseBleViewModel>(),View.OnClickListener  {

    override fun handleMessage(msg: Message?) { }

    @JvmField
    @Autowired(name = "brand")
    var brand:String? = null

    @JvmField
    @Autowired(name = "model")
    var model:String? = null

    @JvmField
    @Autowired(name = "productCode")
    var productCode:String? = null

    /**
     * When true, this screen joins ActivityCollector for its lifetime, and the flag is passed on
     * to the scanning screen so the whole flow can be closed at once later.
     */
    @JvmField
    @Autowired(name = "closeActivityFlag")
    var needClose:Boolean=false

    override fun initViews() {
        super.initViews()
        // Must match the removal in onDestroy, which uses the same flag.
        if(needClose) {
            ActivityCollector.addActivity(this)
        }
        findViewById<TextView>(R.id.bindBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.snCodeScanBtn).setOnClickListener(this)
        val et = findViewById<EditText>(R.id.snCodeEt)
        et.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                var ok = false
                if (s != null) {
                    // The check is case-sensitive, so "3q..." typed by hand leaves the bind button
                    // disabled; an empty or null text also disables it.
                    ok = s.startsWith("3Q") || s.startsWith("2L")
                }
                findViewById<TextView>(R.id.bindBtn).isEnabled = ok
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /*---------Observes Start---------*/
    override fun initViewObservers() {

    }

    /**
     * Views are matched by comparing the clicked view with each findViewById result, so a click on
     * any other view is ignored.
     */
    override fun onClick(v: View?) {
        v?.run {
            when(this){
                this@SinoGlucoseBindActivity.findViewById<View>(R.id.bindBtn) -> {
                    // True means a Bluetooth or permission dialog was shown instead, and the user
                    // has to tap bind again afterwards.
                    val permission = needPermisionFirst()
                    if(!permission) {
                        scanBleDeviceToBind()
                    }
                }

                this@SinoGlucoseBindActivity.findViewById<View>(R.id.snCodeScanBtn)->{
                    val checkCallingOrSelfPermission = ActivityCompat.checkSelfPermission(
                        v.context!!,
                        Manifest.permission.CAMERA
                    )
                    // Below API 23 an ungranted camera permission is not requested, so the tap
                    // does nothing.
                    if (checkCallingOrSelfPermission != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            // Request code 11003 is handled in onRequestPermissionsResult, which
                            // opens the scanner once access is granted.
                            requestPermissions(arrayOf(Manifest.permission.CAMERA), 11003)
                        }
                    } else {
                        // Request code 11002 routes the scanner's result to onActivityResult.
                        ARouter.getInstance().build("/Devices/Glucometer/SnCodeScan")
                            .navigation(this@SinoGlucoseBindActivity, 11002)
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 11003) {
            // Only the first result is checked, since only the camera permission is requested with
            // this code.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ARouter.getInstance().build("/Devices/Glucometer/SnCodeScan")
                    .navigation(this@SinoGlucoseBindActivity, 11002)
            } else {
                CustomToast.showToast(Utils.context,"请至权限中心打开本应用的相机访问权限")
            }
        }
    }

    /**
     * Reads the SN from the text field at tap time, so whatever is in the field then is what gets
     * sent; the routed values may be null.
     */
    fun scanBleDeviceToBind(){
        ARouter.getInstance().build("/Devices/Glucometer/Scanning")
            .withString("productCode",productCode)
            .withString("brand",brand)
            .withString("model",model)
            .withString("snCode",findViewById<EditText>(R.id.snCodeEt).text.toString())
            .withBoolean("closeActivityFlag",needClose)
            .navigation()
    }

    /**
     * Only 11002 is handled, so the Bluetooth enable request made in onOpenBleClick gets no
     * follow-up and the user must tap bind again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            11002 ->{
                data?.let {
                    val result = it.getStringExtra("qr_scan_result")
                    result?.let {
                        // A raw SN code is put into the field as it is, compared ignoring case;
                        // setting the text also runs the text watcher, which re-evaluates the bind
                        // button.
                        if(it.startsWith("3Q",true) || it.startsWith("2L",true)){
                            findViewById<EditText>(R.id.snCodeEt).setText(it)
                        }else{
                            // Otherwise the result is treated as query-style text: "sn=3Q" is
                            // searched first, ignoring case, and "sn=2L" only if that is absent.
                            val snStrPre = "sn=3Q"
                            var snStartIndex = it.indexOf(snStrPre,0,true)
                            if(snStartIndex <0) {
                                //未匹配到3Q开头的设备  拼调其他设备的扫码 如2L
                                val snStrPre2 = "sn=2L"
                                snStartIndex = it.indexOf(snStrPre2,0,true)
                            }
                            var sn:CharSequence? = null
                            if(snStartIndex >= 0){
                                // skip "sn=" and keep the device prefix
                                val snsubStr = it.subSequence(snStartIndex+3,it.length)
                                val snEndIndex = snsubStr.indexOf("&")
                                // If no "&" follows the code, the index is -1, sn stays null and
                                // the toast below is shown; an "&" right at the start also counts
                                // as no code.
                                if(snEndIndex>0){
                                    sn = snsubStr.subSequence(0,snEndIndex)
                                    findViewById<EditText>(R.id.snCodeEt).setText(sn)
                                }
                            }
                            // Also reached when neither prefix is found at all.
                            if(sn == null){
                                CustomToast.showToast(this,"请扫描三诺安稳+air血糖仪SN条码")
                            }
                        }
                    }
                }
            }
        }

    }
    /**
     * Returns true when a dialog was shown, either to turn on Bluetooth or to grant permissions;
     * it returns false only when the scan can start now.
     */
    private fun needPermisionFirst(): Boolean {
        // A device with no Bluetooth adapter gets the same turn-on prompt as one whose Bluetooth
        // is off.
        return if (BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.getDefaultAdapter().isEnabled) {
            onOpenBleClick()
            true
        } else {
            openLocationPermission()
        }
    }
    /**
     * Collects every missing permission, so the dialog asks for all of them in one request; it
     * returns whether anything was missing.
     */
    private fun openLocationPermission():Boolean{
        val permissionList = ArrayList<String>()
        if (!PermissionUtil.checkPermissionGranted(this, Manifest.permission.BLUETOOTH)) {
            permissionList.add(Manifest.permission.BLUETOOTH)
        }
        if (!PermissionUtil.checkPermissionGranted(this, Manifest.permission.BLUETOOTH_ADMIN)) {
            permissionList.add(Manifest.permission.BLUETOOTH_ADMIN)
        }
        // Location is requested as ACCESS_COARSE_LOCATION when PermissionUtil reports it missing.
        if (!PermissionUtil.checkLocationPermissionGranted(this)) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        val permissions = permissionList.toTypedArray()
        if (permissionList.size > 0) {
            val customDialog = CustomDialog(this)
            customDialog.setTitle("连接到配件需要给“药联健康”授予蓝牙和定位权限")
                .setPositive("设置")
                .setNegtive("好的")
                .setOnBtnClickListener(object : CustomDialog.OnBtnClickListener {
                    // Requests run only if the user picks the positive button; the permission
                    // result is not handled here, so bind must be tapped again.
                    override fun onPositiveClick() {
                        PermissionUtil.requestPermission(
                            this@SinoGlucoseBindActivity,
                            permissions
                        )
                        customDialog.dismiss()
                    }

                    override fun onNegtiveClick() {
                        customDialog.dismiss()
                    }
                }).show()
            return true
        } else {
            return false
        }
    }
    /**
     * The positive button checks Bluetooth again before starting the system enable request,
     * because the state may have changed while the dialog was open.
     */
    fun onOpenBleClick() {
        val customDialog = CustomDialog(this)
        customDialog.setTitle("打开蓝牙来允许“药联健康”连接到配件")
            .setPositive("设置")
            .setNegtive("好的")
            .setOnBtnClickListener(object : CustomDialog.OnBtnClickListener {
                override fun onPositiveClick() {

                    if (BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.getDefaultAdapter().isEnabled) {
                        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        // Request code 1 is not matched in onActivityResult, so its result is
                        // ignored.
                        startActivityForResult(enableBtIntent, 1)
                        customDialog.dismiss()
                    }
                }

                override fun onNegtiveClick() {
                    customDialog.dismiss()
                }
            }).show()

    }

    /**
     * Removes itself before the base teardown, keeping ActivityCollector from holding a destroyed
     * screen.
     */
    override fun onDestroy() {
        if(needClose)
            ActivityCollector.removeActivity(this)
        super.onDestroy()
    }
}
