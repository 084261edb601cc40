/*
 * Scans for BLE devices that advertise one service UUID and opens GATT connections to them,
 * passing results to listener interfaces. startBleDeviceScan replaces any running scan with a
 * fresh BleScanCallback, arms a 10-second timeout and starts a filtered scan. On timeout,
 * onScanFailed restarts the scan after a 1-second pause, up to the third failure. bleCallback
 * marks the only scan whose results are delivered. timeoutCheckJob holds whichever coroutine is
 * pending, the timeout or the retry, so stopping the scan cancels either one.
 */
package com.elmetro.commonlib.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.os.ParcelUuid
import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * connect ble device
 */
class BleDeviceHelper(val context: Context) {

    companion object {
        /**
         * The timeout coroutine passes this code to onScanFailed so a timeout can be told apart
         * from platform scan errors, and only timeouts are retried.
         */
        var ERROR_SCAN_TIMEOUT = 9999
            private set
    }

    private var bleAdapter: BluetoothAdapter? = null
    /**
     * Set once in init, this is null when Bluetooth was off at construction, and bleDeviceScan
     * fetches it again later.
     */
    private var bleScanner: BluetoothLeScanner? = null
    /**
     * Callback of the current scan, or null when none runs; onScanResult compares it by identity
     * to drop results from replaced scans.
     */
    private var bleCallback: BleScanCallback? = null

    /**
     * Holds either the 10-second timeout or the 1-second retry coroutine, so stopTimeoutCheckJob
     * cancels whichever is pending.
     */
    private var timeoutCheckJob: Job? = null

    init {
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.let {
            bleAdapter = it.adapter
            bleScanner = bleAdapter?.bluetoothLeScanner
        }
    }

    fun getBleAdapter(): BluetoothAdapter? {
        return bleAdapter
    }

    fun setBleAdapter(bleAdapter: BluetoothAdapter?) {
        this.bleAdapter = bleAdapter
    }

    fun getBleScanner(): BluetoothLeScanner? {
        return bleScanner
    }

    fun setBleScanner(bleScanner: BluetoothLeScanner?) {
        this.bleScanner = bleScanner
    }

    fun getBleCallback(): BleScanCallback? {
        return bleCallback
    }

    fun setBleCallback(bleCallback: BleScanCallback?) {
        this.bleCallback = bleCallback
    }

    fun getTimeoutCheckJob(): Job? {
        return timeoutCheckJob
    }

    fun setTimeoutCheckJob(timeoutCheckJob: Job?) {
        this.timeoutCheckJob = timeoutCheckJob
    }

    fun isBleEnabled(): Boolean {
        return if (bleAdapter != null) bleAdapter!!.isEnabled else false
    }

    /**
     * The timeout acts on whatever bleCallback is current when it fires, and does nothing if
     * bleCallback has been cleared.
     */
    internal fun runTimeoutCheckJob() {
        // 启动一个协程，10秒后按扫描超时处理
        timeoutCheckJob = GlobalScope.launch(Dispatchers.Default) {
            delay(10000) // 延时10秒
            if (isActive) {
                bleCallback?.let {
                    printLog("ble scan timeout count : " + it.count)
                    // Reuses the platform-failure path, so onScanFailed decides whether to retry
                    // or give up.
                    it.onScanFailed(ERROR_SCAN_TIMEOUT)
                }
            }
        }
    }

    private fun printLog(msg: String) {
        Log.i("BleHelper", msg)
    }

    private fun stopTimeoutCheckJob() {
        timeoutCheckJob?.cancel()
    }

    class BleGattCallback(val listener: BleGattListener?) : BluetoothGattCallback() {
        /**
         * 客户端收到硬件返回的数据
         */
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            super.onCharacteristicChanged(gatt, characteristic)
            System.out.println("接收到硬件返回的数据，BleGattCallback:" + this)
            listener?.onCharacteristicChanged(gatt, characteristic)
        }

        /**
         * 往硬件发送数据的回调
         */
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            System.out.println("写操作的回调，BleGattCallback:" + this)
            listener?.onCharacteristicWrite(gatt, characteristic, status)
        }

        /**
         * 从硬件获取数据的回调
         */
        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            super.onCharacteristicRead(gatt, characteristic, status)
            System.out.println("读操作的回调，BleGattCallback:" + this)
            listener?.onCharacteristicRead(gatt, characteristic, status)
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            println("BleDeviceHelper.onConnectionStateChange, gatt$gatt, status:$status, newState:$newState")
            // A non-success status closes the GATT whatever newState is; success with connecting
            // or disconnecting states is ignored.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //连接成功
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices()
                    Log.i("drugbox", "BleDeviceHelper, connect state change, new state is connected")
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // After close this BluetoothGatt cannot be reused, so reconnecting needs a new
                    // connectDevice call.
                    gatt.close()
                    Log.i(
                        "drugbox",
                        "BleDeviceHelper, connect state change, new state is disconnected, gatt close"
                    )
                    //连接断开
                    listener?.deviceDisconnect()
                }
            } else {
                gatt.close()
                Log.i("drugbox", "BleDeviceHelper, connect state change, gatt failed:$status")
                listener?.deviceConnectFailed()
                //连接失败
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            super.onServicesDiscovered(gatt, status)
            val device = gatt.device
            Log.i("drugbox", "BleDeviceHelper, service discovered, device connect:" + device.address)
            // This is called whatever the discovery status is, so the listener can receive a gatt
            // whose services were not found.
            listener?.deviceConnect(gatt)
        }

        /**
         * The PHY, descriptor-read, reliable-write, RSSI and MTU callbacks only call the base
         * class, so the listener never sees those events.
         */
        override fun onPhyUpdate(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status)
        }

        override fun onPhyRead(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
            super.onPhyRead(gatt, txPhy, rxPhy, status)
        }

        override fun onDescriptorRead(
            gatt: BluetoothGatt,
            descriptor: BluetoothGattDescriptor,
            status: Int
        ) {
            super.onDescriptorRead(gatt, descriptor, status)
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor,
            status: Int
        ) {
            super.onDescriptorWrite(gatt, descriptor, status)
            listener?.onDescriptorWrite(gatt, descriptor, status)
        }

        override fun onReliableWriteCompleted(gatt: BluetoothGatt, status: Int) {
            super.onReliableWriteCompleted(gatt, status)
        }

        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
            super.onReadRemoteRssi(gatt, rssi, status)
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            super.onMtuChanged(gatt, mtu, status)
        }
    }


    /**
     * bleAdapter must be non-null here. If Bluetooth is off, the listener hears bleDisabled and
     * neither the scan nor the timeout starts.
     */
    fun startBleDeviceScan(serviceUuid: String, listener: BleScanListener?) {
        if (!bleAdapter!!.isEnabled) {
            listener?.bleDisabled()
            return
        }
        // Cancels any earlier timeout or pending retry and clears bleCallback, so results from an
        // older scan stop being delivered.
        stopBleDeviceScan()

        bleCallback = BleScanCallback(serviceUuid, listener)
        // The timeout is armed before the scan starts, so a scan that never reports anything still
        // ends after 10 seconds.
        runTimeoutCheckJob()
        bleDeviceScan(bleCallback!!)
    }

    private fun stopScan(scanCallback: ScanCallback) {
        try {
            // Stops only while Bluetooth is on; scanner exceptions are printed and swallowed so
            // callers can go on to clear state.
            if (bleAdapter!!.isEnabled) {
                stopTimeoutCheckJob()
                bleScanner?.stopScan(scanCallback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopBleDeviceScan() {
        if (bleCallback != null) {
            stopScan(bleCallback!!)
        }
        // Cancelled again here because stopScan skips the timeout as well when Bluetooth is off.
        stopTimeoutCheckJob()
        bleCallback = null
    }

    internal fun bleDeviceScan(callback: BleScanCallback) {
        val builder = ScanFilter.Builder()
        builder.setServiceUuid(ParcelUuid.fromString(callback.serviceUuid))
        val filters = ArrayList<ScanFilter>()
        val scanFilter = builder.build()
        filters.add(scanFilter)
        if (bleAdapter!!.isEnabled) {
            // Fetched again because the scanner from init is null if Bluetooth was off at
            // construction.
            if (bleScanner == null) bleScanner = bleAdapter!!.bluetoothLeScanner
            bleScanner?.startScan(filters, ScanSettings.Builder().build(), callback)
        } else {
            // With Bluetooth off, the failure is reported directly, with no call to onScanFailed
            // and so no retry.
            stopTimeoutCheckJob()
            callback.listener?.scanDeviceFailed()
        }
    }

    fun connectDevice(
        device: BluetoothDevice,
        listener: BleGattListener?
    ): BleGattCallback {
        // With autoConnect false, the platform makes one direct attempt; the BluetoothGatt reaches
        // the caller only through deviceConnect.
        val callback = BleGattCallback(listener)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //使用TRANSPORT_LE
            device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE)
        } else {
            device.connectGatt(context, false, callback)
        }
        return callback
    }

    @SuppressLint("NewApi", "MissingPermission")
    inner class BleScanCallback(
        val serviceUuid: String,
        val listener: BleScanListener?
    ) : ScanCallback() {

        /**
         * Failures so far in this scan sequence; the count is copied into each retry callback so
         * the limit spans all attempts.
         */
        var count = 0

        /**
         * Every match of the running scan is forwarded, so the same device can be reported repeatedly; a result
         * still queued when this scan was stopped or replaced is dropped.
         */
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            if (bleCallback === this) listener?.foundDevice(result)
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            super.onBatchScanResults(results)
        }

        override fun onScanFailed(errorCode: Int) {
            Log.i("Ble", "scan failed, errorCode:$errorCode")
            // First timeout makes count 1 and retries, the second makes 2 and retries, the third
            // makes 3 and gives up: at most three 10-second windows. Other error codes go straight
            // to failure.
            if (++count < 3 && errorCode == ERROR_SCAN_TIMEOUT) {
                stopBleDeviceScan()
                // Stored in timeoutCheckJob so a stopBleDeviceScan during the pause cancels the
                // retry; runTimeoutCheckJob then replaces it with the new timeout.
                timeoutCheckJob = GlobalScope.launch(Dispatchers.IO){
                    delay(1000)
                runTimeoutCheckJob()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    var cb = BleScanCallback(serviceUuid, listener)
                    cb.count = count
                    setBleCallback(cb)
                    bleDeviceScan(cb)
                }}

            } else {
                stopScan(this)
                stopTimeoutCheckJob()
                listener?.scanDeviceFailed()
            }
        }

    }
}
