/*
 * Connects a Bluetooth glucometer through the Sinocare SDK, uploads its glucose readings to the
 * server and exposes the resulting home data and connection state as LiveData. Assigning
 * bindDeviceData builds the SNDevice and starts the connection. The SDK callback then marks the
 * device connected, asks for stored history after a delay and hands each glucose reading to
 * uploadBloodSugar. A successful upload triggers requestBloodGlucoseHomeData, whose result is
 * posted to mainLiveData. snDevice also acts as the active flag: disConnectDevice clears it, and
 * the callbacks then drop events.
 */
package com.pelnoro.healthy.glucometer

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.sinocare.multicriteriasdk.MulticriteriaSDKManager
import com.sinocare.multicriteriasdk.SnCallBack
import com.sinocare.multicriteriasdk.bean.DeviceDetectionData
import com.sinocare.multicriteriasdk.bean.SnDataEaka
import com.sinocare.multicriteriasdk.entity.BoothDeviceConnectState
import com.sinocare.multicriteriasdk.entity.SNDevice
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.bpMonitor.BPMonitorModel
import com.pelnoro.healthy.glucometer.data.RespondBloodGlucoseHomeData
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
import com.pelnoro.healthy.hwcenter.sino.RequestBloodSugarData
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BloodGlucoseHomeViewModel : BaseViewModel<RespondBloodGlucoseHomeData>() {
    /**
     * Assigning a non-null value replaces snDevice with one for its MAC address and starts a
     * connection every time. Assigning null only stores it and does not disconnect.
     */
    var bindDeviceData: BindDeviceData? = null
            set(value) {
                field = value
                value?.let {
                    val macAddress = it.macAddress
                    // 25 is the SDK's device type code for the glucometer
                    snDevice = SNDevice(25, macAddress)
                    connectGlucoseDevice()
                }
            }

    var snDevice: SNDevice? = null

    /**
     * Set from SDK callbacks, so the setter uses postValue, which lets observers receive each
     * change on the main thread even when it is set off that thread.
     */
    var connected: Boolean = false
        set(value) {
            field = value
            connectLiveData.postValue(value)
        }

    val connectLiveData = MutableLiveData<Boolean>()

    private val mainLiveData = MutableLiveData<RespondBloodGlucoseHomeData>()

    override fun onCreateMainLiveData(): LiveData<RespondBloodGlucoseHomeData>? {
        // Logs build details and the serial lookup to standard output each time the main LiveData
        // is created.
        println("硬件识别码" + Build.FINGERPRINT)
        println("硬件序列号" + getSerialNumber())
        println("id:" + Build.ID)
        println("type:" + Build.TYPE)

        // Observers start at disconnected before any device state arrives.
        connectLiveData.postValue(false)

        return mainLiveData
    }

    override fun onMainLiveDataValueChanged(data: RespondBloodGlucoseHomeData?) {}

    /**
     * Reads system properties by reflection in a fixed order and keeps the first non-empty one,
     * falling back to Build.SERIAL. For example, if gsm.sn1 is empty and ril.serialnumber is
     * "ABC", the later checks see a non-empty value and "ABC" is returned. An all-empty result or
     * any exception gives null.
     */
    fun getSerialNumber(): String? {
        var serialnumberRead: String? = null
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            serialnumberRead = get.invoke(c, "gsm.sn1") as String
            if (serialnumberRead == "")
                serialnumberRead = get.invoke(c, "ril.serialnumber") as String
            if (serialnumberRead == "")
                serialnumberRead = get.invoke(c, "ro.serialno") as String
            if (serialnumberRead == "")
                serialnumberRead = get.invoke(c, "sys.serialnumber") as String
            if (serialnumberRead == "")
                serialnumberRead = Build.SERIAL
            if (serialnumberRead == "")
                serialnumberRead = null
        } catch (e: Exception) {
            e.printStackTrace()
            serialnumberRead = null
        }

        return serialnumberRead
    }


    /**
     * On success, posts the data, possibly null, to mainLiveData. On failure, ends loading and
     * sets the error text: a fixed message for code 11001 and the server's own message for any
     * other code.
     */
    fun requestBloodGlucoseHomeData(deviceId: String, productCode: String) {
        GlucometerModel.requestBloodGlucoseHomeData(deviceId, productCode, object : CommonResponse<RespondBloodGlucoseHomeData>() {
            override fun dataResponse(code: Int, data: RespondBloodGlucoseHomeData?) {
                mainLiveData.postValue(data)
            }

            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }
        })
    }

    /**
     * Logs the GATT devices already connected, registers the SDK callback once per view model,
     * then asks the SDK to connect to the current snDevice and resumes it. A later bindDeviceData
     * calls this again and reconnects without adding a second callback.
     */
    private fun connectGlucoseDevice() {
        val bluetoothManager = HealthyApplication.get().getSystemService(Context.BLUETOOTH_SERVICE)
        bluetoothManager?.let {
            it as BluetoothManager
            it.getConnectedDevices(BluetoothProfile.GATT).forEach {
                println("找到一个已连接的bleDevice: $it")
            }
        }
        if (!snCallBackAdded) MulticriteriaSDKManager.addSnCallBack(object : SnCallBack {
            override fun onDeviceStateChange(device: SNDevice?, state: BoothDeviceConnectState?) {
                // The SDK keeps this callback after the screen closes: a disconnected view model
                // (snDevice null) ignores it, so a later visit's readings go up only once.
                if (snDevice == null) return
                // State 2 is handled as connected and state 0 as disconnected. Other states change
                // nothing.
                if (state?.mState == 2) {
                    println("血糖仪" + device?.mac + "已连接")
                    connected = true

                    // After 2000 ms on a background thread, requests the device's stored history.
                    // Those readings then arrive through onDataComing.
                    GlobalScope.launch(Dispatchers.Default) {
                        delay(2000)
                        MulticriteriaSDKManager.getHistoryData(device, "")
                    }

                } else if (state?.mState == 0) {
                    println("血糖仪" + device?.mac + "已断开连接")
                    connected = false
                }
            }

            override fun onDataComing(device: SNDevice?, deviceData: DeviceDetectionData?) {
                if (snDevice == null) return
                // Only glucose tests (sample types 0001/0002) carry a glucose value to upload.
                deviceData?.snDataEaka?.takeIf { it.sampleType?.code == "0001" || it.sampleType?.code == "0002" }?.let {
                    // Stamped before the upload, so the refresh loop sees that a burst of readings
                    // is still arriving.
                    lastDataComingMillis = System.currentTimeMillis()
                    uploadBloodSugar(bindDeviceData, it, object : DataNetResponse<JsonObjectData>() {
                        override fun dataResponse(code: Int, data: JsonObjectData?) {
                            // Only a reply with errno 0 leads to a reload.
                            if (data == null || data.errno != 0) return
                            val deviceId = bindDeviceData?.deviceId
                            deviceId?.let {
                                if (deviceData?.snDataEaka?.dataSources?.desc == "历史数据") {
                                    // History readings arrive in bursts. The job check makes the
                                    // whole burst share one delayed reload instead of one reload
                                    // per reading.
                                    if (refreshDataJob == null || refreshDataJob?.isActive == false) {
                                        refreshDataJob = GlobalScope.launch(Dispatchers.Default) {
                                            // Waits in 2000 ms steps until no reading has arrived
                                            // within the last 2000 ms. Then the history is cleared
                                            // on the device and the home data is reloaded once.
                                            while (System.currentTimeMillis() - lastDataComingMillis < 2000) {
                                                delay(2000)
                                            }
                                            MulticriteriaSDKManager.clearHistoryData(device)
                                            requestBloodGlucoseHomeData(it, bindDeviceData?.productCode!!)
                                            refreshDataJob = null
                                        }
                                    }
                                } else {
                                    // A live reading reloads the home data right after its upload
                                    // succeeds.
                                    requestBloodGlucoseHomeData(it, bindDeviceData?.productCode!!)
                                }
                            }
                        }

                        // Upload failures are dropped without retry or message.
                        override fun errorResponse(code: Int, errorMsg: String?) {}
                    })
                }
            }
        })
        snCallBackAdded = true
        MulticriteriaSDKManager.startConnect(listOf(snDevice))
        MulticriteriaSDKManager.onResume()
    }

    /**
     * Stops connectGlucoseDevice from registering the callback more than once.
     */
    private var snCallBackAdded = false

    /**
     * Non-null while a history reload is pending. The job clears it once it finishes.
     */
    var refreshDataJob: Job? = null

    /**
     * Wall-clock time in ms of the latest accepted glucose reading, which the reload loop compares
     * against.
     */
    var lastDataComingMillis: Long = 0

    /**
     * Builds the disconnect list from snDevice before clearing it. Once snDevice is null, both
     * callbacks return early.
     */
    fun disConnectDevice() {
        MulticriteriaSDKManager.disConectDevice(listOf(snDevice))
        MulticriteriaSDKManager.onPause()
        snDevice = null

    }

    /**
     * 上传血糖数据
     * isAdd -> 是否是手动添加 false
     */
    fun uploadBloodSugar(bindDeviceData: BindDeviceData?, snDataEaka: SnDataEaka, response: DataNetResponse<JsonObjectData>) {

        // A single reading is sent as a one-item list.
        val itemList = mutableListOf<RequestBloodSugarData>()
        itemList.add(RequestBloodSugarData().apply {
            this.glyx = snDataEaka.glucose.toString()
            this.nsulin = null
            this.drugNum = null
            this.remark = null
            // testTime must start with text in this pattern. It is read in the default time zone,
            // and parse throws ParseException when it doesn't match.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date: Date = formatter.parse(snDataEaka.testTime)
            //转换成时间戳
            val timeStampLong = date.time
            // Milliseconds become whole seconds as text; e.g. 1700000000123 becomes "1700000000".
            this.measureTime = (timeStampLong / 1000).toString()
        })

        BPMonitorModel.uploadBloodSugarData(bindDeviceData?.deviceId, bindDeviceData?.productCode,
                false, itemList, response)
    }

    /**
     * 上传血糖数据
     * isAdd -> 是否是手动添加 false
     */
    fun uploadBloodSugars(bindDeviceData: BindDeviceData?, snDataEakaList: List<SnDataEaka>, response: DataNetResponse<JsonObjectData>) {
        val itemList = mutableListOf<RequestBloodSugarData>()
        // Each reading becomes one item, converted as in uploadBloodSugar, and all items go in a
        // single request. An empty list sends an empty item list.
        snDataEakaList.forEach {
            itemList.add(RequestBloodSugarData().apply {
                this.glyx = it.glucose.toString()
                this.nsulin = null
                this.drugNum = null
                this.remark = null
                val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date: Date = formatter.parse(it.testTime)
                //转换成时间戳
                val timeStampLong: Long = date.time
                this.measureTime = (timeStampLong / 1000).toString()
            })
        }

        BPMonitorModel.uploadBloodSugarData(bindDeviceData?.deviceId, bindDeviceData?.productCode,
                false, itemList, response)
    }
}
