/*
 * ViewModel for the Sinocare glucose bind screens. It hands device binding to HardwareCenterModel
 * and exposes a private MutableLiveData as its main live data.
 */
package com.pelnoro.healthy.hwcenter.sino.bind

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.hwcenter.HardwareCenterModel
import com.pelnoro.healthy.hwcenter.data.RequestBindDeviceData

class SinoGlucoseBleViewModel : BaseViewModel<RequestBindDeviceData>() {
    override fun onMainLiveDataValueChanged(data: RequestBindDeviceData?) { }
    private val mainLiveData = MutableLiveData<RequestBindDeviceData>()

    override fun onCreateMainLiveData(): LiveData<RequestBindDeviceData> = mainLiveData

    /**
     * Adds nothing of its own: mac is passed in both the first and fifth positions, snCode sixth,
     * and the category is fixed to "category_bgm". The result arrives only through response, not
     * through the live data.
     */
    fun bindSinoGlucoseDevice(snCode: String,mac: String,
                              brand: String,model: String,productCode: String,response: DataNetResponse<JsonObjectData>){
        HardwareCenterModel.requestBindDevice(mac,brand,model,productCode,mac,
            snCode,"category_bgm" ,response)
    }
}
