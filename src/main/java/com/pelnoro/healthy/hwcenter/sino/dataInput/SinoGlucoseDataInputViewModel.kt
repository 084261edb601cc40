/*
 * Holds the device a manual blood-sugar reading belongs to and sends that reading to the server.
 * initMainData stores the device through the bindDeviceData setter, which posts it to the LiveData
 * that onCreateMainLiveData hands to the base class. uploadBloodSugar turns its numeric and text
 * inputs into the string fields of a single request record. It wraps that record in a one-element
 * list and passes it to BPMonitorModel, using a fixed product code and a null device id when no
 * device is given.
 */
package com.pelnoro.healthy.hwcenter.sino.dataInput

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.bpMonitor.BPMonitorModel
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
import com.pelnoro.healthy.hwcenter.sino.RequestBloodSugarData

import java.util.Calendar

class SinoGlucoseDataInputViewModel : BaseViewModel<BindDeviceData>() {
    fun initMainData(bindDeviceData: BindDeviceData?) {
        this.bindDeviceData = bindDeviceData
    }

    override fun onMainLiveDataValueChanged(data: BindDeviceData?) {

    }

    var bindDeviceData: BindDeviceData? = null
        set(value) {
            field = value
            // postValue lets the setter run on any thread, and observers receive the value later
            // on the main thread.
            mainLiveData.postValue(value)
        }
        get() {
            return field
        }

    private val mainLiveData = MutableLiveData<BindDeviceData>()

    override fun onCreateMainLiveData(): LiveData<BindDeviceData> =mainLiveData


    fun uploadBloodSugar(bindDeviceData: BindDeviceData?,bloodSugar: Float,insulin: Float?,dosage: Float?,remark: String?,testCalendar: Calendar,testQuantum: String? , response: DataNetResponse<JsonObjectData>) {
        var requestData : RequestBloodSugarData = RequestBloodSugarData()
        requestData.glyx=bloodSugar.toString()
        requestData.nsulin=insulin?.toString()
        requestData.drugNum=dosage?.toString()
        requestData.remark=remark
        val longMillis=testCalendar.timeInMillis
        // Integer division drops the milliseconds, so 1234567 ms becomes 1234 seconds.
        val seconds=longMillis/1000
        requestData.measureTime=seconds.toString()
        requestData.timeTag=testQuantum
        var list : MutableList<RequestBloodSugarData> = mutableListOf()
        list.add(requestData)
        if (bindDeviceData==null){
            BPMonitorModel.uploadBloodSugarData(null,"vr_product_bgm",true,list,response)
        }else{
            BPMonitorModel.uploadBloodSugarData(bindDeviceData.deviceId,bindDeviceData.productCode,true,list,response)
        }
    }

}
