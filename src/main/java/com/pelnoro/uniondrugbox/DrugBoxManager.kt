/*
 * Singleton entry point for drug box Bluetooth work: scanning, permission checks, firmware update
 * and device commands. Three separate BleDeviceHelper slots back the bind, DFU and find-all scans.
 * Each start call creates a new helper and replaces the slot, so each stop call reaches only the
 * latest scan of that kind. Scans need DrugBoxProvider.init to have set appContext first. Results
 * pass through private BleScanListener adapters that hold the caller's listener weakly and wrap
 * each BluetoothDevice in a DrugBox; command methods only build a command object and pass it to
 * DrugBox.sendCmd.
 */
package com.pelnoro.uniondrugbox

import android.Manifest
import android.app.Activity
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Build
import android.util.Log
import com.elmetro.commonlib.ble.BleDeviceHelper
import com.elmetro.commonlib.ble.BleParsedAd
import com.elmetro.commonlib.ble.BleScanListener
import com.elmetro.commonlib.util.PermissionUtil
import com.pelnoro.uniondrugbox.ble.DrugBleDevice
import com.pelnoro.uniondrugbox.ble.cmd.FindDrugBoxCmd
import com.pelnoro.uniondrugbox.ble.cmd.GetBatteryCmd
import com.pelnoro.uniondrugbox.ble.cmd.GetDeviceInfoCmd
import com.pelnoro.uniondrugbox.ble.cmd.PulseSwitchCmd
import com.pelnoro.uniondrugbox.ble.cmd.UpdateHardwareCmd
import com.pelnoro.uniondrugbox.dfu.DfuService
import no.nordicsemi.android.dfu.DfuServiceInitiator
import java.lang.ref.WeakReference

/**
 * @Description 药盒管理类
 */
object DrugBoxManager {
    /**
     * Replaced on every findDrugBoxToBind call; the previous helper is not stopped here.
     */
    private var bleDeviceHelper : BleDeviceHelper? =null
    private var dfuBleHelper : BleDeviceHelper? =null
    private var findAllHelper : BleDeviceHelper? =null

    /**
     * 启动查找药盒，准备绑定
     */
    fun findDrugBoxToBind(listener: DrugBoxScanListener) {
        // appContext is set only by DrugBoxProvider.init. Without it no helper is created and the
        // listener gets BindError.noInit (1) synchronously, before this method returns.
        if (null != DrugBoxProvider.appContext) {
            bleDeviceHelper = BleDeviceHelper(DrugBoxProvider.appContext!!)
            //启动扫描
            bleDeviceHelper?.startBleDeviceScan(
                DrugBleDevice.SERVICE_UUID,
                BindScanListener(listener)
            )
        } else {
            listener.bindFailed(BindError.noInit)
        }
    }

    /**
     * 停止查药盒
     */
    fun stopFindDrugBox() {
        // Does nothing if no bind scan was ever started.
        bleDeviceHelper?.stopBleDeviceScan()
    }

    /**
     * 查找dfu 设备
     */
    fun findDfuDrugBox(listener: DrugBoxScanListener) {
        if (null != DrugBoxProvider.appContext) {
            dfuBleHelper = BleDeviceHelper(DrugBoxProvider.appContext!!)
            // Filters on the DFU service UUID and uses DeviceScanListener, which forwards every
            // device it sees without checking advertisement data.
            dfuBleHelper?.startBleDeviceScan(
                DrugBleDevice.DFU_UUID,
                DeviceScanListener(listener)
            )
        } else {
            listener.bindFailed(BindError.noInit)
        }
    }

    /**
     * 停止查找dfu 设备
     */
    fun stopFindDfuDrugBox() {
        dfuBleHelper?.stopBleDeviceScan()
    }

    /**
     * 查找所有药盒
     */
    fun findAllDrugBox(listener: DrugBoxScanListener) {
        if (null != DrugBoxProvider.appContext) {
            findAllHelper = BleDeviceHelper(DrugBoxProvider.appContext!!)
            // Same UUID and adapter as findDfuDrugBox but its own helper slot, so the two scans
            // are started and stopped independently.
            findAllHelper?.startBleDeviceScan(
                DrugBleDevice.DFU_UUID,
                DeviceScanListener(listener)
            )
        } else {
            listener.bindFailed(BindError.noInit)
        }
    }

    /**
     * 停止查所有
     */
    fun stopFindAllDrugBox() {
        findAllHelper?.stopBleDeviceScan()
    }

    /**
     * 去连接设备
     */
    fun connectDrugBox(drugBox: DrugBox) {
        drugBox.connectDrugBox()
    }

    /**
     * 解绑设备
     */
    fun unbindDevice(drugBox: DrugBox){
        drugBox.unbindDevice()
    }

    /**
     * 判断蓝牙是否可用
     */
    fun isBleEnabled(context: Context): Boolean {
        // Builds a throwaway helper just to query adapter state, so this works without
        // DrugBoxProvider.init.
        return BleDeviceHelper(context).isBleEnabled()
    }

    /**
     * 检查权限
     */
    fun checkPermission(context: Context): Boolean {
        // Checks BLUETOOTH, then BLUETOOTH_ADMIN, then location, returning false at the first one
        // that is missing; it returns true only when all three are granted.
        if (!PermissionUtil.checkPermissionGranted(context, Manifest.permission.BLUETOOTH)) {
            return false;
        }
        if (!PermissionUtil.checkPermissionGranted(
                context,
                Manifest.permission.BLUETOOTH_ADMIN
            )
        ) {
            return false;
        }
        return PermissionUtil.checkLocationPermissionGranted(context);
    }

    /**
     * 开启权限
     */
    fun openPermissions(activity: Activity) {
        // Collects only the missing permissions. For example, if only BLUETOOTH_ADMIN is denied,
        // the request array is [BLUETOOTH_ADMIN]; a missing location grant adds
        // ACCESS_COARSE_LOCATION.
        val permissionList = ArrayList<String>();
        val mContext: Context = activity
        if (!PermissionUtil.checkPermissionGranted(
                mContext,
                Manifest.permission.BLUETOOTH
            )
        ) {
            permissionList.add(Manifest.permission.BLUETOOTH)
        }
        if (!PermissionUtil.checkPermissionGranted(
                mContext,
                Manifest.permission.BLUETOOTH_ADMIN
            )
        ) {
            permissionList.add(Manifest.permission.BLUETOOTH_ADMIN)
        }

        if (!PermissionUtil.checkLocationPermissionGranted(mContext)) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        val ps = permissionList.toTypedArray()
        // Skips the request entirely when nothing is missing.
        if (permissionList.size > 0) {
            PermissionUtil.requestPermission(activity, ps)
        }
    }

    /**
     * Adapter for the DFU and find-all scans.
     */
    private class DeviceScanListener(listener: DrugBoxScanListener) : BleScanListener {
        /**
         * A weak reference, so a running scan does not keep the listener alive; once the listener
         * is collected, every callback is silently dropped.
         */
        val weakListener:WeakReference<DrugBoxScanListener> = WeakReference(listener)

        override fun scanDeviceFailed() {
            // A scan failure maps to foundNoDevice (0).
            weakListener?.get()?.bindFailed(BindError.foundNoDevice)
        }

        override fun bleDisabled() {
            // Bluetooth being off maps to bleDisabled (2).
            weakListener?.get()?.bindFailed(BindError.bleDisabled)
        }

        override fun foundDevice(result: ScanResult) {
            val bleDevice = result.device
            // Creates a new DrugBox for each reported result with no de-duplication here, so a
            // device reported twice produces two foundDrugBox calls.
            val drugBox = DrugBox(bleDevice)
            weakListener?.get()?.foundDrugBox(drugBox)
        }
    }

    /**
     * Adapter for the bind scan; it forwards a device only when its advertisement carries
     * manufacturer data under key 0x0000.
     */
    private class BindScanListener(listener: DrugBoxScanListener) : BleScanListener {
        val weakListener:WeakReference<DrugBoxScanListener> = WeakReference(listener)

        override fun scanDeviceFailed() {
            weakListener?.get()?.bindFailed(BindError.foundNoDevice)
        }

        override fun bleDisabled() {
            weakListener?.get()?.bindFailed(BindError.bleDisabled)
        }

        override fun foundDevice(result: ScanResult) {
            val bleDevice = result.device
            Log.i("DrugBoxManager", "ble scan to bind, found device:" + bleDevice.address)
            // A result with no scan record, or no manufacturer data, is logged and otherwise
            // ignored.
            val manufacturerSpecificData = result.scanRecord?.manufacturerSpecificData
            if (manufacturerSpecificData != null) {
                val size = manufacturerSpecificData.size()
                // keyAt gives each entry's manufacturer id in the SparseArray.
                for (ix in 0 until size) {
                    val key = manufacturerSpecificData.keyAt(ix)
                    val value = manufacturerSpecificData[key]
                    val hexString: String? = BleParsedAd.bytesToHexString(value)
                    // SparseArray keys are unique, so a single scan result forwards at most one
                    // DrugBox.
                    if (key == 0x0000) {//绑定广播
                        Log.i(
                            "DrugBoxManager",
                            "ble scan to bind, bing flag available, device:" + bleDevice.address
                        )
                        val drugBox = DrugBox(bleDevice)
                        weakListener?.get()?.foundDrugBox(drugBox)
                    }
                }
            }
        }
    }

    fun changeDeviceToDfuMode(drugBox: DrugBox) {
        drugBox.sendCmd(UpdateHardwareCmd(), null, true)
    }

    /**
     * Does nothing if DrugBoxProvider has not been initialised. dfuMac names the target device
     * address and filePath the firmware zip.
     */
    fun startDfuUpdate(filePath: String, dfuMac: String) {
        val context = DrugBoxProvider.appContext
        if (null != context) {
            // On Android O and later, notifications need a channel, so the library's DFU channel
            // is created first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DfuServiceInitiator.createDfuNotificationChannel(context)
            }
            val starter = DfuServiceInitiator(dfuMac)
                .setDisableNotification(true)
                .setZip(filePath)
            // Runs the update inside DfuService; this method returns immediately and reports no
            // progress itself.
            starter.start(context, DfuService::class.java)
        }
    }

    fun findDrugBox(drugBox: DrugBox) {
        drugBox.sendCmd(FindDrugBoxCmd())
    }

    fun syncBatteryInfo(drugBox: DrugBox) {
        drugBox.sendCmd(GetBatteryCmd())
    }

    /**
     * The same command with true or false turns the test pulse switch on or off.
     */
    fun openTestPulseSwitch(drugBox: DrugBox) {
        drugBox.sendCmd(PulseSwitchCmd(true))
    }

    fun closeTestPulseSwitch(drugBox: DrugBox) {
        drugBox.sendCmd(PulseSwitchCmd(false))
    }

    fun syncDeviceInfo(drugBox: DrugBox) {
        drugBox.sendCmd(GetDeviceInfoCmd())
    }

}
