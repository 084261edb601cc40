/*
 * Keeps one drug box's BLE link: connectDevice scans for the stored address and connects through
 * BleDeviceHelper, and gattListener then finds the service, queues descriptor writes and marks the
 * box connected. The connectStatus and connected setters both call connectDevice again when the
 * box is back at IDLE and unconnected while connectAble is set and Bluetooth is on. disConnect
 * clears connectAble to stop that loop. Incoming notifications and connection changes go out to
 * weakly held listeners, and writeData sends commands through the write characteristic with a few
 * retries.
 */
package com.pelnoro.uniondrugbox.ble

import android.arch.lifecycle.MutableLiveData
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanResult
import android.util.Log

import com.elmetro.commonlib.ble.BleDeviceHelper
import com.elmetro.commonlib.ble.BleDeviceListener
import com.elmetro.commonlib.ble.BleGattListener
import com.elmetro.commonlib.ble.BleScanListener
import com.pelnoro.uniondrugbox.DrugBoxProvider

import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.UUID

import kotlinx.coroutines.delay

/**
 * 一台药盒实例, 这里会维护蓝牙连接/读写等
 */
class DrugBleDevice {

    companion object {
        private const val SERVICE = "6E400000-B5A3-F393-E0A9-E50E24DCCA9E"
        val SERVICE_UUID = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E"
        val DFU_UUID = "0000fe59-0000-1000-8000-00805f9b34fb"
        private val CHAR_NOTIFY = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E"
        private val CHAR_WRITE = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E"
    }

    /**
     * Derived from bleMac by getDfuMac whenever bleMac gets a non-null value; nothing else here
     * assigns it.
     */
    var dfuMac: String? = null

    /**
     * Setting null leaves the previous dfuMac in place.
     */
    var bleMac: String? = null
        set(value) {
            field = value
            if (value!=null) {
                dfuMac = getDfuMac(field!!)
            }
        }

    /**
     * Assigning a device copies its address into bleMac, which updates dfuMac, so both
     * constructors end with bleMac and dfuMac set.
     */
    var bleDevice: BluetoothDevice? = null
        set(value) {
            field=value
            if (value!=null) {
                bleMac = value.address
            }
        }

    /**
     * 负责蓝牙扫描的helper
     */
    private var scanHelper: BleDeviceHelper? = null
    /**
     * 蓝牙连接Gatt对象
     */
    private var bluetoothGatt: BluetoothGatt? = null

    /**
     * A change to IDLE is where a dropped or failed attempt restarts: with Bluetooth on, no link
     * and connectAble still set, connectDevice runs again and moves the status straight to
     * CONNECTING. Assigning the current value does nothing, not even a post.
     */
    var connectStatus = ConnectStatus.IDLE
        set(value) {
            if (field != value) {
                field = value
                connectStatusLiveData.postValue(value)
                val context = DrugBoxProvider.appContext
                if (context != null && BleDeviceHelper(context).isBleEnabled() && field == ConnectStatus.IDLE && !connected && connectAble) {
                    printLog("药盒蓝牙重连，connectStatus: IDLE")
                    connectDevice()
                }
                connectStatusLiveData.postValue(field)
            }
        }

    /**
     * Every real change is reported to listeners first; then a fall to false while IDLE and
     * connectAble starts a reconnect scan.
     */
    var connected = false
        internal set(value) {
            if (value != field) {
                field = value
                onConnectStatusChanged()
                val context = DrugBoxProvider.appContext ?: return
                val helper = BleDeviceHelper(context)
                if (helper.isBleEnabled() && connectStatus == ConnectStatus.IDLE && !field && connectAble) {
                    printLog("药盒蓝牙重连，connected = false")
                    connectDevice()
                }
            }
        }

    /**
     * Set by connectDevice and cleared by disConnect; both reconnect paths and foundDevice check
     * it, so it decides whether a lost link is pursued.
     */
    var connectAble = false

    /**
     * Fed with postValue, so the setter may run on any thread; observers receive the value later
     * on the main thread.
     */
    private val connectStatusLiveData: MutableLiveData<Int> = MutableLiveData()

    constructor(bluetoothDevice: BluetoothDevice) {
        this.bleDevice = bluetoothDevice
    }

    constructor(bleMac: String) {
        this.bleMac = bleMac
    }

    fun getConnectStatusLiveData(): MutableLiveData<Int> = connectStatusLiveData
    /**
     * 写入notify的Characteristic
     */
    private var readChar: BluetoothGattCharacteristic? = null
    /**
     * 用来处理数据发送的Characteristic
     */
    private var writeChar: BluetoothGattCharacteristic? = null

    private var gattCallback: BleDeviceHelper.BleGattCallback? = null

    /**
     * 监听者的弱引用列表
     */
    private var callbackList: ArrayList<WeakReference<BleDeviceListener>> = ArrayList()

    /**
     * A null listener still adds an entry; its reference reads null and is pruned on the next
     * dispatch.
     */
    fun addListener(listener: BleDeviceListener?) {
        callbackList.add(WeakReference<BleDeviceListener>(listener))
    }

    fun disConnect() {
        // Cleared first so that the connected = false below does not start a reconnect.
        connectAble = false
        gattCallback = null
        readChar = null
        writeChar = null
        bluetoothGatt?.disconnect()
        bluetoothGatt = null
        connected = false
    }

    /**
     * 连接当前药盒
     */
    fun connectDevice() {
        printLog("device to connect, connected=$connected")
        // Returns while connected or while an attempt is running, so calls from both setters and
        // from outside start only one scan at a time.
        if (connected) return

        // 判断是否当前设备正在连接
        if (connectStatus == ConnectStatus.CONNECTING) {
            printLog("device is connecting, return")
            return
        }

        // 判断蓝牙是不是可以连接
        if (bleMac == null || DrugBoxProvider.appContext == null) {
            // Only IDLE can reach this point, so this assignment changes nothing and starts no
            // retry.
            connectStatus = ConnectStatus.IDLE
            return
        }

        connectAble = true
        // CONNECTING blocks a second scan until a listener callback sets IDLE again.
        connectStatus = ConnectStatus.CONNECTING
        printLog("scan device to connect")
        val context = DrugBoxProvider.appContext!!
        scanHelper = BleDeviceHelper(context)
        // SERVICE_UUID is passed to the scan; results arrive in scanListener.
        scanHelper!!.startBleDeviceScan(SERVICE_UUID, scanListener)
    }

    private val scanListener = object : BleScanListener {
        override fun scanDeviceFailed() {
            // Back to IDLE, which rescans at once if Bluetooth is on and connectAble holds.
            connectStatus = ConnectStatus.IDLE
        }

        override fun bleDisabled() {
            // IDLE lets a later connectDevice call start a new attempt.
            connectStatus = ConnectStatus.IDLE
        }

        override fun foundDevice(result: ScanResult) {
            val device = result.device
            if (DrugBoxProvider.appContext == null) {
                printLog("DrugBoxProvider未初始化")
                return
            }
            // Other scanned devices are ignored, and so is this one once disConnect has cleared
            // connectAble. The address is compared as a plain string, so bleMac must match the
            // letter case of BluetoothDevice.address.
            if (device?.address == bleMac && connectAble) {
                bleDevice = result.device
                scanHelper?.stopBleDeviceScan()
                println("foundDevice, BleDeviceHelper开始连接设备")
                // The returned callback is kept so disConnect can drop it; the status stays
                // CONNECTING until gattListener answers.
                gattCallback =
                        BleDeviceHelper(DrugBoxProvider.appContext!!)
                                .connectDevice(bleDevice!!, gattListener)
            }
        }
    }

    internal val gattListener = object : BleGattListener {
        override fun deviceDisconnect() {
            // IDLE first: the change of connected then starts the one reconnect scan, which a
            // later change to IDLE would start a second time.
            connectStatus = ConnectStatus.IDLE
            connected = false
        }

        override fun deviceConnectFailed() {
            // When connected is already false this line changes nothing, and the IDLE change below
            // starts the retry.
            connected = false
            connectStatus = ConnectStatus.IDLE
        }

        override fun deviceConnect(gatt: BluetoothGatt?) {
            Log.i("drugbox", "BleDevice, device connect")
            bluetoothGatt = gatt
            // A missing service is handled as a failed connect, which leads to a new scan while
            // connectAble holds.
            val service = gatt!!.getService(UUID.fromString(SERVICE_UUID))
            if (service == null) {
                Log.i("drugbox", "BleDevice, device connect, can not found service, return")
                deviceConnectFailed()
                return
            }
            // What an earlier link left unanswered goes with it.
            gattQueue.clear()
            gattBusy = false
            syncCharNotify(gatt, service)
            syncCharWrite(gatt, service)

            // connected is set before IDLE so that the IDLE change sees a live link and starts no
            // reconnect scan.
            connected = true
            connectStatus = ConnectStatus.IDLE
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {

        }

        override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
            // Each answered descriptor write starts the next queued one, or marks the queue idle
            // when none is left.
            runGattQueue(gatt!!)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {

        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
            // Notification bytes go to listeners as they are; no framing or parsing happens here.
            val value = characteristic!!.value
            println("gatt$gatt,  onCharacteristicChanged: ${Arrays.toString(value)}")
            if (value != null) {
                onDataReceived(value)
            }
        }
    }

    // The GATT takes one request at a time: the descriptor writes go out one by one, each once
    // the one before it has answered (onDescriptorWrite).
    private val gattQueue = mutableListOf<(BluetoothGatt) -> Boolean>()
    private var gattBusy = false

    /**
     * gattBusy stays true while a request is outstanding and turns false only when this runs with
     * nothing left, after the last descriptor write has answered.
     */
    private fun runGattQueue(gatt: BluetoothGatt) {
        gattBusy = gattQueue.isNotEmpty()
        if (gattBusy) {
            gattQueue.removeAt(0)(gatt)
        }
    }

    /**
     * Enables notifications locally and queues a write of ENABLE_NOTIFICATION_VALUE for every
     * descriptor of the notify characteristic; the queue is started only when idle, so no second
     * request goes out before the first answers.
     */
    internal fun syncCharNotify(gatt: BluetoothGatt, service: BluetoothGattService) {
        readChar = service.getCharacteristic(UUID.fromString(CHAR_NOTIFY))
        if (readChar != null) {
            gatt.setCharacteristicNotification(readChar, true)
            for (dp in readChar!!.descriptors) {
                println("ble read enable notification value, dp:$dp")
                dp.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gattQueue.add { it.writeDescriptor(dp) }
            }
            if (!gattBusy) {
                runGattQueue(gatt)
            }
        }
    }

    /**
     * Runs right after syncCharNotify, whose first write is normally still pending, so these
     * descriptor writes usually just join the queue. If the characteristic is missing, writeChar
     * stays null and writeData returns false.
     */
    internal fun syncCharWrite(gatt: BluetoothGatt, service: BluetoothGattService) {
        writeChar = service.getCharacteristic(UUID.fromString(CHAR_WRITE))
        if (writeChar != null) {
            for (dp in writeChar!!.descriptors) {
                println("ble write enable notification value, dp:$dp")
                dp.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gattQueue.add { it.writeDescriptor(dp) }
            }
            if (!gattBusy) {
                runGattQueue(gatt)
            }
        }
    }

    /**
     * 向蓝牙发送数据
     */
    suspend fun writeData(data: ByteArray?, isPackageData: Boolean = false): Boolean {
        // Returns false before a connect has finished or after disConnect.
        if (writeChar == null || bluetoothGatt == null) return false
        var success = false
        var count = 1
        // At most three tries, stopped early if the link drops. Success only means
        // writeCharacteristic accepted the request; onCharacteristicWrite is empty, so the
        // device's answer is not checked. Example: fail, fail, succeed gives two 100 ms pauses and
        // true.
        while (!success && connected && count <= 3) {
            // Commands are written from several coroutines through the one characteristic, so its
            // value is set and written together; else one command goes out with another's bytes.
            success = synchronized(this) {
                writeChar!!.value = data
                bluetoothGatt!!.writeCharacteristic(writeChar)
            }
            println("蓝牙数据发送：${Arrays.toString(data)},${if(success) "成功" else "失败"}")
            if (!success) {
                if (isPackageData) {
                    // Package data retries after a shorter pause; three failed non-package tries
                    // wait 300 ms in total.
                    delay(20)
                } else {
                    delay(100)
                }
            }
            count ++
        }
        return success
    }

    /**
     * Walks by index so cleared weak references can be removed in place; the i-- cancels the i++
     * so the element shifted into slot i is not skipped.
     */
    fun onDataReceived(data: ByteArray?) {
        var i = 0
        while (i < callbackList.size) {
            val ref = callbackList[i]
            if (ref.get() != null) {
                ref.get()!!.onDataReceived(data)
            } else {
                callbackList.removeAt(i)
                i--
            }
            i++
        }
    }

    /**
     * Same pruning walk as onDataReceived, passing the current connected value.
     */
    fun onConnectStatusChanged() {
        var i = 0
        while (i < callbackList.size) {
            val ref = callbackList[i]
            if (ref.get() != null) {
                ref.get()!!.onDeviceConnect(connected)
            } else {
                callbackList.removeAt(i)
                i--
            }
            i++
        }
    }

    /**
     * An overload taking a BluetoothDevice, not an override of Any.equals, so collections still
     * compare by identity.
     */
    fun equals(device: BluetoothDevice): Boolean {
        return device.address == bleMac
    }

    /**
     * Reads the colon-separated hex address as one number, adds one and writes it back as
     * uppercase hex pairs. For example, AA:BB:CC:DD:EE:FF gives AA:BB:CC:DD:EF:00, as the carry
     * passes into the fifth byte.
     */
    private fun getDfuMac(mac: String): String {
        val values = mac.split(":")
        var sum: Long = 0
        var step = 0
        for (valStr in values.reversed()) {
            var value = valStr.toLong(16)
            if (step > 0) {
                // Multiplies by 0x100 once per step, which moves each byte up by its distance from
                // the last byte; the last byte has step 0.
                for (x in step downTo 1) {
                    value *= 0x100
                }
            }
            sum += value
            step++
        }
        sum += 1
        val strBu = StringBuffer()
        strBu.append(String.format("%02X", (sum % 0x100).toInt()))
        sum /= 0x100
        // Pairs are prepended from the lowest byte up until the value runs out.
        while (sum > 0) {
            strBu.insert(0, ":")
            strBu.insert(0, String.format("%02X", (sum % 0x100).toInt()))
            sum /= 0x100
        }
        val result = strBu.toString().uppercase()
        printLog("转换DUF mac, 原始mac:$mac, DFU mac:$result")
        return result
    }

    private fun printLog(msg: String) {
        Log.i("DrugBleDevice", msg)
    }

}
