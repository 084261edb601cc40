/*
 * Keeps one BLE peripheral, known by MAC address and service UUID, connected and exchanging data.
 * connectDevice starts a scan filtered by serviceUuid. The first result whose address equals
 * bleMac is connected through BleDeviceHelper, and gattListener then resolves the service, queues
 * notification setup one request at a time and marks the device connected. The connected and
 * connectStatus setters both call connectDevice again while Bluetooth is on and disConnectFlag is
 * clear, so failures and drops lead to reconnection until disConnect sets that flag. Notifications
 * and connection changes go out to weakly held listeners, and writeData sends bytes with retries.
 */
package com.pelnoro.healthy.device.ble

import android.arch.lifecycle.MutableLiveData
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanResult
import android.text.TextUtils
import android.util.Log
import com.elmetro.commonlib.ble.BleDeviceHelper
import com.elmetro.commonlib.ble.BleDeviceListener
import com.elmetro.commonlib.ble.BleGattListener
import com.elmetro.commonlib.ble.BleScanListener
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.uniondrugbox.ble.ConnectStatus
import kotlinx.coroutines.delay
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.UUID

class BleDevice {

    /**
     * postValue lets GATT and scan callbacks update this from any thread; main-thread observers
     * may see only the latest of several quick changes.
     */
    val connectStatusLiveData = MutableLiveData<Int>()

    var connectStatus = ConnectStatus.IDLE
        set(value) {
            // Only a real change is posted and acted on. With Bluetooth on, no connection and
            // disConnectFlag clear, a move to IDLE calls connectDevice again, so a scan failure
            // (CONNECTING to IDLE) starts a new scan at once. With Bluetooth off nothing restarts.
            if (field != value) {
                field = value
                connectStatusLiveData.postValue(value)
                BleDeviceHelper(HealthyApplication.get()).isBleEnabled().let {
                    if (it != null && it) {
                        if (field == ConnectStatus.IDLE) {
                            if (!connected && !disConnectFlag) {
                                connectDevice()
                            }
                        }
                    }
                }
            }
        }
    var bleMac: String? = null
        set(value) {
            // Setting an address also derives dfuMac; null keeps the old dfuMac.
            field = value
            if (value != null) {
                dfuMac = getDfuMac(value)
            }
        }
    var dfuMac: String? = null
    var serviceUuid: String? = null
    var charNotify: String? = null
        set(value) {
            // If a GATT and serviceUuid are present, the characteristic is resolved again and its
            // setup is queued at once. Before a connection the value is only stored for
            // deviceConnect, and a missing service returns silently.
            field = value
            if (value != null && bluetoothGatt != null && !TextUtils.isEmpty(serviceUuid)) {
                val service = bluetoothGatt!!.getService(UUID.fromString(serviceUuid)) ?: return
                syncCharNotify(bluetoothGatt!!, service)
            }
        }
    var charWrite: String? = null
        set(value) {
            // Same as charNotify, but for the write characteristic, whose descriptors are queued
            // without a read.
            field = value
            if (value != null && bluetoothGatt != null && !TextUtils.isEmpty(serviceUuid)) {
                val service = bluetoothGatt!!.getService(UUID.fromString(serviceUuid)) ?: return
                syncCharWrite(bluetoothGatt!!, service)
            }
        }
    /**
     * connectDevice sets this and the first matching scan result clears it, so repeated results
     * for the same address start only one GATT connection.
     */
    var connectAbleFlag = false
    /**
     * Set only when the connected GATT lacks serviceUuid's service. Only init clears it, so it
     * stays set across later reconnects.
     */
    var deviceError = false
        private set
    private var readChar: BluetoothGattCharacteristic? = null
    private var writeChar: BluetoothGattCharacteristic? = null
    //是否已连接上设备
    private var connected = false
        set(value) {
            // Only a real change notifies listeners. A change to false, with Bluetooth on and
            // disConnectFlag clear, starts a reconnect, which is how a dropped link from
            // deviceDisconnect is recovered.
            if (field != value) {
                field = value
                onConnectStatusChanged()
                BleDeviceHelper(HealthyApplication.get()).isBleEnabled().let {
                    if (it != null && it) {
                        //如果没有开启过断开连接flag且当前为未连接状态，则执行连接
                        if (!field && !disConnectFlag) {
                            connectDevice()
                        }
                    }
                }
            }
        }
    //是否开启了断开连接flag，用于在断开连接后不触发自动连接
    var disConnectFlag = false
    //存储蓝牙设备信息
    var bluetoothDevice: BluetoothDevice? = null
        set(value) {
            field = value
            if (value != null) {
                // Taking the address from the device keeps bleMac and dfuMac in step with it.
                bleMac = value.address
            }
        }
    private var scanHelper: BleDeviceHelper? = null
    private var gattCallback: BleDeviceHelper.BleGattCallback? = null
    private var bluetoothGatt: BluetoothGatt? = null
    /**
     * Listeners are held weakly, and a cleared reference is removed from this list on the next
     * dispatch.
     */
    private var callbackList: MutableList<WeakReference<BleDeviceListener>> = mutableListOf()

    constructor(bluetoothDevice: BluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice
        init()
    }

    constructor(bleMac: String) {
        this.bleMac = bleMac
        init()
    }

    /**
     * Runs after all property initializers, because a class with no primary constructor
     * initializes its properties before each secondary constructor body. connected is already
     * false, so its setter does nothing here.
     */
    private fun init() {
        deviceError = false
        connected = false
        callbackList = mutableListOf()
    }

    fun addListener(listener: BleDeviceListener?) {
        // A null listener is still wrapped; its reference reads as null and is pruned on the next
        // dispatch.
        callbackList.add(WeakReference(listener))
    }

    private val gattListener = object : BleGattListener {
        override fun deviceConnect(gatt: BluetoothGatt?) {
            Log.i("drugbox", "BleDevice, device connect")
            bluetoothGatt = gatt
            if (TextUtils.isEmpty(serviceUuid)) {
                Log.i("drugbox", "BleDevice, device connect, serviceUuid is null, return")
                // A missing UUID counts as a failed connect, which moves the status to IDLE and so
                // may start another attempt.
                deviceConnectFailed()
                return
            }
            val service = gatt!!.getService(UUID.fromString(serviceUuid))
            if (service == null) {
                Log.i("drugbox", "BleDevice, device connect, can not found service, return")
                deviceConnectFailed()
                deviceError = true
                return
            }
            // What an earlier link left unanswered goes with it.
            gattQueue.clear()
            gattBusy = false
            // Notify setup is queued before write setup. With one descriptor on each
            // characteristic, the order is the notify descriptor write, the notify read, then the
            // write descriptor write, each started from the previous one's callback.
            syncCharNotify(gatt, service)
            syncCharWrite(gatt, service)
            // connected becomes true before the status goes to IDLE, so the connectStatus setter
            // sees a connected device and starts no scan.
            setConnectStatus(true)
            connectStatus = ConnectStatus.IDLE
        }

        override fun deviceConnectFailed() {
            // Not connected first, then IDLE, so the IDLE change starts the retry.
            setConnectStatus(false)
            connectStatus = ConnectStatus.IDLE
        }

        override fun deviceDisconnect() {
            // The order is reversed here: while connected is still true the IDLE change starts
            // nothing, and the reconnect comes from the connected setter when it turns false.
            connectStatus = ConnectStatus.IDLE
            setConnectStatus(false)
        }
        override fun onCharacteristicRead(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            // Each answer releases the next queued request.
            runGattQueue(gatt!!)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
            runGattQueue(gatt!!)
        }

        // Writes from writeData do not pass through gattQueue, so their completion has nothing to
        // advance.
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            // A notification with a null value is dropped.
            characteristic!!.value?.run {
                onDataReceived(this)
            }
        }
    }
    private val scanListener = object : BleScanListener {
        override fun foundDevice(result: ScanResult) {
            // The comparison is an exact string match, so bleMac must have the same letter case as
            // the reported address.
            if (result?.device?.address == bleMac) {
                if (connectAbleFlag) {
                    connectAbleFlag = false
                    bluetoothDevice = result!!.device
                    scanHelper?.stopBleDeviceScan()

                    val bleDeviceHelper = BleDeviceHelper(HealthyApplication.get())
                    gattCallback = bleDeviceHelper.connectDevice((bluetoothDevice)!!, gattListener)
                }
            }
        }

        override fun scanDeviceFailed() {
            // Moving CONNECTING to IDLE lets the connectStatus setter scan again at once. After
            // bleDisabled, Bluetooth is off, so the device stays idle.
            connectStatus = ConnectStatus.IDLE
        }

        override fun bleDisabled() = scanDeviceFailed()
    }

    private fun setConnectStatus(connected: Boolean) {
        // The log records every call, even when the value does not change.
        Log.i("drugbox", "ble device set connect status:$connected")
        if (this.connected != connected) {
            this.connected = connected
            onConnectStatusChanged()
        }
    }

    //DFU mac为原mac按十六进制数值加1
    private fun getDfuMac(mac: String): String {
        println("转换DUF mac, 原始mac:$mac")
        val macDataList = mac.split(":")
        var dataNum = 0L
        // The octets are read as one big-endian number: the last octet is taken as it is and each
        // earlier one is multiplied by 256 per position, so "C0:11:22:33:44:FF" gives
        // 0xC011223344FF.
        macDataList.reversed().forEachIndexed { index, s ->
            var d = s.toLong(16)
            if (index > 0) {
                repeat(index) {
                    d *= 256
                }
            }
            dataNum += d
        }
        // Adding 1 carries across octets: 0xC011223344FF + 1 = 0xC01122334500, printed as
        // "C0:11:22:33:45:00".
        val dfuData = dataNum + 1
        val stringBuffer = StringBuffer()
        // Octets are emitted from low to high, each prepended with a colon, until the quotient
        // reaches zero; %02X already gives upper case.
        stringBuffer.append(String.format("%02X", (dfuData % 256).toInt()))
        var dfuMacInt = dfuData / 256
        while (dfuMacInt > 0) {
            stringBuffer.insert(0, ":")
            stringBuffer.insert(0, String.format("%02X", (dfuMacInt % 256).toInt()))
            dfuMacInt /= 256
        }
        val resultMac = stringBuffer.toString().uppercase()
        println("转换DUF mac, DFU mac:$resultMac")
        return resultMac

    }

    private fun toAndroidMac(iosMac: String): String {
        val androidMacBuffer = StringBuffer()
        if (!TextUtils.isEmpty(iosMac)) {
            for (i in (iosMac.length - 2) downTo (0) step 2) {
                androidMacBuffer.append(iosMac.substring(i, i + 2))
                if (i > 0) {
                    androidMacBuffer.append(":")
                }
            }
        }
        return androidMacBuffer.toString()
    }

    private fun toIOSMac(androidMac: String?): String {
        return if (TextUtils.isEmpty(androidMac)) {
            ""
        } else {
            val array = androidMac!!.split(":")
            val stringBuilder = StringBuilder()

            for (i in (array.size - 1) downTo 0) {
                stringBuilder.append(array[i])
            }
            stringBuilder.toString()
        }
    }

    /**
     * This overloads equals for a BluetoothDevice argument and does not override Any.equals; the
     * address match is case-sensitive.
     */
    fun equals(device: BluetoothDevice): Boolean {
        return if (device.address == bleMac) {
            true
        } else {
            false
        }
    }

    // The GATT takes one request at a time: the descriptor writes and the read go out one by one,
    // each once the one before it has answered (onDescriptorWrite, onCharacteristicRead).
    private val gattQueue = mutableListOf<(BluetoothGatt) -> Boolean>()
    /**
     * True while a queued request has been sent and its callback has not yet come; deviceConnect
     * resets it together with the queue.
     */
    private var gattBusy = false

    private fun runGattQueue(gatt: BluetoothGatt) {
        // Busy is worked out from the queue before popping, so the callback for the last request
        // leaves it false and the next sync call starts the queue itself. The Boolean each request
        // returns is not checked.
        gattBusy = gattQueue.isNotEmpty()
        if (gattBusy) {
            gattQueue.removeAt(0)(gatt)
        }
    }

    private fun syncCharNotify(gatt: BluetoothGatt, service: BluetoothGattService) {
        if (!TextUtils.isEmpty(charNotify)) {
            readChar = service.getCharacteristic(UUID.fromString(charNotify))
            if (readChar != null) {
                // Local notification routing is turned on at once; the remote side is enabled by
                // the queued descriptor writes.
                gatt.setCharacteristicNotification(readChar, true)
                readChar!!.descriptors.run {
                    for (descriptor in readChar!!.descriptors) {
                        // Each descriptor of the characteristic gets the enable value.
                        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        gattQueue.add { it.writeDescriptor(descriptor) }
                    }
                }
                // A local copy makes the queued lambda read the characteristic resolved now, even
                // if readChar changes before the request runs.
                val characteristic = readChar
                gattQueue.add { it.readCharacteristic(characteristic) }
                // While a request is out, this one waits for that request's callback.
                if (!gattBusy) {
                    runGattQueue(gatt)
                }
            }
        }
    }

    private fun syncCharWrite(gatt: BluetoothGatt, service: BluetoothGattService) {
        if (!TextUtils.isEmpty(charWrite)) {
            writeChar = service.getCharacteristic(UUID.fromString(charWrite))
            if (writeChar != null) {
                // The write characteristic is also set up for notifications, so values it reports
                // arrive in onCharacteristicChanged too.
                gatt.setCharacteristicNotification(writeChar, true)
                writeChar!!.descriptors.run {
                    for (descriptor in writeChar!!.descriptors) {
                        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        gattQueue.add { it.writeDescriptor(descriptor) }
                    }
                }
                if (!gattBusy) {
                    runGattQueue(gatt)
                }
            }
        }
    }

    /**
     * This always scans, even when bluetoothDevice is already set; the GATT connection starts only
     * from scanListener.
     */
    fun connectDevice() {
        Log.i("drugbox", "ble device to connect, connected=$connected")
        if (connected) {
            return
        }
        if (connectStatus == ConnectStatus.CONNECTING) {
            Log.i("drugbox", "ble device is connecting, return")
            return
        }
        if (bleMac == null || serviceUuid == null) {
            connectStatus = ConnectStatus.IDLE
            return
        }
        // Starting a connection clears the flag that an earlier disConnect set, so automatic
        // reconnection is on again.
        disConnectFlag = false
        connectStatus = ConnectStatus.CONNECTING

        Log.i("drugbox", "ble device to connect, bluetoothDevice is null, scan device")
        connectAbleFlag = true
        scanHelper = BleDeviceHelper(HealthyApplication.get())
        scanHelper!!.startBleDeviceScan(serviceUuid!!, scanListener)
    }

    fun onDataReceived(data: ByteArray?) {
        // Listeners are called in the order they were added. A cleared reference is removed and i
        // steps back, so the element that slides into its slot is not skipped.
        var i = 0
        while (i < callbackList.size) {
            val deviceListener = callbackList[i].get()
            if (deviceListener != null) {
                deviceListener.onDataReceived(data)
            } else {
                callbackList.removeAt(i)
                i--
            }
            i++
        }
    }
    fun onConnectStatusChanged() {
        // Same pruning walk, passing the current connected value.
        var i = 0
        while (i < callbackList.size) {
            val deviceListener = callbackList[i].get()
            if (deviceListener != null) {
                deviceListener.onDeviceConnect(connected)
            } else {
                callbackList.removeAt(i)
                i--
            }
            i++
        }
    }
    /**
     * Returns whether the platform accepted the write, not whether the device got it. A false
     * result, as when another GATT request is outstanding, is retried while connected, up to 3
     * attempts. Each failure waits 20 ms for package data or 100 ms otherwise, so three failures
     * of a single command cost 300 ms.
     */
    suspend fun writeData(data: ByteArray?, isPackageData: Boolean = false): Boolean {
        if (writeChar == null || bluetoothGatt == null) {
            return false
        }
        writeChar!!.setValue(data)
        var result = false
        var count = 1
        while (!result && connected && count <= 3) {
            result = bluetoothGatt!!.writeCharacteristic(writeChar)
            println("蓝牙数据发送：" + Arrays.toString(data) + "," + if (result) "成功" else "失败")
            if (!result) {
                if (isPackageData) {
                    delay(20)
                } else {
                    delay(100)
                }
            }
            count++
        }
        return result
    }

    fun isConnect(): Boolean {
        return connected
    }

    fun disConnect() {
        // The flag is set first, so connected turning false here, and any later deviceDisconnect,
        // starts no reconnect. The next connectDevice clears it.
        disConnectFlag = true
        if (bluetoothGatt != null) {
            // The shared BleGattCallback never reconnects by itself, so dropping it is enough.
            gattCallback = null
            bluetoothGatt!!.disconnect()
        }
        if (bluetoothGatt != null) {
            // After close the reference is dropped, so writeData returns false from then on.
            bluetoothGatt!!.close()
            if (bluetoothGatt != null) {
                bluetoothGatt = null
            }
        }
        // The setter notifies listeners; connectStatus is left unchanged.
        connected = false
    }
}
