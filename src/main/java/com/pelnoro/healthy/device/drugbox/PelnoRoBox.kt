/*
 * Drives one Bluetooth pill box: it queues commands and writes them to the box, rebuilds its
 * replies from notification packets, and stores the parsed battery and device details. Received
 * bytes go through the BleDeviceListener into syncCurrReport, which assembles a report; the
 * command byte then picks a typed report, and onDeviceReport pops the queue head and sends the
 * next queued command. A HandlerThread handler owns the 10-second command timeout and a 60-second
 * heartbeat analytics event, which starts on connect and stops on disconnect. Listeners are held
 * weakly and pruned while they are notified. Drug-record reports are forwarded to the server
 * before the box is told they arrived, and drug plans are sent only when their packet bytes
 * change.
 */
package com.pelnoro.healthy.device.drugbox

import android.bluetooth.BluetoothDevice
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.device.DeviceModel
import com.pelnoro.healthy.device.ble.BleDevice
import com.elmetro.commonlib.ble.BleDeviceListener
import com.pelnoro.healthy.device.drugbox.deviceCommand.BaseDrugBoxCmd
import com.pelnoro.healthy.device.drugbox.deviceCommand.DrugRecordConfirmCmd
import com.pelnoro.healthy.device.drugbox.deviceCommand.GetBatteryCmd
import com.pelnoro.healthy.device.drugbox.deviceCommand.GetDeviceInfoCmd
import com.pelnoro.healthy.device.drugbox.deviceCommand.GetDrugRecordCmd
import com.pelnoro.healthy.device.drugbox.deviceCommand.GetDrugRecordConfirmCmd
import com.pelnoro.healthy.device.drugbox.deviceCommand.RebootCmd
import com.pelnoro.healthy.device.drugbox.deviceCommand.SetDrugPlanCmd
import com.pelnoro.healthy.device.drugbox.deviceCommand.SyncTimeCmd
import com.pelnoro.healthy.device.drugbox.deviceCommand.UpdateHardwareCmd
import com.pelnoro.uniondrugbox.ble.report.BaseDrugBoxReport
import com.pelnoro.uniondrugbox.ble.report.BatteryReport
import com.pelnoro.uniondrugbox.ble.report.DeviceInfoReport
import com.pelnoro.uniondrugbox.ble.report.DeviceUpDrugRecordReport
import com.pelnoro.uniondrugbox.ble.report.SimpleResultReport
import com.pelnoro.healthy.device.drugbox.dfu.DfuService
import com.pelnoro.healthy.device.drugbox.plus.AvgPulseAndOxygenData
import com.pelnoro.healthy.device.drugbox.plus.AvgPulseData
import com.pelnoro.healthy.healthy.HealthyModel
import com.pelnoro.healthy.healthy.data.SyncPlanData
import com.pelnoro.healthy.healthy.data.SyncPlanListData
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.util.LocalNotificationsUtil
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import no.nordicsemi.android.dfu.DfuServiceInitiator
import org.json.JSONObject

class PelnoRoBox {


    /**
     * Each list holds only weak references, so a registered listener can be garbage collected
     * without being removed; cleared entries are dropped during the next notify pass.
     */
    private var callbackList = mutableListOf<WeakReference<PelnoRoBoxListener>>()
    private var pulseListenerList = mutableListOf<WeakReference<DrugBoxPulseListener>>()
    private var avgPulseListenerList = mutableListOf<WeakReference<DrugBoxAvgPulseDataListener>>()

    /**
     * A null listener still adds an entry, whose reference is empty from the start, so the next
     * notifyDataChange removes it.
     */
    fun addDrugBoxListener(l: PelnoRoBoxListener?) {
        callbackList.add(WeakReference(l))
    }

    fun addPulseListener(l: DrugBoxPulseListener?) {
        pulseListenerList.add(WeakReference(l))
    }

    fun addAvgPulseDataListener(l: DrugBoxAvgPulseDataListener?) {
        avgPulseListenerList.add(WeakReference(l))
    }

    /**
     * Removing an entry shifts the later ones left, so index is decremented before the shared
     * increment and the same slot is read again. Example: entries [live, cleared, live] give index
     * 0 notify, index 1 remove and back to 0, then +1 reads the former third entry at index 1.
     */
    private fun notifyAvgPulseDataReady(data: AvgPulseAndOxygenData) {
        var index = 0
        while (index < avgPulseListenerList.size) {
            val weakReference = avgPulseListenerList[index]
            if (weakReference.get() != null) {
                weakReference.get()!!.notifyAvgPulseDataReady(data)
            } else {
                avgPulseListenerList.removeAt(index)
                index--
            }
            index++
        }
    }

    private fun notifyDataChange() {
        var index = 0
        while (index < callbackList.size) {
            val weakReference = callbackList[index]
            if (weakReference.get() != null) {
                weakReference.get()!!.dataChanged()
            } else {
                callbackList.removeAt(index)
                index--
            }
            index++
        }
    }

    /**
     * Logs the outcome to stdout, then notifies pulse listeners with the same pruning walk as
     * notifyAvgPulseDataReady.
     */
    private fun notifyTestPulseReady(success: Boolean) {
        println("脉率测量${if (success) "成功" else "失败"}")
        var index = 0
        while (index < pulseListenerList.size) {
            val weakReference = pulseListenerList[index]
            if (weakReference.get() != null) {
                weakReference.get()!!.notifyTestPulseReady(success)
            } else {
                pulseListenerList.removeAt(index)
                index--
            }
            index++
        }
    }

    /**
     * Called from the command-25 stream when byte 2 of a packet is 255; it shares
     * pulseListenerList with the other two pulse notifications.
     */
    private fun notifyTestPulseFinish() {
        var index = 0
        while (index < pulseListenerList.size) {
            val weakReference = pulseListenerList[index]
            if (weakReference.get() != null) {
                weakReference.get()!!.notifyTestPulseFinish()
            } else {
                pulseListenerList.removeAt(index)
                index--
            }
            index++
        }
    }

    /**
     * Fired for every command-25 packet, including the last one that also triggers
     * notifyTestPulseFinish.
     */
    private fun notifyOneAvgPulseHappen(data: AvgPulseData) {
        var index = 0
        while (index < pulseListenerList.size) {
            val weakReference = pulseListenerList[index]
            if (weakReference.get() != null) {
                weakReference.get()!!.notifyOneAvgPulseHappen(data)
            } else {
                pulseListenerList.removeAt(index)
                index--
            }
            index++
        }
    }

    /**
     * Always assigned by a constructor; the later `?.let` guards never see null unless a caller
     * clears it from outside.
     */
    var bleDevice: BleDevice? = null
    /**
     * Message code for the heartbeat on DrugHandler; it must differ from CMD_TIMEOUT, since both
     * share one handler and removeMessages works by code.
     */
    val TRACK_HEART = 2


    /**
     * A box built from a scanned BluetoothDevice starts unbound; one built from a stored MAC
     * starts bound; unbindDevice clears it.
     */
    private var hasBind = false

    fun setHasBind(b: Boolean) {
        hasBind = b
    }

    fun hasBind(): Boolean {
        return hasBind
    }

    /**
     * The device must not be null, because `!!` throws. awake() registers the BLE listener before
     * the handler thread exists, and the handler is created from the started thread's looper, so
     * start() must come before looper is read.
     */
    constructor(device: BluetoothDevice?) {
        bleDevice = BleDevice(device!!)
        hasBind = false
        awake()
        handlerThread = HandlerThread("drugBox")
        handlerThread.start()
        handler = DrugHandler(handlerThread.looper)
    }

    /**
     * Same setup as the other constructor, but from a MAC string, and the box is marked as bound
     * at once.
     */
    constructor(bleMac: String?) {
        bleDevice = BleDevice(bleMac!!)
        hasBind = true
        awake()
        handlerThread = HandlerThread("drugBox")
        handlerThread.start()
        handler = DrugHandler(handlerThread.looper)
    }


    /**
     * Single receiver for the box's bytes and connection changes; it is registered on bleDevice in
     * awake().
     */
    private val listener = object : BleDeviceListener {
        override fun onDataReceived(data: ByteArray?) {
            //处理数据
            println("收到药盒回复：" + data.contentToString())
            // An analytics event is recorded for every received packet, before any parsing; a
            // failure there is only printed.
            var jsonData = JSONObject()
            try {
                jsonData.put("page_type", "bluetooth")
                SensorsDataAPI.sharedInstance().track("drugbox_communication", jsonData)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Byte 1 holds the command code; data must be non-null with at least two bytes. Codes
            // 10 and 25 are streamed measurement packets: they go straight to listeners and never
            // enter report assembly or the command queue.
            when (data!![1].toInt()) {
                10 -> {
                    val readPulseData = AvgPulseAndOxygenData(data)
                    notifyAvgPulseDataReady(readPulseData)
                    return
                }
                25 -> {
                    val readPulseData = AvgPulseData(data)
                    notifyOneAvgPulseHappen(readPulseData)
                    // A byte-2 value of 255 ends the stream; this check runs after the packet
                    // itself has been delivered.
                    if (data[2] == 255.toByte()) {
                        notifyTestPulseFinish()
                    }
                    return
                }
            }
            // Packets of one report are merged into currReport; nothing below runs until the
            // merged report says it is complete.
            syncCurrReport(BaseDrugBoxReport(data))
            currReport?.let {
                if (it.isValueComplete) {
                    // currReport is replaced by a typed view of the same report, chosen by command
                    // byte; unknown codes give null, which skips onDeviceReport, so the queue head
                    // is left to the timeout.
                    currReport = when (currReport?.cmd) {
                        1.toByte() -> {
                            //重置
                            val readTestData = SimpleResultReport(currReport!!)
                            println(if (readTestData.success) "重置成功" else "重置失败")

                            readTestData
                        }
                        8.toByte() -> {
                            //召回
                            val readRecallData = SimpleResultReport(currReport!!)
                            println(if (readRecallData.success) "呼叫成功" else "呼叫失败")
                            readRecallData
                        }
                        4.toByte() -> {
                            //读取设备基本信息
                            val readDeviceInfo = DeviceInfoReport(currReport!!)
                            // Device fields are copied only when the parsed info is complete, so a
                            // partial parse leaves the previous values and sends no change notice.
                            if (readDeviceInfo.isValueComplete) {
                                hardwareVersion = readDeviceInfo.hardwareVersion
                                hardwareBuildVersion = readDeviceInfo.hardwareBuildVersion
                                deviceSetVersion = readDeviceInfo.deviceSetVersion
                                deviceSetNum = readDeviceInfo.deviceSetNum
                                cpuId = readDeviceInfo.cpuId?.uppercase(Locale.getDefault())
                                notifyDataChange()
                            }

                            readDeviceInfo
                        }
                        18.toByte() -> {
                            //读取电池电量
                            val readBatteryData = BatteryReport(currReport!!)
                            battery = readBatteryData.battery
                            charge = readBatteryData.charge
                            notifyDataChange()
                            readBatteryData
                        }
                        6.toByte() -> {
                            //同步时间
                            val syncTime = SimpleResultReport(currReport!!)
                            println(if (syncTime.success) "同步时间成功" else "同步时间失败")
                            syncTime
                        }
                        7.toByte() -> {
                            //设置服药计划
                            val setDrugPlanData = SimpleResultReport(currReport!!)
                            println(if (setDrugPlanData.success) "服药计划设置成功" else "服药计划设置失败")
                            setDrugPlanData
                        }
                        24.toByte() -> {
                            //测试脉率
                            val testPluseResult = SimpleResultReport(currReport!!)
                            notifyTestPulseReady(testPluseResult.success)
                            testPluseResult
                        }
                        11.toByte() -> {
                            //设备主动更新服药记录
                            val deviceUpdateDrugRecord = DeviceUpDrugRecordReport(currReport!!)
                            // The box is told the records arrived, and the local reminder schedule
                            // is refreshed, only after the server accepts them (errno 0); until then
                            // the box keeps them.
                            DeviceModel.requestSyncPlayState(deviceUpdateDrugRecord.recordList, object : DataNetResponse<JsonObjectData>() {
                                // Returning from this branch leaves currReport as the assembled
                                // base report and skips onDeviceReport, so this unsolicited report
                                // does not pop the command queue or cancel its timeout.
                                override fun dataResponse(code: Int, data: JsonObjectData?) {
                                    data?.let {
                                        if (it.errno == 0) {
                                            // The confirmation is written directly and is not
                                            // queued, so it can go out while a queued command is
                                            // still waiting for its reply.
                                            sendCmdToDevice(DrugRecordConfirmCmd())
                                            HealthyModel.requestSyncPlan(object : CommonResponse<SyncPlanListData>() {
                                                override fun dataResponse(code: Int, data: SyncPlanListData?) {
                                                    data?.let { planList ->
                                                        LocalNotificationsUtil.SetLocalNotification(HealthyApplication.get(), planList)
                                                    }
                                                }

                                                override fun errorResponse(code: Int, errorMsg: String) {

                                                }
                                            })
                                        }
                                    }
                                }

                                override fun errorResponse(code: Int, errorMsg: String?) {
                                }

                            })
                            return
                        }
                        // Unlike code 11, this branch keeps the typed report, so onDeviceReport
                        // runs and the matching queued command is popped; the server upload and
                        // its GetDrugRecordConfirmCmd happen later, asynchronously.
                        12.toByte() -> {
                            //上报服药记录到服务器
                            val deviceUpdateDrugRecord = DeviceUpDrugRecordReport(currReport!!)
                            DeviceModel.requestSyncPlayState(deviceUpdateDrugRecord.recordList, object : DataNetResponse<JsonObjectData>() {
                                override fun dataResponse(code: Int, data: JsonObjectData?) {
                                    data?.let {
                                        if (it.errno == 0) {
                                            sendCmdToDevice(GetDrugRecordConfirmCmd())
                                            HealthyModel.requestSyncPlan(object : CommonResponse<SyncPlanListData>() {
                                                override fun dataResponse(code: Int, data: SyncPlanListData?) {
                                                    data?.let { planList ->
                                                        LocalNotificationsUtil.SetLocalNotification(HealthyApplication.get(), planList)
                                                    }
                                                }

                                                override fun errorResponse(code: Int, errorMsg: String) {

                                                }
                                            })
                                        }
                                    }
                                }

                                override fun errorResponse(code: Int, errorMsg: String?) {

                                }

                            })
                            deviceUpdateDrugRecord
                        }
                        else -> {
                            null
                        }
                    }
                    currReport?.let {
                        onDeviceReport()
                    }
                }
            }

        }

        // Every connection change first tells data listeners, so the UI can read the new state
        // from bleDevice.
        override fun onDeviceConnect(connected: Boolean) {
            notifyDataChange()
            if (connected) {
                // A pending job means a sync is already scheduled; the job clears this field when
                // it ends, so a later reconnect can start a new one.
                if (syncDrugBoxInfoJob == null) {
                    println("药盒已连接，开始同步时间，电池，基础信息")
                    syncDrugBoxInfoJob = GlobalScope.launch(Dispatchers.Default) {
                        // After a 2-second wait, stale queued commands are dropped and the last
                        // plan commands are forgotten, so both plans count as changed and are sent
                        // again to the newly connected box.
                        delay(2000)
                        cmdList.clear()
                        lastDefaultDrugPlanCmd = null
                        lastTodayDrugPlanCmd = null
                        // Only the first of these goes out at once; each later one waits in
                        // cmdList until the reply before it completes or a timeout drops it, so
                        // the order is battery, info, time, records, then plans.
                        sendCmd(GetBatteryCmd())
                        sendCmd(GetDeviceInfoCmd())
                        sendCmd(SyncTimeCmd())
                        sendCmd(GetDrugRecordCmd())
                        DrugBoxDeviceManager.getInstance().syncPlanListData?.let {
                            setDrugPlanList(it)
                        }
                        syncDrugBoxInfoJob = null
                    }
                }
                startTrackDrugBoxHeart()
            } else {
                stopTrackDrugBoxHeart()
            }
        }
    }

    /**
     * The UUID strings must be set before the device connects; the listener added here is the one
     * instance created with this object.
     */
    private fun awake() {
        bleDevice?.let {
            it.serviceUuid = SERVICE_UUID
            it.charNotify = CHAR_NOTIFY
            it.charWrite = CHAR_WRITE
            it.addListener(listener = listener)
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 信息

    var hardwareVersion: String? = null
        private set
    var deviceSetVersion: String? = null
        private set
    var hardwareBuildVersion: Int? = 0
        private set
    var deviceSetNum: String? = null
        private set
    var cpuId: String? = null
        private set
    var battery: Int = 0
        private set
    var charge: Boolean? = false
        private set
    /**
     * Null whenever no connect-time sync is pending; it is public, so outside code can see or
     * cancel it.
     */
    var syncDrugBoxInfoJob: Job? = null

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 心跳包追踪

    private val handlerThread: HandlerThread

    private val handler: DrugHandler

    /**
     * Posts the first heartbeat at once; DrugHandler then posts the next one itself every 60
     * seconds, until stopTrackDrugBoxHeart removes the pending message.
     */
    private fun startTrackDrugBoxHeart() {
        handler.sendEmptyMessage(TRACK_HEART)
    }

    private fun stopTrackDrugBoxHeart() {
        handler.removeMessages(TRACK_HEART)
    }

    /**
     * Runs on the "drugBox" thread, so timeouts and heartbeats are handled off the main thread and
     * apart from the IO coroutines that write data.
     */
    inner class DrugHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                // An empty queue means the reply already arrived or the queue was cleared, so the
                // late timeout is ignored.
                CMD_TIMEOUT -> {
                    //命令超时，丢弃当前命令并发送下一条
                    if (cmdList.size == 0) {
                        return
                    }
                    // The head is dropped without calling its callback, and its cmdCallbackMap
                    // entry is left in place.
                    cmdList.removeAt(0)
                    if (cmdList.size > 0) {
                        sendCmdToDevice(cmdList[0])
                    }
                }
                TRACK_HEART -> {
                    var jsonData = JSONObject()
                    try {
                        jsonData.put("page_type", "bluetooth")
                        jsonData.put("event_duration", 60)
                        SensorsDataAPI.sharedInstance().track("drugbox_heartbeat", jsonData)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Rescheduling here keeps the heartbeat going; removing TRACK_HEART stops it,
                    // because only this line re-posts it.
                    sendEmptyMessageDelayed(TRACK_HEART, 60 * 1000)
                }
            }
        }
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 发送和接收
    private var currReport: BaseDrugBoxReport? = null
    /**
     * The timeout message code shares DrugHandler with TRACK_HEART (2).
     */
    val CMD_TIMEOUT = 1
    /**
     * Callbacks are keyed by the command's createMillis and held weakly, so two commands made in
     * the same millisecond share one key and the later one replaces the first.
     */
    private val cmdCallbackMap = HashMap<Long, WeakReference<DrugBoxCmdCallback>>()
    /**
     * The head of cmdList is the command in flight; later entries wait until a matching complete
     * report or a timeout removes the head.
     */
    private val cmdList = LinkedList<BaseDrugBoxCmd>()


    /**
     * Commands are dropped without notice when the box is not connected. One is written at once
     * only when it is the sole entry after the add; e.g. an empty queue becomes size 1 and is
     * sent, while a queue of 2 becomes 3 and this command waits.
     */
    @JvmOverloads
    fun sendCmd(cmd: BaseDrugBoxCmd, callback: DrugBoxCmdCallback? = null) {
        bleDevice?.let {
            if (bleDevice!!.isConnect()) {
                synchronized(cmdList) {
                    cmdList.add(cmd)
                }
                callback?.let {
                    cmdCallbackMap[cmd.createMillis] = WeakReference(callback)
                }
                if (cmdList.size == 1) {
                    sendCmdToDevice(cmd)
                }
            }
        }
    }

    /**
     * Every write runs in its own IO coroutine and first resets the 10-second timeout, so only the
     * latest sent command is timed. A failed write posts the timeout at once, which drops the
     * queue head and moves on.
     */
    private fun sendCmdToDevice(cmd: BaseDrugBoxCmd) {
        GlobalScope.launch(Dispatchers.IO) {
            println("发送命令" + cmd.cmd)
            handler.removeMessages(CMD_TIMEOUT)
            handler.sendEmptyMessageDelayed(CMD_TIMEOUT, 10 * 1000)
            if (!cmd.isPkgList) {
                val result = bleDevice!!.writeData(cmd.bleBytes)
                if (!result) {
                    handler.removeMessages(CMD_TIMEOUT)
                    handler.sendEmptyMessage(CMD_TIMEOUT)
                } else {
                    // After command byte 1 is written successfully, the link is closed right away,
                    // so no reply to it is awaited.
                    if (cmd.cmd == 1.toByte()) {
                        disconnectDevice()
                    }
                }
            } else {
                // Multi-packet commands are written in order, 1 ms apart; a failed packet triggers
                // the timeout, but the remaining packets are still written.
                cmd.blePkgs!!.forEach {
                    val result = bleDevice!!.writeData(it)
                    if (!result) {
                        handler.removeMessages(CMD_TIMEOUT)
                        handler.sendEmptyMessage(CMD_TIMEOUT)
                    }
                    delay(1)

                }
            }
        }
    }

    /**
     * A complete report finishes the head only when its command byte matches; otherwise the head
     * stays and keeps waiting for its own reply or the timeout.
     */
    private fun deviceReportNotifyCallback(report: BaseDrugBoxReport) {
        if (cmdList.size == 0) {
            return
        }
        if (report.cmd != cmdList[0].cmd) {
            return
        }
        val cmd = synchronized(cmdList) {
            cmdList.removeFirst()
        }
        // The callback entry is removed even if its referent was collected, and a null result
        // simply skips the call.
        cmdCallbackMap.remove(cmd.createMillis)?.get()?.deviceReport(report)
    }


    /**
     * A packet is appended only while the current report is incomplete and has the same command
     * byte; any other packet starts a new report. E.g. a first packet of command 4 that is not yet
     * complete is kept, and the next command-4 packet is appended by its sn.
     */
    fun syncCurrReport(report: BaseDrugBoxReport) {
        if (currReport != null && !currReport!!.isValueComplete && currReport!!.cmd == report.cmd) {
            currReport!!.appendValue(report.sn, report.data!!)
        } else {
            currReport = report
        }
    }

    /**
     * Requires a non-null currReport. It cancels the timeout, finishes the queue head, then sends
     * the new head, so a reply must be complete before the next queued command is written.
     */
    fun onDeviceReport() {
        if (currReport!!.isValueComplete) {
            handler.removeMessages(CMD_TIMEOUT)
            deviceReportNotifyCallback(currReport!!)
            if (cmdList.size > 0) {
                //继续发送
                sendCmdToDevice(cmdList[0])
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 功能

    //解绑，恢复出厂设置
    fun unbindDevice() {
        // The reset command is queued, so it is dropped when disconnected; the bound flag is
        // cleared in either case.
        sendCmd(cmd = RebootCmd())
        hasBind = false
    }

    /**
     * Does nothing when not connected; also called right after command byte 1 is written.
     */
    fun disconnectDevice() {
        bleDevice?.let {
            if (it.isConnect()) {
                it.disConnect()
            }
        }
    }


    /**
     * The last sent plan commands are kept so identical plans are not written again; the connect
     * sync clears them to force a resend.
     */
    var defaultDrugPlanList: List<SyncPlanData>? = null
    var todayDrugPlanList: List<SyncPlanData>? = null
    var lastDefaultDrugPlanCmd: SetDrugPlanCmd? = null
    var lastTodayDrugPlanCmd: SetDrugPlanCmd? = null


    /**
     * Stores both lists and sends them at once; with no connection the send is dropped, but the
     * lists stay for the next connect-time sync.
     */
    fun setDrugPlanList(syncPlanListData: SyncPlanListData) {
        defaultDrugPlanList = syncPlanListData.planList
        todayDrugPlanList = syncPlanListData.recordList
        sendDrugPlanListToDevice()
    }

    /**
     * The default plan uses SetDrugPlanCmd(list) and today's records SetDrugPlanCmd(list, false);
     * null or empty lists send nothing and keep the previous last command.
     */
    private fun sendDrugPlanListToDevice() {
        defaultDrugPlanList?.let {
            if (it.size > 0) {
                //设置计划
                val cmd = SetDrugPlanCmd(it)
                if (isDiffDrugPlan(cmd, lastDefaultDrugPlanCmd)) {
                    lastDefaultDrugPlanCmd = cmd
                    sendCmd(cmd)
                }
            }
        }
        todayDrugPlanList?.let {
            if (it.size > 0) {
                //设置计划
                val cmd = SetDrugPlanCmd(it, false)
                if (isDiffDrugPlan(cmd, lastTodayDrugPlanCmd)) {
                    lastTodayDrugPlanCmd = cmd
                    sendCmd(cmd)
                }
            }
        }
    }

    /**
     * Compares the two commands' packet lists byte by byte and returns true on the first
     * difference. E.g. 2 old packets against 3 new ones differ in count, so the result is true; if
     * the old command has no packets, the loop never runs and the result is false.
     */
    fun isDiffDrugPlan(drugPlanCmd: SetDrugPlanCmd, lastDrugPlanCmd: SetDrugPlanCmd?): Boolean {
        if (lastDrugPlanCmd == null) {
            return true
        } else {
            var allSame = true

            // The previous command must have packets, and the new one must too as soon as there is
            // at least one old packet, or `!!` throws.
            val lastPkgList = lastDrugPlanCmd.blePkgs!!
            val currPkgList = drugPlanCmd.blePkgs
            lastPkgList.forEachIndexed { index, lastPkg ->
                if (allSame) {
                    var same = true
                    if (currPkgList!!.size != lastPkgList.size) {
                        same = false
                    } else {
                        val currPkg = currPkgList[index]
                        if (currPkg.size != lastPkg.size) {
                            same = false
                        } else {
                            for (i in 0 until currPkg.size) {
                                if (currPkg[i] != lastPkg[i]) {
                                    same = false
                                    break
                                }
                            }
                        }
                    }
                    if (!same) {
                        allSame = false
                    }
                }
            }
            return !allSame
        }
    }

    var dfuUpdateFilePath: String? = null

    /**
     * UpdateHardwareCmd is written directly, bypassing the queue, and the firmware transfer starts
     * right after, without waiting for a reply. A non-empty mac argument takes precedence over
     * bleDevice.dfuMac; when both are missing, only the command is sent.
     */
    fun startDfuUpdate(path: String, mac: String) {
        dfuUpdateFilePath = path
        sendCmdToDevice(UpdateHardwareCmd())
        if (mac != "") {
            // On Android O and later the library's notification channel is created before the DFU
            // service starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DfuServiceInitiator.createDfuNotificationChannel(HealthyApplication.get())
            }
            val starter = DfuServiceInitiator(mac)
                .setDisableNotification(true)
                .setZip(dfuUpdateFilePath!!)
            starter.start(HealthyApplication.get(), DfuService::class.java)
        } else {
            bleDevice?.let {
                if (it.dfuMac != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        DfuServiceInitiator.createDfuNotificationChannel(HealthyApplication.get())
                    }
                    val starter = DfuServiceInitiator(it.dfuMac!!)
                        .setDisableNotification(true)
                        .setZip(dfuUpdateFilePath!!)
                    starter.start(HealthyApplication.get(), DfuService::class.java)
                }
            }

        }
    }

    fun hasNewVersion(): Boolean {
        return true
    }

    /**
     * UUID strings for the GATT service and its characteristics, applied in awake(); SERVICE_UUID
     * can be read from outside but only set here.
     */
    companion object {
        private val SERVICE = "6E400000-B5A3-F393-E0A9-E50E24DCCA9E"
        var SERVICE_UUID = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E"
            private set
        private var CHAR_NOTIFY = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E"
        private var CHAR_WRITE = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E"
    }


}
