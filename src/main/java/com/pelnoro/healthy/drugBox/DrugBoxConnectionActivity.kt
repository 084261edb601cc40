/*
 * Runs the screen that pairs a drug box over Bluetooth: it checks Bluetooth and permissions,
 * scans, tries to bind boxes the scan reports, and switches between searching, success and failure
 * layouts. Scan and bind callbacks do not touch views themselves; they post the MSG_ codes through
 * handler, and handleMessage turns each code into a layout change or navigation. Scanning starts
 * from initViews, the next-step button or retry, and is stopped on success and in onDestroy.
 * Separately, login and token live data decide whether a non-cancelable token-error dialog is
 * shown.
 */
package com.pelnoro.healthy.drugBox

import android.Manifest
import android.arch.lifecycle.Observer
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.TrackInject
import com.elmetro.appframework.util.PermissionUtil
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.util.ClickUtil
import com.pelnoro.healthy.widget.CustomDialog
import com.pelnoro.healthy.widget.CustomToast
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog
import com.pelnoro.uniondrugbox.DrugBox
import com.pelnoro.uniondrugbox.DrugBoxScanListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@LayoutInject(R.layout.activity_drug_box_connection)
@TrackInject("app_drugbox_bind")
class DrugBoxConnectionActivity: BaseActivity<BindViewModel>(), View.OnClickListener {

    /**
     * Built in initViews and made non-cancelable, so it can only be closed by the observers in
     * initViewObservers dismissing it.
     */
    var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = null

    /**
     * Message codes posted through handler and switched on in handleMessage; each value must stay
     * distinct.
     */
    val MSG_TO_BOX_GUIDE_ACTIVITY = 1
    val MSG_BIND_FAILED = 2
    val MSG_BIND_SUCCESS = 3
    val MSG_BIND_BEGIN = 4

    /**
     * MSG_TO_BOX_GUIDE_ACTIVITY routes to the device home with guide set to true and then finishes
     * this screen, so back does not return here; a null message or unknown code is ignored.
     */
    override fun handleMessage(msg: Message?) {
        msg?.apply {
            when(what) {
                MSG_TO_BOX_GUIDE_ACTIVITY -> {
                    ARouter.getInstance()
                        .build("/Devices/Home")
                        .withBoolean("guide", true)
                        .withString("name","药盒")
                        .navigation()
                    finish()
                }
                MSG_BIND_FAILED -> {
                    bindFailed()
                }
                MSG_BIND_SUCCESS -> {
                    bindSucceed()
                }
                MSG_BIND_BEGIN -> {
                    bindingDrugBox()
                }
            }
        }
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.nextStepBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.cancelBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.retryBtn).setOnClickListener(this)

        //开始绑定
        handler.sendEmptyMessage(MSG_BIND_BEGIN)

        // token 错误提示
        errorTokenNotifyDialog = ErrorTokenNotifyDialog()
        errorTokenNotifyDialog?.setCancelable(false)

        //开始动画
        val rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation)
        // A linear interpolator keeps the scan icon spinning at a constant speed instead of easing
        // in and out.
        val lin = LinearInterpolator()
        rotateAnimation.interpolator = lin
        findViewById<ImageView>(R.id.scanIcon).startAnimation(rotateAnimation)

    }

    override fun initViewObservers() {
        // 数据更新
        UserDataManager.get().loginLiveData.observe(this, Observer<Boolean> { it ->
            if (it != null && it) {
                try {
                    errorTokenNotifyDialog?.dismiss()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })

        // True shows the dialog once, since the isShowing check stops a second show; false or null
        // dismisses it instead.
        UserDataManager.get().errorTokenLiveData.observe(this, Observer<Boolean> {
            if (it != null && it == true) {
                if (!errorTokenNotifyDialog?.isShowing!!) errorTokenNotifyDialog?.show(this.supportFragmentManager, "ErrorToken")
            } else
                try {
                    errorTokenNotifyDialog?.dismiss()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
        })
    }

    private fun bindDrugBox() {
        findViewById<TextView>(R.id.stateContent)?.apply {
            text = "请进行智能药盒绑定"
        }
        findViewById<TextView>(R.id.stateSubContent)?.apply {
            text = "请长按药盒功能键，等待自动绑定操作"
        }
        findViewById<LinearLayout>(R.id.bindDrugBoxLayout)?.apply {
            visibility = View.VISIBLE
        }
        findViewById<RelativeLayout>(R.id.bindingBoxLayout)?.apply {
            visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.bindSucceedLayout)?.apply {
            visibility = View.GONE
        }
        findViewById<ConstraintLayout>(R.id.bindFailedLayout)?.apply {
            visibility = View.GONE
        }
    }

    /**
     * Resets the view to the searching state first, so a retry after failure hides the failed
     * layout even when the scan then cannot start.
     */
    private fun bindingDrugBox() {
        findViewById<TextView>(R.id.bleState).apply {
            text = "正在搜索药盒"
        }
        findViewById<TextView>(R.id.stateContent)?.apply {
            text = "请进行智能药盒绑定"
        }
        findViewById<TextView>(R.id.stateSubContent)?.apply {
            text = "请长按药盒功能键，等待自动绑定操作"
        }
        findViewById<LinearLayout>(R.id.bindDrugBoxLayout)?.apply {
            visibility = View.VISIBLE
        }
        findViewById<RelativeLayout>(R.id.bindingBoxLayout)?.apply {
            visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.bindSucceedLayout)?.apply {
            visibility = View.GONE
        }
        findViewById<ConstraintLayout>(R.id.bindFailedLayout)?.apply {
            visibility = View.GONE
        }
        // When Bluetooth or permissions are missing, a dialog has been shown and the scan is
        // skipped; the user must press next step or retry to try again.
        if (needPermisionFirst()){
            return
        }
        Log.i("drugbox","ScanningDrugBoxActivity, scan drug box")
        // Clearing here makes the "already bound" toast appear once per box MAC for each new scan,
        // not once for the life of the screen.
        hasBindNotifySet.clear()
        DrugBoxDeviceManager.getInstance().scanDrugBoxToBind(drugBoxScanListener)
    }

    /**
     * Returns true when scanning must not start. Example: adapter present but off leads to the
     * open-Bluetooth dialog and true; adapter on with location not granted leads to the permission
     * dialog and true; adapter on with everything granted returns false. Permissions are only
     * checked once Bluetooth is on.
     */
    private fun needPermisionFirst() : Boolean{
        if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled){
            if (openLocationPermission()){
                return true
            }
        }else{
            //蓝牙不可用或未开启
            onOpenBleClick()
            return true
        }
        return false
    }

    private fun bindSucceed() {
        findViewById<TextView>(R.id.bleState).apply {
            text = "正在连接药盒"
        }
        findViewById<TextView>(R.id.stateContent)?.apply {
            text = "智能药盒绑定成功"
        }
        findViewById<TextView>(R.id.stateSubContent)?.apply {
            text = "赶紧去体验吧"
        }
        findViewById<LinearLayout>(R.id.bindDrugBoxLayout)?.apply {
            visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.bindingBoxLayout)?.apply {
            visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.bindSucceedLayout)?.apply {
            visibility = View.VISIBLE
        }
        findViewById<ConstraintLayout>(R.id.bindFailedLayout)?.apply {
            visibility = View.GONE
        }
        // Stops the scan first so no later scan result starts another bind; the delayed message
        // then gives the success layout two seconds on screen before navigating.
        DrugBoxDeviceManager.getInstance().stopScanDrugBoxDevice()
        handler.sendEmptyMessageDelayed(MSG_TO_BOX_GUIDE_ACTIVITY, 2000)
    }

    /**
     * Only makes the failed layout visible; the other layouts and the running scan are left as
     * they are.
     */
    private fun bindFailed() {
        findViewById<ConstraintLayout>(R.id.bindFailedLayout)?.apply {
            visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        // Views are matched by reference against fresh findViewById lookups of the three buttons
        // that initViews registered.
        when(v) {
            findViewById<TextView>(R.id.nextStepBtn) -> {
                bindingDrugBox()
            }
            findViewById<TextView>(R.id.cancelBtn) -> {
                finish()
            }
            findViewById<TextView>(R.id.retryBtn) -> {
                this@DrugBoxConnectionActivity.setTitle("")
                // Retry goes through the handler like the first attempt, while next step calls
                // bindingDrugBox directly.
                handler.sendEmptyMessage(MSG_BIND_BEGIN)
            }
        }
    }

    /**
     * Collects only the permissions not yet granted. Example: with both Bluetooth permissions
     * granted and location missing, the array holds just ACCESS_COARSE_LOCATION. A non-empty list
     * shows a dialog whose positive button requests exactly that array and returns true; an empty
     * list returns false so the scan can proceed.
     */
    private fun openLocationPermission():Boolean {
        //判断权限类型
        val permissionArrayList = ArrayList<String>()
        if (!PermissionUtil.checkPermissionGranted(this, Manifest.permission.BLUETOOTH))
            permissionArrayList.add(Manifest.permission.BLUETOOTH)
        if (!PermissionUtil.checkPermissionGranted(this, Manifest.permission.BLUETOOTH_ADMIN))
            permissionArrayList.add(Manifest.permission.BLUETOOTH_ADMIN)
        if (!PermissionUtil.checkLocationPermissionGranted(this))
            permissionArrayList.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        val permissions = permissionArrayList.toTypedArray()
        if (permissionArrayList.size > 0) {
            val customDialog = CustomDialog(this)
            customDialog.setTitle("连接到配件需要给“示例应用”授予蓝牙和定位权限")
            .setPositive("设置")
            .setNegtive("好的")
            .setOnBtnClickListener(object : CustomDialog.OnBtnClickListener{
                override fun onPositiveClick() {
                    PermissionUtil.requestPermission(this@DrugBoxConnectionActivity, permissions)
                    customDialog.dismiss()
                }

                override fun onNegtiveClick() {
                    customDialog.dismiss()
                }

            }).show()
            return true
        }
        return false
    }

    private val drugBoxScanListener = object : DrugBoxScanListener {
        override fun foundDrugBox(drugBox: DrugBox) {
            // A bind is attempted only when ClickUtil.isNotFastClick returns true; otherwise this
            // found box is dropped for this callback.
            if (ClickUtil.isNotFastClick()) {
                DrugBoxDeviceManager.getInstance().bindDrugBox(drugBox, object :
                    DrugBoxDeviceManager.DrugBoxBindListener {
                    override fun bindSuccess() {
                        Log.i("drugbox","ScanningDrugBoxActivity, found drug box, bind success")
                        // Posting the code hands the success layout to handleMessage instead of
                        // changing views inside the bind callback.
                        handler.sendEmptyMessage(MSG_BIND_SUCCESS)
                    }

                    override fun httpError() {
                        handler.sendEmptyMessage(MSG_BIND_FAILED)
                    }

                    override fun drugBoxHasBeenBind(drugBox: DrugBox) {
                        // 同一药盒只提示一次
                        if (hasBindNotifySet.contains(drugBox.bleMac)) return
                        hasBindNotifySet.add(drugBox.bleMac)

                        // Launched on the main dispatcher so the toast is shown from the main
                        // thread, whichever thread the bind listener is called on.
                        GlobalScope.launch(Dispatchers.Main) {
                            CustomToast.showToast(this@DrugBoxConnectionActivity, "该药盒已被他人绑定")
                        }
                    }
                })
            }
        }

        // Any failure code from the scan is treated the same as an HTTP error during binding: the
        // failed layout is shown.
        override fun bindFailed(result: Int) {
            handler.sendEmptyMessage(MSG_BIND_FAILED)
        }

        override fun statusChanged(status: Int) {

        }
    }
    /**
     * Declared after drugBoxScanListener but only read inside its callbacks, which run after
     * construction, so the set is initialised before first use.
     */
    var hasBindNotifySet = HashSet<String>()

    override fun onDestroy() {
        super.onDestroy()
        // Stops any scan still running when the screen is destroyed, including one left running
        // after a failure.
        DrugBoxDeviceManager.getInstance().stopScanDrugBoxDevice()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // Only the first result is checked: a denial there shows a toast pointing the user to
            // the app's permission settings, and an empty result array shows nothing.
            if ((grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED)){
                 CustomToast.showToast(getApplicationContext(),"请至权限中心打开本应用的权限")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shown by needPermisionFirst when the adapter is missing or off; the positive button checks
     * the adapter again and asks the system to enable Bluetooth with request code 1.
     */
    fun onOpenBleClick() {
        //定义组件
        val customDialog = CustomDialog(this)
        customDialog.setTitle("打开蓝牙来允许“示例应用”连接到配件")
            .setPositive("设置")
            .setNegtive("好的")
            .setOnBtnClickListener(object : CustomDialog.OnBtnClickListener {
                override fun onPositiveClick() {
                    val adapter = BluetoothAdapter.getDefaultAdapter()
                    if ((adapter == null || !adapter.isEnabled) == true) { //蓝牙没有打开，弹出对话框请求用户允许打开
                        val intentBlueEnable =
                            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        startActivityForResult(intentBlueEnable, 1)
                        customDialog.dismiss()
                    }
                }

                override fun onNegtiveClick() {
                    customDialog.dismiss()
                }
            }).show()
    }
}
