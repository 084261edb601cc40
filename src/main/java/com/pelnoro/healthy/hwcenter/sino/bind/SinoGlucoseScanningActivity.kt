/*
 * Scans for Sinocare glucose meters and binds the first device the server accepts to the serial,
 * brand, model and product code received at launch. initViewObservers arms a 30 s timeout, starts
 * the SDK scan and sends a bind request for each scanned device address. A successful bind stops
 * the scan, clears the timeout and opens the bind-success route. Scan completion or the timeout
 * shows a non-cancelable failure dialog instead. onDestroy stops scanning and disconnects the
 * devices in connectedSnDeviceMap. When needClose is set, the activity registers with
 * ActivityCollector on start and unregisters on destroy.
 */
package com.pelnoro.healthy.hwcenter.sino.bind

import android.bluetooth.BluetoothDevice
import android.os.Message
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.sinocare.multicriteriasdk.MulticriteriaSDKManager
import com.sinocare.multicriteriasdk.ScanCallBack
import com.sinocare.multicriteriasdk.entity.BluetoothParameters
import com.sinocare.multicriteriasdk.entity.SNDevice
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.util.ActivityCollector
import com.pelnoro.healthy.widget.CustomToast
import com.pelnoro.healthy.widget.GlucoseBindFailDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@LayoutInject(R.layout.activity_glucose_scanning)
class SinoGlucoseScanningActivity : BaseActivity<SinoGlucoseBleViewModel>() {
  /**
   * sn码
   */
  @JvmField
  var snCode: String? = null

  @JvmField
  var productCode: String? = null

  @JvmField
  var brand: String? = null

  @JvmField
  var model: String? = null

  /**
   * Filled from the "closeActivityFlag" extra and forwarded under the same key to the bind-success
   * page.
   */
  @JvmField
  var needClose:Boolean = false

  /**
   * What handleMessage matches to tell the delayed timeout apart from other messages.
   */
  val MSG_TIME_OUT = 1
  val snDeviceMap = HashMap<String, SNDevice>()
  val connectedSnDeviceMap = HashMap<String, SNDevice>()

  override fun initViews() {
    super.initViews()
    // Pairs with removeActivity in onDestroy, so both are gated by the same flag.
    if(needClose){
      ActivityCollector.addActivity(this)
    }
    // A linear interpolator keeps the spin at an even speed instead of easing in and out.
    val rotate: Animation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation)
    val linearInterpolator = LinearInterpolator()
    rotate.interpolator = linearInterpolator
    findViewById<ImageView>(R.id.scanIcon).startAnimation(rotate)
  }



  override fun initViewObservers() {
    // Arms a 30 s timeout. If it fires first, handleMessage stops the scan and shows the fail
    // dialog. complete(), a successful bind and onDestroy clear it.
    handler.sendEmptyMessageDelayed(MSG_TIME_OUT, 30 * 1000L)
    // Both maps are reset so each scan starts without devices from an earlier run.
    snDeviceMap.clear()
    connectedSnDeviceMap.clear()
    //开始扫描血糖仪
    MulticriteriaSDKManager.scanDevice(this, "BDE_WEIXIN_TTM", true, 200, object : ScanCallBack {
      override fun getData(bluetoothDevice: BluetoothDevice, bytes: ByteArray) {
      }

      override fun complete() {
        handler.removeCallbacksAndMessages(null)
        showBindFailedStatus()
      }

      // Every scan result sends its own bind request. The !! on snCode, brand, model and
      // productCode throw if the launch intent lacked any of them.
      override fun getScanResult(bluetoothDevice: BluetoothDevice) {
        viewModel?.bindSinoGlucoseDevice(
          snCode!!, bluetoothDevice.address,
          brand!!, model!!, productCode!!,
          object : DataNetResponse<JsonObjectData>(){
            override fun dataResponse(status: Int, t: JsonObjectData?) {
              // errno 0 means bound and 1109 means already bound. A null body or any other errno
              // is ignored, so the scan and timeout keep running.
              if(t != null && t.errno == 0){
                MulticriteriaSDKManager.stopScan()
                handler.removeCallbacksAndMessages(null)
                //跳转配对成功页面
                ARouter.getInstance().build("/Devices/Glucometer/BindSuccess")
                  .withBoolean("closeActivityFlag", this@SinoGlucoseScanningActivity.needClose).navigation()
              }else if(t != null && t.errno == 1109){
                // The toast runs on the main dispatcher rather than on the response callback's
                // thread.
                GlobalScope.launch(Dispatchers.Main) {
                  CustomToast.showToast(this@SinoGlucoseScanningActivity ,"该设备已被绑定")
                }
              }
            }
            // A network failure only logs, leaving the scan and the timeout active.
            override fun errorResponse(status: Int, msg: String?) {
              println("绑定血糖仪${bluetoothDevice.address}失败")
            }
          }
        )

      }
    })
  }

  override fun handleMessage(msg: Message?) {
    // Any other message code is ignored.
    if (msg?.what == MSG_TIME_OUT) {
      MulticriteriaSDKManager.stopScan()
      showBindFailedStatus()
    }
  }

  override fun onDestroy() {
    // Clearing the handler first stops a pending timeout from showing the dialog after destroy.
    handler.removeCallbacksAndMessages(null)
    MulticriteriaSDKManager.stopScan()
    MulticriteriaSDKManager.disConectDevice(ArrayList<SNDevice>(connectedSnDeviceMap!!.values))
    var disBleDeviceParameters = ArrayList<BluetoothParameters>()
    ArrayList<SNDevice>(connectedSnDeviceMap!!.values).forEach {
      // Uses the same protocol name that the scan used, one entry per device MAC.
      disBleDeviceParameters.add(BluetoothParameters("BDE_WEIXIN_TTM", it.mac))
    }
    MulticriteriaSDKManager.disConectBleDevice(disBleDeviceParameters)
    if(needClose){
      ActivityCollector.removeActivity(this)
    }
    super.onDestroy()
  }

  private fun showBindFailedStatus() {
    GlobalScope.launch(Dispatchers.Main) {
      val bindFailDialog = GlucoseBindFailDialog()
      // With cancelling disabled, the dialog stays until its own controls close it.
      bindFailDialog.isCancelable = false
      bindFailDialog.show(supportFragmentManager,"GlucoseBindFailDialog")
    }
  }
}
