/*
 * Pairs with a blood-pressure monitor and reads its stored measurements over BLE through OMRONLib,
 * then reports each outcome to the UI through LiveData. bindDevice saves the chosen category,
 * brand and model and starts pairing. When pairing finishes, onBindComplete asks the server to
 * bind the device and posts a state code. getDeviceData saves the device identity and starts a
 * read; onDataReadComplete turns the readings into upload records and sends them, and the three
 * sync dialog flags show the result. retry either sends the cached records again or reads the
 * device again, depending on gotData.
 */
package com.pelnoro.healthy.bpMonitor

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.util.Log

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.omron.lib.OMRONLib
import com.omron.lib.common.OMRONBLEErrMsg
import com.omron.lib.device.DeviceType
import com.omron.lib.model.BPData
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.bpMonitor.data.RequestUploadData
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.hwcenter.HardwareCenterModel
import com.pelnoro.healthy.hwcenter.data.RequestBindDeviceData

import java.text.SimpleDateFormat
import java.util.Date

class OmronBleViewModel: BaseViewModel<RequestBindDeviceData>() {
    private val mainLiveData = MutableLiveData<RequestBindDeviceData>()
    private val stateLiveData = MutableLiveData<Int>()
    private val errorNoLiveData = MutableLiveData<Int>()
    private var deviceType: DeviceType? = null
    /**
     * Set true once the server answers an upload and false on any BLE failure; retry uses it to
     * choose between re-uploading and re-reading the device.
     */
    private var gotData = false
    // 设备标识
    private var deviceId: String? = null
    /**
     * State codes posted to stateLiveData by the bind flow; observers of getBindStateLiveData
     * compare against these values.
     */
    val STATE_FAIL = 1//操作失败
    val STATE_SUCCEED = 2//操作成功
    val STATE_NOT_PAIR = 3//设备未配对
    val STATE_BOUND = 4//设备已绑定
    /**
     * categoryCode, productName and productModel are filled by bindDevice and read with !! in
     * onBindComplete, so bindDevice has to run before pairing completes.
     */
    private var categoryCode: String? = ""
    // 设备品牌
    private var productName: String? = ""
    // 设备型号
    private var productModel: String? = ""
    // mac地址
    private var macAddress: String? = null
    // 产品代码
    private var productCode: String? = null
    // 同步数据提示框显示标志
    private var syncDialogFlagLiveData = MutableLiveData<Boolean>()
    // 同步数据成功提示框显示标志
    private var syncSuccessDialogFlagLiveData = MutableLiveData<Boolean>()
    // 同步数据失败提示框显示标志
    private var syncFailedDialogFlagLiveData = MutableLiveData<Boolean>()
    /**
     * Records from the most recent device read, kept between calls so retry can send them again
     * without another BLE read.
     */
    private var uploadData = mutableListOf<RequestUploadData>()

    override fun onCreateMainLiveData(): LiveData<RequestBindDeviceData> {
        return mainLiveData
    }

    override fun onMainLiveDataValueChanged(data: RequestBindDeviceData?) {

    }

    /**
     * One callback object serves bindDevice, getDeviceData and retry, so it handles both pairing
     * results and measurement reads.
     */
    private val mOmronBleCallBack = object : OMRONLib.OmronBleCallBack {
        override fun onBindComplete(deviceName: String?, deviceid: String?, address: String?) {
            Log.i("BindBpListActivity", "onBindComplete deviceName:$deviceName,deviceId:$deviceid")
            // Only device names that start with the U32J prefix are sent to the server; any other
            // device posts STATE_NOT_PAIR. In both cases the address and id are stored below.
            if (deviceName!!.startsWith(DeviceType.U32J.prefix)) {//判断是否U32J设备
                requestBindDevice(deviceid!!, productName!!, productModel!!, categoryCode!!, address!!)
            } else {
                stateLiveData.postValue(STATE_NOT_PAIR)
            }
            macAddress = address
            this@OmronBleViewModel.deviceId = deviceid
        }

        override fun onFailure(errMsg: OMRONBLEErrMsg) {
            stateLiveData.postValue(STATE_FAIL)
            errorNoLiveData.postValue(errMsg.errCode)
            // Clearing the flag makes a later retry read the device again instead of re-uploading.
            gotData = false
            hideSyncDialog()
            showSyncFailedDialog()
        }

        override fun onDataReadComplete(data: List<BPData>) {
            // The list is cleared first so it holds only this read. An empty read shows success
            // without calling the server.
            uploadData.clear()
            val size = data.size
            for (i in 0 until size) {
                val uploadBPData = RequestUploadData()
                uploadBPData.sbp = data[i].systolic.toString()
                uploadBPData.dbp = data[i].diastolic.toString()
                uploadBPData.pulse = data[i].pulse.toString()
                uploadBPData.errorAction = data[i].bmFlg
                uploadBPData.armAction = data[i].cwsFlg
                uploadBPData.irregularPulse = data[i].arrhythmiaFlg
                // measureTime is formatted as epoch milliseconds in the default time zone.
                uploadBPData.upTime = stampToDate(data[i].measureTime)
                uploadData.add(uploadBPData)
            }
            if (uploadData.size > 0) {
                // productCode is set only by getDeviceData, so a read must start there. The upload
                // is stamped with the current time.
                requestUploadBPData(deviceId!!, productCode!!, getDate(), 2, uploadData)
            } else {
                hideSyncDialog()
                showSyncSuccessDialog()
            }
        }
    }

    /**
     * A transport error and a non-zero errno both end the same way: the progress dialog is hidden
     * and the failed dialog is shown.
     */
    fun requestUploadBPData(deviceId: String, productCode: String, upTime: String, upType: Int, uploadData: List<RequestUploadData>) {
        BPMonitorModel.requestUploadBPData(deviceId, productCode, upTime, upType, uploadData, object :
            DataNetResponse<JsonObjectData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                hideSyncDialog()
                showSyncFailedDialog()
                // Code 11001 is replaced by a fixed poor-network message; any other code passes
                // the server's text through.
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }

            override fun dataResponse(code: Int, data: JsonObjectData?) {
                // Set on any parsed response, even one with a non-zero errno, so a retry after a
                // server rejection resends the cached records.
                gotData = true
                if (data != null && data.errno == 0) {
                    hideSyncDialog()
                    showSyncSuccessDialog()
                } else {
                    hideSyncDialog()
                    showSyncFailedDialog()
                }
            }
        })
    }

    /**
     * Posts STATE_SUCCEED for errno 0, STATE_BOUND plus the server's message for errno 1109, and
     * STATE_FAIL for any other errno, a null body or a transport error.
     */
    fun requestBindDevice(deviceId: String, brand: String, model: String, produceCode: String, macAddress: String) {
        HardwareCenterModel.requestBindDevice(deviceId, brand, model, produceCode, macAddress, object:
            DataNetResponse<JsonObjectData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
                stateLiveData.postValue(STATE_FAIL)
            }

            override fun dataResponse(code: Int, data: JsonObjectData?) {
                if (data != null && data.errno == 0) {
                    stateLiveData.postValue(STATE_SUCCEED)
                }
                else if(data != null && data.errno == 1109) {
                    stateLiveData.postValue(STATE_BOUND)
                    setErrorMsg(data.error)
                }
                else {
                    stateLiveData.postValue(STATE_FAIL)
                }
            }
        })
    }

    /**
     * A new formatter is made on each call with the default locale and zone. For example, 0 in a
     * UTC zone gives "1970-01-01 00:00:00".
     */
    fun stampToDate(timeMillis: Long): String {
        var res: String
        var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var date = Date(timeMillis)
        res = simpleDateFormat.format(date)
        return res
    }

    /**
     * Gives the current time in the same pattern as stampToDate; it is used as the upload
     * timestamp.
     */
    fun getDate(): String {
        var currentTime = Date()
        var formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var dateString = formatter.format(currentTime)
        return dateString
    }

    fun bindDevice(deviceType: DeviceType, selectCategoryCode: String, sProductName: String, model: String) {
        this.deviceType = deviceType
        categoryCode = selectCategoryCode
        productName = sProductName
        productModel = model
        OMRONLib.getInstance().bindDevice(HealthyApplication.get(), deviceType,
            mOmronBleCallBack)
    }

    /**
     * These fields are stored so that retry can repeat the read and the upload can use deviceId
     * and productCode.
     */
    fun getDeviceData(mDeviceType: DeviceType, deviceId: String, mBindAddress: String, productCode: String) {
        this.deviceId = deviceId
        this.deviceType = mDeviceType
        this.macAddress = mBindAddress
        this.productCode = productCode
        OMRONLib.getInstance().getDeviceData(HealthyApplication.get(),mDeviceType, deviceId,
            mOmronBleCallBack, mBindAddress)
    }

    fun getBindStateLiveData(): LiveData<Int> {
        return stateLiveData
    }

    fun getErrorNoLiveData(): LiveData<Int> {
        return errorNoLiveData
    }

    /**
     * productName starts as "" and bindDevice assigns only non-null values, so before binding this
     * returns "".
     */
    fun getProductName(): String {
        return productName!!
    }

    fun getSyncDialogFlagLiveData(): LiveData<Boolean> {
        return syncDialogFlagLiveData
    }

    /**
     * Each outcome first hides this progress flag, then raises either the success flag or the
     * failed flag.
     */
    fun showSyncDialog() {
        syncDialogFlagLiveData.postValue(true)
    }

    fun hideSyncDialog() {
        syncDialogFlagLiveData.postValue(false)
    }

    fun getSyncSuccessDialogFlagLiveData(): LiveData<Boolean> {
        return syncSuccessDialogFlagLiveData
    }

    fun showSyncSuccessDialog() {
        syncSuccessDialogFlagLiveData.postValue(true)
    }

    fun hideSyncSuccessDialog() {
        syncSuccessDialogFlagLiveData.postValue(false)
    }

    fun showSyncFailedDialog() {
        syncFailedDialogFlagLiveData.postValue(true)
    }

    fun hideSyncFailedDialog() {
        syncFailedDialogFlagLiveData.postValue(false)
    }

    fun getSyncFailedDialogFlagLiveData(): LiveData<Boolean> {
        return syncFailedDialogFlagLiveData
    }

    /**
     * Returns 0 before any read and after a read that returned nothing.
     */
    fun getUploadListSize(): Int {
        return uploadData.size
    }

    /**
     * If gotData is true, the cached records are sent again with a fresh timestamp. If not, the
     * device is read again using the stored type, id and address.
     */
    fun retry() {
        if (gotData) {
            requestUploadBPData(deviceId!!, productCode!!, getDate(), 2, uploadData)
        } else {
            OMRONLib.getInstance().getDeviceData(HealthyApplication.get(),deviceType, deviceId,
                mOmronBleCallBack, macAddress)
        }
    }

    fun stopSync() {
        OMRONLib.getInstance().StopScan()
    }

    /**
     * Throws if neither getDeviceData nor onBindComplete has set the id.
     */
    fun getDeviceId() : String {
        return deviceId!!
    }
}
