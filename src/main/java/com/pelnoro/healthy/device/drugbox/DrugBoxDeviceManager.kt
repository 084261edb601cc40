/*
 * Holds at most one drug box at a time and connects its device events to LiveData for the UI. It
 * also pairs each box operation with the server request that goes with it. Binding, unbinding,
 * disconnecting and restoring from a saved MAC all replace the private box property, and its
 * setter registers the four device listeners on each non-null box. Those listeners post device
 * info, pulse-test state and results, and upload intake records. Assigning plan data pushes it to
 * the held box at once, and most device commands do nothing while no box is held.
 */
package com.pelnoro.healthy.device.drugbox

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.text.TextUtils
import android.util.Log

import com.pelnoro.healthy.device.DeviceModel
import com.pelnoro.healthy.healthy.HealthyModel
import com.pelnoro.healthy.healthy.data.SyncPlanListData
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.util.LocalNotificationsUtil
import com.pelnoro.uniondrugbox.DrugBox
import com.pelnoro.uniondrugbox.DrugBoxAvgPulseDataListener
import com.pelnoro.uniondrugbox.DrugBoxManager
import com.pelnoro.uniondrugbox.DrugBoxPulseListener
import com.pelnoro.uniondrugbox.DrugBoxScanListener
import com.pelnoro.uniondrugbox.EatDrugRecordListener
import com.pelnoro.uniondrugbox.UnbindListener
import com.pelnoro.uniondrugbox.PelnoRoBoxListener
import com.pelnoro.uniondrugbox.ble.avgplus.AvgPulseAndOxygenData
import com.pelnoro.uniondrugbox.ble.avgplus.AvgPulseData
import com.pelnoro.uniondrugbox.ble.report.EatDrugRecord

class DrugBoxDeviceManager {
    companion object {
        /**
         * The lazy SYNCHRONIZED delegate creates one instance on first access, even when several
         * threads ask at once. Renaming the getter to instance() keeps it from clashing on the JVM
         * with the explicit getInstance() below.
         */
        @get:JvmName("instance")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DrugBoxDeviceManager()
        }

        // Java-style accessor, called as getInstance() from Kotlin and Java callers alike.
        fun getInstance() = instance
    }

    /**
     * Assigning stores the plans and pushes them to the box right away. If no box is held yet, the
     * data is only stored, because binding or restoring a box does not call syncDrugPlanToDevice
     * again.
     */
    var syncPlanListData: SyncPlanListData? = null

        set(value) {
            field = value
            syncDrugPlanToDevice()
        }

    /**
     * Only a non-null value gets the device, pulse, result and intake listeners attached.
     * Assigning null simply drops the reference.
     */
    private var pelnoRoBox: DrugBox? = null
        set(value) {
            field = value
            if(value != null){
                value.apply {
                    //设备数据变更监听
                    addDrugBoxListener(pelnoRoBoxListener)
                    //脉搏测试监听
                    addPulseListener(drugBoxPulseListener)
                    //测试结果监听
                    addAvgPulseDataListener(drugBoxAvgPulseDataListener)
                    //服药数据记录监听
                    addEatDrugRecordListener(eatDrugRecordListener)
                }
            }
        }

    var drugBoxLiveData = MutableLiveData<DrugBox>() //设备基本信息
    /**
     * Holds READY_STATE, BEGIN_STATE or FINISH_STATE as posted by the pulse listeners, or null
     * after cleanTestPulseData.
     */
    var TestPulseStateLiveData = MutableLiveData<Int>() //脉搏测试状态
    var avgPulseAndOxygenLiveData =
        MutableLiveData<AvgPulseAndOxygenData>() //脉搏测试结果：脉搏平均值、血氧平均值、静态心率
    var pulseLineLiveData = MutableLiveData<AvgPulseData>() //脉搏测试：实时脉搏、原始脉搏

    //实时脉搏测试状态
    val READY_STATE = 1
    val BEGIN_STATE = 2
    val FINISH_STATE = 3
    
    /**
     * The averaged result arrives together with state BEGIN_STATE (2), so observers see state 2 at
     * the same moment the result value is posted.
     */
    private val drugBoxAvgPulseDataListener = object : DrugBoxAvgPulseDataListener{
        override fun notifyAvgPulseDataReady(avgPulseAndOxygenData: AvgPulseAndOxygenData) {
            //测量完毕准备显示测量结果的数据
            TestPulseStateLiveData.postValue(BEGIN_STATE)
            avgPulseAndOxygenLiveData.postValue(avgPulseAndOxygenData)
        }
    }

    /**
     * The box hands over intake records with a confirm callback. confirm() runs only when the
     * upload answers errno 0, so on an error or any other code the records are never confirmed
     * here.
     */
    private val eatDrugRecordListener = object: EatDrugRecordListener{
        override fun notifyEatDrugRecord(records: List<EatDrugRecord>, confirm: () -> Unit) {
            //上传服药数据
            DeviceModel.requestSyncPlayState(records, object: DataNetResponse<JsonObjectData>(){
                override fun errorResponse(code: Int, errorMsg: String?) {
                    //服药上传失败处理
                }

                // Only errno 0 confirms the records to the box and triggers the plan refetch and
                // the rescheduling of local notifications. On any other code the box keeps them.
                override fun dataResponse(code: Int, data: JsonObjectData?) {
                    //服药上传成功
                    if(data?.errno == 0){
                        confirm()
                        //服药上传成功，请求计划，并设置本地提醒
                        HealthyModel.requestSyncPlan(object :CommonResponse<SyncPlanListData>(){
                            override fun errorResponse(code: Int, errorMsg: String) {

                            }

                            override fun dataResponse(code: Int, data: SyncPlanListData?) {
                                data?.let {
                                    LocalNotificationsUtil.SetLocalNotification(HealthyApplication.get(),data);
                                }
                            }

                        });

                    }
                }

            })
        }
    }

    private val pelnoRoBoxListener = object: PelnoRoBoxListener{
        override fun dataChanged() {
            // Posts the current box, which is null after unbind or disconnect, so observers of
            // drugBoxLiveData must accept null.
            drugBoxLiveData.postValue(pelnoRoBox)
        }
    }

    //脉搏相关监听，包括脉搏测试结果，脉搏测试完毕
    private val drugBoxPulseListener = object: DrugBoxPulseListener {
        // A pulse test posts READY_STATE (1) for each live sample, BEGIN_STATE (2) when the
        // averaged result is ready, and FINISH_STATE (3) on this callback.
        override fun notifyTestPulseFinish() {
            //pulse test finish notify
            TestPulseStateLiveData.postValue(FINISH_STATE)

        }

        /**
         * 通知得到一次实时脉搏数据
         */
        override fun notifyOneAvgPulseHappen(pulseData: AvgPulseData) {
            //当前实时脉搏
            TestPulseStateLiveData.postValue(READY_STATE)
            pulseLineLiveData.postValue(pulseData)
        }

        override fun notifyTestPulseReady(success: Boolean) {
            //脉搏测试准备完毕通知
        }
    }



    fun hasBindDrugBox(): Boolean{
        // Returns false when no box is held.
        return pelnoRoBox?.hasBind ?: false
    }

    fun needFoundDrugBox(): Boolean{
        // Only checks whether a box object is held, so a held box that is not marked as bound
        // still counts as found.
        return pelnoRoBox == null
    }

    /**
     *停止扫描设备
     */
    fun stopScanDrugBoxDevice(){
        // Any exception from stopping the scan is printed and swallowed, so the bind-success path
        // in bindDrugBox keeps going.
        try{
            DrugBoxManager.stopFindDrugBox()
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     *扫描设备开始绑定
     */
    fun scanDrugBoxToBind(scanListener: DrugBoxScanListener){
        Log.i("drugbox", "scan drug box to bind, start ble scan")
        DrugBoxManager.findDrugBoxToBind(listener = scanListener)
    }

    fun cleanTestPulseData(){
        // postValue(null) clears all three pulse values asynchronously, and observers receive
        // null.
        TestPulseStateLiveData.postValue(null)
        avgPulseAndOxygenLiveData.postValue(null)
        pulseLineLiveData.postValue(null)
    }

    /**
     * 建立药盒连接
     */
    fun connectDrugBox(){
        pelnoRoBox?.let {
            // Connects only if the held box is marked as bound, and does nothing when there is no
            // box.
            if(it.hasBind){
                DrugBoxManager.connectDrugBox(it)
            }

        }
    }

    /**
     * 药盒绑定
     */
    fun bindDrugBox(drugBox: DrugBox, listener: DrugBoxBindListener){
        Log.i("drugbox", "DBDManager, request bind drug box, ble mac:${drugBox.bleMac}")
        DeviceModel.requestBindDrugBox(drugBox.bleMac, object : DataNetResponse<JsonObjectData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                listener.httpError()
            }

            // On errno 0, hasBind is set before the box is stored and connectDrugBox is called.
            // Without that order, connectDrugBox would skip the connection. Errno 1008 reports the
            // box as already bound. Any other code, including null data, ends as httpError.
            override fun dataResponse(code: Int, data: JsonObjectData?) {
                when{
                    data?.errno == 0 -> {
                        Log.i("drugbox", "DBDManager, request bind drug box success")
                        stopScanDrugBoxDevice()
                        drugBox.hasBind = true
                        pelnoRoBox = drugBox
                        pelnoRoBoxListener.dataChanged()
                        println("绑定成功，连接药盒")
                        connectDrugBox()
                        UserDataManager.get().setBindDrugBoxMac(pelnoRoBox?.bleMac)
                        listener.bindSuccess()

                    }
                    data?.errno == 1008 ->{
                        listener.drugBoxHasBeenBind(drugBox)
                    }
                    else -> {
                        listener.httpError()
                    }
                }
            }

        })
    }

    fun unbindDrugBox(unbindListener: UnbindListener){
        DeviceModel.unbindDrugBox(pelnoRoBox?.bleMac, object : DataNetResponse<JsonObjectData>(){
            override fun errorResponse(code: Int, errorMsg: String) {
                unbindListener.unbindFailed()
            }

            // On errno 0 the device layer is told to unbind before the local state is cleared. On
            // errno 1008 or 1045 only local state and the saved MAC are cleared, and the caller
            // still gets success. If no box is held, the request is sent with a null MAC.
            override fun dataResponse(code: Int, data: JsonObjectData?) {
                if (data?.errno == 0){
                    pelnoRoBox?.let {
                        DrugBoxManager.unbindDevice(it)
                    }
                    pelnoRoBox = null
                    UserDataManager.get().setBindDrugBoxMac(null)
                    pelnoRoBoxListener.dataChanged()
                    unbindListener.unbindSuccess()
                }else if (data?.errno == 1008 || data?.errno == 1045){
                    pelnoRoBox = null
                    UserDataManager.get().setBindDrugBoxMac(null)
                    pelnoRoBoxListener.dataChanged()
                    unbindListener.unbindSuccess()
                }else{
                    unbindListener.unbindFailed()
                }
            }

        })
    }

    /**
     * Works locally only: there is no server request, and the saved MAC in UserDataManager is left
     * unchanged.
     */
    fun disConnectDrugBox(){
        pelnoRoBox?.hasBind = false
        pelnoRoBox = null

        pelnoRoBoxListener.dataChanged()
    }

    /**
     * 根据已绑定的mac设置药盒
     */
    fun setBindDrugBoxMac(blemac: String){
        Log.i("drugbox", "set bind ble mac:$blemac")
        if(pelnoRoBox == null && !TextUtils.isEmpty(blemac)){
            pelnoRoBox = DrugBox(blemac)
            Log.i("drugbox", "set bind android mac:${pelnoRoBox!!.bleMac}")
            drugBoxLiveData.postValue(pelnoRoBox)
        }
    }

    fun findDrugBox() {
        pelnoRoBox?.let {
            DrugBoxManager.findDrugBox(it)
        }
    }

    fun syncBatteryInfo(){
        pelnoRoBox?.let {
            DrugBoxManager.syncBatteryInfo(it)
        }
    }

    /**
     * 开始脉搏测试
     */
    fun openTestPulseSwitch(){
        pelnoRoBox?.let {
            DrugBoxManager.openTestPulseSwitch(it)
        }
    }

    /**
     * 关闭脉搏测试
     */
    fun closeTestPulseSwitch(){
        pelnoRoBox?.let {
            DrugBoxManager.closeTestPulseSwitch(it)
        }
    }

    fun syncDeviceInfo(){
        pelnoRoBox?.let {
            DrugBoxManager.syncDeviceInfo(it)
        }
    }

    /**
     * Needs both plan data and a held box. Each plan list is copied into a new mutable list, and a
     * null list is passed on as null.
     */
    fun syncDrugPlanToDevice(){
        syncPlanListData?.let {
            pelnoRoBox?.let {box ->
                box.setDrugPlanList(it.defaultPlanList?.toMutableList(), it.todayPlanList?.toMutableList())
            }
        }
    }
    fun observeConnectStatus(owner: LifecycleOwner, connectStatus: Observer<Int>) {
        // Observes only the box held at call time. If no box is held, nothing is registered, and a
        // box stored later is not observed.
        pelnoRoBox?.connectStatusLiveData?.observe(owner, connectStatus)
    }


    fun changeDeviceToDfuMode(){
        pelnoRoBox?.let {
            DrugBoxManager.changeDeviceToDfuMode(it)
        }
    }

    /**
     * Callback for bindDrugBox: each server response calls exactly one of these methods.
     */
    interface DrugBoxBindListener{
        fun bindSuccess()
        fun drugBoxHasBeenBind(drugBox: DrugBox)//设备已经绑定
        fun httpError() //http请求错误,直接提示错误消息
    }

}
