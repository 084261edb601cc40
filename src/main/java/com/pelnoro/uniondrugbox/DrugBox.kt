/*
 * Drives one Bluetooth pill box. A command queue sends one command at a time, device replies are
 * stitched into complete reports, and the results go out to listeners that are held weakly.
 * sendCmd appends to cmdList, whose head is the command in flight. sendCmdToDevice writes it on an
 * IO coroutine, and the DrugHandler thread moves the queue on at SEND_NEXT_CMD or CMD_TIMEOUT. The
 * BleDeviceListener assembles replies through syncCurrReport, updates the device fields, and calls
 * onDeviceReport to fire the per-command callback and advance. On each connect, after two seconds,
 * the queue is cleared and the time, battery, info, record and plan syncs are queued again.
 */
package com.pelnoro.uniondrugbox

import android.arch.lifecycle.LiveData
import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

import com.elmetro.commonlib.ble.BleDeviceListener
import com.pelnoro.operationtracker.OperationTracker
import com.pelnoro.uniondrugbox.ble.DrugBleDevice
import com.pelnoro.uniondrugbox.ble.avgplus.AvgPulseAndOxygenData
import com.pelnoro.uniondrugbox.ble.avgplus.AvgPulseData
import com.pelnoro.uniondrugbox.ble.cmd.BaseDrugBoxCmd
import com.pelnoro.uniondrugbox.ble.cmd.DrugRecordConfirmCmd
import com.pelnoro.uniondrugbox.ble.cmd.GetBatteryCmd
import com.pelnoro.uniondrugbox.ble.cmd.GetDeviceInfoCmd
import com.pelnoro.uniondrugbox.ble.cmd.GetDrugRecordCmd
import com.pelnoro.uniondrugbox.ble.cmd.GetDrugRecordConfirmCmd
import com.pelnoro.uniondrugbox.ble.cmd.RebootCmd
import com.pelnoro.uniondrugbox.ble.cmd.SetDrugPlanCmd
import com.pelnoro.uniondrugbox.ble.cmd.SyncTimeCmd
import com.pelnoro.uniondrugbox.ble.report.BaseDrugBoxReport
import com.pelnoro.uniondrugbox.ble.report.BatteryReport
import com.pelnoro.uniondrugbox.ble.report.DeviceInfoReport
import com.pelnoro.uniondrugbox.ble.report.DeviceUpDrugRecordReport
import com.pelnoro.uniondrugbox.ble.report.SimpleResultReport
import com.pelnoro.uniondrugbox.plan.PlanData

import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.LinkedList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

class DrugBox {

    /**
     * Message codes for DrugHandler. SEND_NEXT_CMD and CMD_TIMEOUT share one branch, so a timeout
     * drops the head command and moves on, the same as a normal completion.
     */
    val SEND_NEXT_CMD = 1
    val CMD_TIMEOUT = 2
    val TRACK_HEART = 3

    private lateinit var bleDevice: DrugBleDevice

    private lateinit var handlerThread: HandlerThread
    private lateinit var handler:DrugHandler

    /**
     * Latest plans from setDrugPlanList, kept so the sync on each connect can resend them.
     */
    private var defaultDrugPlanList: MutableList<PlanData>? = null
    private var todayDrugPlanList: MutableList<PlanData>? = null

    /**
     * The last plan commands queued, compared byte for byte so an unchanged plan is not queued
     * again. They are set even when sendCmd drops the command while disconnected. They are cleared
     * on each connect, so both plans go out again then.
     */
    internal var lastDefaultDrugPlanCmd: SetDrugPlanCmd? = null
    internal var lastTodayDrugPlanCmd: SetDrugPlanCmd? = null

    var syncDrugBoxInfoJob: Job? = null

    /**
     * Listeners are held weakly and do not keep their owners alive. An entry whose referent is
     * gone is pruned while that list is being notified.
     */
    private var callbackList: MutableList<WeakReference<PelnoRoBoxListener>>? = null
    private var pulseListenerList: MutableList<WeakReference<DrugBoxPulseListener>>? = null
    private var avgPulseListenerList: MutableList<WeakReference<DrugBoxAvgPulseDataListener>>? = null
    private var eatDrugRecordListenerList:MutableList<WeakReference<EatDrugRecordListener>>? = null

    /**
     * 服药盒绑定后，获取的设备信息
     */
    var hardwareBuildVersion: Int? = 0
        private set
    var battery = 0
        private set
    var charge: Boolean? = false
        private set
    var deviceSetVersion: String? = null
        private set
    var deviceSetNum: String? = null
        private set
    var hardwareVersion:String? = null
        private set
    var cpuId:String? = null
        private set
    val bleMac:String
    get() = bleDevice.bleMac!!

    val dfuMac:String
        get() = bleDevice.dfuMac!!

    /**
     * Only a change to false disconnects. The BluetoothDevice constructor assigns false over the
     * default false, so it does not disconnect. bleDevice must already be set before any
     * assignment.
     */
    var hasBind: Boolean = false
    set(value) {
        if(field != value){
            field = value
            if(!value){
                bleDevice.disConnect()
            }
        }
    }

    val isConnect:Boolean
        get() = bleDevice.connected

    /**
     * Pending commands. Index 0 is the one being written or awaiting its reply, and it stays there
     * until DrugHandler removes it.
     */
    private val cmdList = LinkedList<BaseDrugBoxCmd>()

    internal var currSendCmd: BaseDrugBoxCmd? = null

    /**
     * One-shot callbacks keyed by the command's createMillis. Two commands with equal createMillis
     * share one slot, and the later callback replaces the earlier.
     */
    private val cmdCallbackMap = HashMap<Long, WeakReference<DrugBoxCmdCallback>>()

    /**
     * The report being built from one or more packets. Once it is complete, it is replaced by its
     * typed form.
     */
    private var currReport:BaseDrugBoxReport? = null

    //已绑定的盒子
    constructor(bleMac:String){
        // bleDevice is built first because init registers the listener on it. The handler thread
        // is started last.
        bleDevice = DrugBleDevice(bleMac)
        hasBind = true
        init()

        handlerThread = HandlerThread("drugBox")
        handlerThread.start()
        handler = DrugHandler(handlerThread.looper)
    }

    //新添加的盒子
    constructor(bluetoothDevice: BluetoothDevice){
        bleDevice = DrugBleDevice(bluetoothDevice)
        hasBind = false
        init()

        handlerThread = HandlerThread("drugBox")
        handlerThread.start()
        handler = DrugHandler(handlerThread.looper)
    }

    private fun init() {
        callbackList = mutableListOf()
        pulseListenerList = mutableListOf()
        avgPulseListenerList = mutableListOf()
        eatDrugRecordListenerList = mutableListOf()

        bleDevice.addListener(listener)
    }


    val connectStatusLiveData: LiveData<Int>
        get() = bleDevice.getConnectStatusLiveData()

    fun connectDrugBox(){
        bleDevice.connectDevice()
    }


    /**
     * When not connected, the command is dropped without notice, callback included. With
     * insertAtFirst the command jumps the queue, but never ahead of the in-flight head. Example:
     * with [A in flight, B], inserting C gives [A, C, B]. The command is written at once only when
     * it made the queue size 1. Otherwise the handler sends it once the commands ahead finish.
     */
    @Synchronized
    internal fun sendCmd(cmd: BaseDrugBoxCmd, callback: DrugBoxCmdCallback? = null, insertAtFirst:Boolean = false) {
        if(bleDevice == null || !bleDevice.connected){
            return
        }
        if(insertAtFirst){
            if(cmdList.size > 0 && currSendCmd == cmdList[0]){
                //队列0位为当前正在执行的命令，不可被打断
                cmdList.add(1, cmd)
            }else{
                cmdList.add(0, cmd)
            }
        }else{
            cmdList.add(cmd)
        }

        println("队列命令添加：${cmd.cmd.toInt()}")

        callback?.apply{
            cmdCallbackMap.put(cmd.createMillis, WeakReference(this))
        }

        if(cmdList.size == 1){
            currSendCmd = cmd
            sendCmdToDevice(cmd)
        }
    }

    /**
     * Commands with isCmd wait up to 10 s for a reply before CMD_TIMEOUT advances the queue. Other
     * commands advance 20 ms after a successful write. A failed write fires CMD_TIMEOUT at once,
     * so the queue does not stall on it. Multi-package commands space their writes 10 ms apart and
     * stop at the first failure.
     */
    private fun sendCmdToDevice(cmd:BaseDrugBoxCmd){
        GlobalScope.launch(Dispatchers.IO) {
            println("发送命令${cmd.cmd.toInt()}")
            var writeFailed = false
            // Clears any timeout still pending from the previous command before this one arms its
            // own.
            handler.removeMessages(CMD_TIMEOUT)
            if(cmd.isCmd){
                handler.sendEmptyMessageDelayed(CMD_TIMEOUT, 10000)
            }
            //如果单包
            if(!cmd.isPkgList){
                var result = bleDevice.writeData(cmd.bleBytes)
                if (!result) {
                    writeFailed = true
                    handler.removeMessages(CMD_TIMEOUT)
                    handler.sendEmptyMessage(CMD_TIMEOUT)
                }else if(cmd.cmd.toInt() == 0x01){
                    //如果是重置，直接重置完就断连
                    disconnectDevice()
                }
            }else{
                for (pkg in cmd.blePkgs!!) {
                    var result = bleDevice.writeData(pkg)
                    if (!result) {
                        writeFailed = true
                        handler.removeMessages(CMD_TIMEOUT)
                        handler.sendEmptyMessage(CMD_TIMEOUT)
                        break
                    }
                    delay(10)
                }
            }
            if(!cmd.isCmd && !writeFailed){
                handler.sendEmptyMessageDelayed(SEND_NEXT_CMD, 20)
            }
        }
    }

    internal fun unbindDevice(){
        bleDevice.connectAble = false
        GlobalScope.launch(Dispatchers.IO) {
            // The reset is written straight away, ahead of any queued command, and only then is
            // the link dropped: the setter disconnects on the change to false.
            bleDevice.writeData(RebootCmd().bleBytes)
            hasBind = false
        }
        // Queued-command and heartbeat messages are discarded and the looper stops. After
        // unbinding, nothing left in cmdList is sent.
        handler.removeCallbacksAndMessages(null)
        handlerThread.quit()
    }

    fun disconnectDevice(){
        if(bleDevice.connected){
            bleDevice.disConnect()
        }
    }

    /**
     * 设置默认用药计划和当天用药计划，有变化时同步到服药盒
     */
    fun setDrugPlanList(defaultPlanList: MutableList<PlanData>?, todayPlanList:MutableList<PlanData>?){
        defaultDrugPlanList = defaultPlanList
        todayDrugPlanList = todayPlanList
        sendDrugPlanListToDevice()
    }

    /**
     * Each of the two plan commands is queued only if its packets differ from the last one queued
     * for that slot. The default plan is queued ahead of today's plan.
     */
    private fun sendDrugPlanListToDevice(){
        var defaultPlanCmd = SetDrugPlanCmd(defaultDrugPlanList)
        val isDiffNormalPlan = isDiffDrugPlan(defaultPlanCmd, lastDefaultDrugPlanCmd)
        if(isDiffNormalPlan){
            lastDefaultDrugPlanCmd = defaultPlanCmd
            sendCmd(lastDefaultDrugPlanCmd!!)
        }

        var todayPlanCmd = SetDrugPlanCmd(todayDrugPlanList, false)
        val isDiffTodayPlan = isDiffDrugPlan(todayPlanCmd, lastTodayDrugPlanCmd)
        if(isDiffTodayPlan){
            lastTodayDrugPlanCmd = todayPlanCmd
            sendCmd(lastTodayDrugPlanCmd!!)
        }
    }

    /**
     * Returns true when there is no previous command, or when the package counts, any package
     * length, or any byte differ. Example: previous 2 packages and current 3, so the counts differ
     * at i = 0 and the result is true. The previous command must have non-null blePkgs.
     */
    internal fun isDiffDrugPlan(drugPlanCmd: SetDrugPlanCmd, lastDrugPlanCmd: SetDrugPlanCmd?):Boolean{
        if(lastDrugPlanCmd == null){
            return true
        }

        var isSame = true
        val lastRawPkgList = lastDrugPlanCmd!!.blePkgs!!
        val currRawPkgList = drugPlanCmd.blePkgs
        for (i in lastRawPkgList.indices){
            if(currRawPkgList!!.size != lastRawPkgList.size){
                isSame = false
                break
            }
            var lastRawPkg = lastRawPkgList[i]
            var currRawPkg = currRawPkgList[i]
            if(lastRawPkg.size != currRawPkg.size){
                isSame = false
                break
            }
            for(j in lastRawPkg.indices){
                if(lastRawPkg[j]!=currRawPkg[j]){
                    isSame = false
                    break
                }
            }
            if(!isSame){
                break
            }
        }
        return !isSame
    }

    private val listener = object : BleDeviceListener {
        override fun onDataReceived(data:ByteArray?){
            println("收到药盒回复：" + Arrays.toString(data))
            try {
                OperationTracker.trackEvent("drugbox_communication",
                    JSONObject().apply {
                        put("page_type","bluetooth")
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Byte 1 carries the command code. Codes 10 and 25 are streamed readings handled on
            // the spot; they never enter report assembly and never advance the command queue.
            when(data!![1].toInt()){
                //平均脉率血氧数据
                10->{
                    var avgPulseAndOxygenData = AvgPulseAndOxygenData(data)
                    notifyAvgPulseDataReady( avgPulseAndOxygenData)
                    return
                }

                //测量中的脉率数据
                25->{
                    var pulseData = AvgPulseData(data)
                    notifyOneAvgPulseHappen(pulseData)
                    // In a code-25 packet, 0xff in byte 2 also ends the measurement, after that
                    // packet's reading has been delivered.
                    if(data[2] == 0xff.toByte()){
                        notifyTestPulseFinish()
                    }
                    return
                }
            }

            // Packets of a multi-packet reply are appended until isValueComplete. Nothing in the
            // block below runs for a partial reply.
            syncCurrReport(BaseDrugBoxReport(data!!))
            var reportCpmpleted = false
            currReport?.takeIf { it.isValueComplete }?.let {
                var drugBoxReport:BaseDrugBoxReport? = null
                when(it.cmd.toInt()){
                    //设备信息
                    4->{
                        drugBoxReport = DeviceInfoReport(currReport!!)
                        // An incomplete info report leaves the fields untouched and
                        // reportCpmpleted false. onDeviceReport is then skipped, so this packet
                        // does not advance the queue.
                        if(drugBoxReport.isValueComplete){
                            hardwareVersion = drugBoxReport.hardwareVersion
                            hardwareBuildVersion = drugBoxReport.hardwareBuildVersion
                            deviceSetVersion = drugBoxReport.deviceSetVersion
                            deviceSetNum = drugBoxReport.deviceSetNum
                            cpuId = drugBoxReport.cpuId?.uppercase()
                            reportCpmpleted = true
                            notifyDataChange()
                        }

                    }
                    //电量
                    18 ->{
                        drugBoxReport = BatteryReport(currReport!!)
                        battery = drugBoxReport.battery
                        charge = drugBoxReport.charge
                        reportCpmpleted = true
                        notifyDataChange()
                    }
                    //同步时间
                    6 -> {
                        drugBoxReport = SimpleResultReport(currReport!!)
                        var success = (drugBoxReport as SimpleResultReport).success
                        println(if(success) "同步时间成功" else "同步时间失败")
                        reportCpmpleted = true
                    }
                    //设置服药计划
                    7 -> {
                        drugBoxReport = SimpleResultReport(currReport!!)
                        var success = (drugBoxReport as SimpleResultReport).success
                        println(if(success) "服药计划设置成功" else "服药计划设置失败")
                        reportCpmpleted = true
                    }
                    11 -> {
                        //如果是自动服药盒提醒的服药记录
                        drugBoxReport = DeviceUpDrugRecordReport(currReport!!)
                        // The confirmation, once a listener has handed the records in, skips ahead
                        // of queued commands but not the in-flight one.
                        notifyEatDrugRecord(drugBoxReport as DeviceUpDrugRecordReport) { sendCmd(DrugRecordConfirmCmd(), null, true) }
                        reportCpmpleted = true
                        // Returns before onDeviceReport, so this device-initiated report neither
                        // fires a command callback nor advances the queue. currReport keeps the
                        // untyped report.
                        return
                    }
                    12 ->{
                        //如果是app主动获取的服药记录
                        drugBoxReport = DeviceUpDrugRecordReport(currReport!!)
                        // Confirmed, as 11, once a listener has handed the records in.
                        notifyEatDrugRecord(drugBoxReport as DeviceUpDrugRecordReport) { sendCmd(GetDrugRecordConfirmCmd(), null, true) }
                        reportCpmpleted = true
                    }
                    //开始测量脉率
                    24 -> {
                        drugBoxReport = SimpleResultReport(currReport!!)
                        var success = (drugBoxReport as SimpleResultReport).success
                        notifyTestPulseReady(success)
                        reportCpmpleted = true
                    }
                    //呼叫药盒
                    8 -> {
                        drugBoxReport = SimpleResultReport(currReport!!)
                        var success = (drugBoxReport as SimpleResultReport).success
                        println(if(success) "呼叫成功" else "呼叫失败")
                        reportCpmpleted = true
                    }
                    //重置
                    1 -> {
                        drugBoxReport = SimpleResultReport(currReport!!)
                        var success = (drugBoxReport as SimpleResultReport).success
                        println(if(success) "重置成功" else "重置失败")
                        reportCpmpleted = true
                    }
                }
                // The typed report is stored for onDeviceReport and the callback. A code not
                // handled above stores null here and leaves reportCpmpleted false, so the next
                // packet starts a fresh report.
                currReport = drugBoxReport
                if(reportCpmpleted){
                    onDeviceReport()
                }
            }
        }

        // Every connect or disconnect notifies data listeners first, so they can read isConnect.
        override fun onDeviceConnect(isConnect: Boolean) {
            notifyDataChange()
            if(isConnect) {
                // The null check allows one sync job at a time. The 2 s delay passes before
                // anything is cleared or queued.
                if (syncDrugBoxInfoJob == null) {
                    println("药盒已连接，开始同步时间，电池，基础信息")
                    syncDrugBoxInfoJob = GlobalScope.launch(Dispatchers.IO) {
                        delay(2000)
                        println("开始同步药盒信息job")
                        // Clearing under the DrugBox lock drops commands left from the previous
                        // link. The first sendCmd below then finds an empty queue and writes at
                        // once.
                        synchronized(this@DrugBox) { cmdList.clear() }
                        // Forgetting the last plans makes sendDrugPlanListToDevice queue both
                        // plans again, whatever was sent before.
                        lastDefaultDrugPlanCmd = null
                        lastTodayDrugPlanCmd = null
                        sendCmd(SyncTimeCmd())
                        sendCmd(GetBatteryCmd())
                        sendCmd(GetDeviceInfoCmd())
                        sendCmd(GetDrugRecordCmd())
                        sendDrugPlanListToDevice()
                        syncDrugBoxInfoJob = null
                    }
                }
                // Starts the per-minute heartbeat chain. A disconnect removes the pending
                // heartbeat message.
                startTrackDrugBoxHeart();
            }else{
                stopTrackDrugBoxHeart();
            }
        }
    }

    /**
     * confirm is handed to every live listener, and each call to it queues one more confirmation
     * command. Example: for [A, cleared, B], the entry at 1 is removed and index drops to 0, then
     * rises to 1, which reaches B.
     */
    private fun notifyEatDrugRecord(drugRecordReport: DeviceUpDrugRecordReport, confirm: () -> Unit){
        //按添加顺序通知，已回收的监听移除后下标回退
        var index = 0
        while (index < eatDrugRecordListenerList!!.size) {
            eatDrugRecordListenerList!![index].get()?.notifyEatDrugRecord(drugRecordReport.recordList, confirm)?:eatDrugRecordListenerList!!.removeAt(index--)
            index++
        }
    }


    /**
     * Same pruning walk as notifyEatDrugRecord: index steps back after a removal, so no entry is
     * skipped.
     */
    private fun notifyAvgPulseDataReady(avgPulseAndOxygenData: AvgPulseAndOxygenData){
        var index = 0
        while (index < avgPulseListenerList!!.size) {
           avgPulseListenerList!![index].get()?.notifyAvgPulseDataReady(avgPulseAndOxygenData)?:avgPulseListenerList!!.removeAt(index--)
            index++
        }
    }

  /**
   * Called on battery, device-info and connection changes. Each live listener re-reads the public
   * fields itself.
   */
  private  fun notifyDataChange() {
        var index = 0
        while (index < callbackList!!.size) {
            callbackList!![index].get()?.dataChanged()?:callbackList!!.removeAt(index--)
            index++
        }
    }

    /**
     * Reports whether the box accepted the start of a pulse measurement (reply code 24).
     */
    private fun notifyTestPulseReady(success:Boolean){
        println("脉率测量${if(success) "成功" else "失败"}")
        var index = 0
        while (index < pulseListenerList!!.size) {
            pulseListenerList!![index].get()?.notifyTestPulseReady(success)?:pulseListenerList!!.removeAt(index--)
            index++
        }
    }

    private  fun notifyTestPulseFinish() {
        var index = 0
        while (index < pulseListenerList!!.size) {
            pulseListenerList!![index].get()?.notifyTestPulseFinish()?:pulseListenerList!!.removeAt(index--)
            index++
        }
    }

    private  fun notifyOneAvgPulseHappen(pulseData: AvgPulseData) {
        var index = 0
        while (index < pulseListenerList!!.size) {
            pulseListenerList!![index].get()?.notifyOneAvgPulseHappen(pulseData)?:pulseListenerList!!.removeAt(index--)
            index++
        }
    }

    /**
     * A null listener is stored as an empty reference and is pruned at the next notification of
     * its list. The same holds for the other add methods.
     */
    fun addDrugBoxListener(drugBoxListener: PelnoRoBoxListener?){
        callbackList!!.add(WeakReference(drugBoxListener))
    }

    fun addPulseListener(pulseListener: DrugBoxPulseListener?){
        pulseListenerList!!.add(WeakReference(pulseListener))
    }

    fun addAvgPulseDataListener(avgPulseDataListener: DrugBoxAvgPulseDataListener?){
        avgPulseListenerList!!.add(WeakReference(avgPulseDataListener))
    }

    fun addEatDrugRecordListener(eatDrugRecordListener: EatDrugRecordListener?){
        eatDrugRecordListenerList!!.add(WeakReference(eatDrugRecordListener))
    }

    /**
     * Fires only when the report's code matches the in-flight command. The callback is removed
     * from the map, so it runs at most once, and a callback already collected is simply dropped.
     */
    private fun deviceReportNotifyCallback(report: BaseDrugBoxReport){
        var reportCmd = report.cmd
        currSendCmd?.takeIf { reportCmd == it.cmd }?.also {cmd->
            cmdCallbackMap.remove(cmd.createMillis)?.apply {
                get()?.deviceReport(report)
            }
        }
    }

    /**
     * Runs on handlerThread. Queue changes here take the same DrugBox lock as sendCmd, so the two
     * never interleave on cmdList.
     */
    inner class DrugHandler(looper:Looper): Handler(looper){
        override fun handleMessage(msg: Message?) {
            when(msg?.what){
                SEND_NEXT_CMD,
                CMD_TIMEOUT->synchronized(this@DrugBox){
                    // The head is removed only if it is still the in-flight command. Then the next
                    // command, if any, becomes in flight and is written; otherwise currSendCmd is
                    // cleared. Example: [A in flight, B] becomes [B], and B is sent.
                    if(cmdList.size > 0){
                        if(currSendCmd == cmdList[0]){
                            cmdList.removeAt(0)
                        }
                        if(cmdList.size > 0){
                            currSendCmd = cmdList[0]
                            sendCmdToDevice(currSendCmd!!)
                        }else{
                            currSendCmd = null

                        }
                    }else{
                        currSendCmd = null
                    }
                }

                TRACK_HEART->{
                    try {
                        OperationTracker.trackEvent("drugbox_heartbeat",JSONObject().apply {
                            put("page_type","bluetooth")
                            put("event_duration",60)
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Reschedules itself, giving one heartbeat event per minute until
                    // stopTrackDrugBoxHeart removes the pending message.
                    sendEmptyMessageDelayed(TRACK_HEART, 60000)
                }
            }
        }
    }

    private fun startTrackDrugBoxHeart(){
        handler.sendEmptyMessage(TRACK_HEART)
    }

    private fun stopTrackDrugBoxHeart(){
        handler.removeMessages(TRACK_HEART)
    }

    /**
     * A new report starts when none exists, the last one finished, or the code changed. Otherwise
     * the packet is appended by its sn. Example: two code-12 packets where the first is
     * incomplete, so the second is appended to it.
     */
    private fun syncCurrReport(report: BaseDrugBoxReport){
        if (currReport == null || currReport!!.isValueComplete || currReport!!.cmd != report.cmd) {
            currReport = report
        }else{
            currReport!!.appendValue(report.sn, report.data!!)
        }
    }

    /**
     * Cancels the pending timeout before firing the callback, so a late CMD_TIMEOUT cannot advance
     * the queue a second time. Then it moves straight to the next command.
     */
    private fun onDeviceReport(){
        if(!(currReport!!.isValueComplete)){
            return
        }

        handler.removeMessages(CMD_TIMEOUT)
        deviceReportNotifyCallback(currReport!!)
        handler.sendEmptyMessage(SEND_NEXT_CMD)
    }
}
