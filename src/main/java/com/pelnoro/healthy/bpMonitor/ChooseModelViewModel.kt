/*
 * Loads a category's brand list, then the products of its first brand, and exposes each through
 * its own LiveData. requestBrandData starts the loading indicator and chains into
 * requestProductsData with loading=false. One indicator therefore spans both requests. It is
 * finished by the product callback, or by the brand callback when the body has no first brand.
 * Each error callback finishes loading and sets an error message. Code 11001 is replaced by a
 * fixed network message.
 */
package com.pelnoro.healthy.bpMonitor

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.bpMonitor.data.RespondBrandListData
import com.pelnoro.healthy.bpMonitor.data.RespondProductListData
import com.pelnoro.healthy.http.response.CommonResponse

class ChooseModelViewModel: BaseViewModel<RespondBrandListData>() {
    private val mainLiveData = MutableLiveData<RespondBrandListData>()
    private val productListLiveData = MutableLiveData<RespondProductListData>()
    override fun onCreateMainLiveData(): LiveData<RespondBrandListData> {
        return mainLiveData
    }

    override fun onMainLiveDataValueChanged(data: RespondBrandListData?) {
    }

    fun requestBrandData(categoryCode: String){
        waitLoading()
        BPMonitorModel.requestBrandData(categoryCode,object:CommonResponse<RespondBrandListData>(){
            override fun dataResponse(code: Int, data: RespondBrandListData?) {
                mainLiveData.postValue(data)
                // The first brand's products are loaded by default. A null or empty body ends
                // loading here.
                val brandCode = data?.body?.firstOrNull()?.brandCode
                if (brandCode != null) requestProductsData(brandCode,false) else finishLoading()
            }

            // Loading is finished before the message is set, so the indicator does not stay up
            // after a failed brand request.
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                if(code == 11001){
                    setErrorMsg("网络不给力，请稍后再试")
                }else {
                    setErrorMsg(errorMsg)
                }
            }

        })
    }
    /**
     * Pass loading=true when calling this on its own so the indicator is shown; the brand chain
     * passes false because its indicator is already up.
     */
    fun requestProductsData(brandCode: String,loading: Boolean){
        if(loading)
        waitLoading()
        BPMonitorModel.requestProductsData(brandCode,object :CommonResponse<RespondProductListData>(){
            override fun dataResponse(code: Int, data: RespondProductListData?) {
                // Each reply replaces productListLiveData's value, so observers see only the last
                // brand requested.
                finishLoading()
                productListLiveData.postValue(data)
            }

            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                if(code == 11001){
                    setErrorMsg("网络不给力，请稍后再试")
                }else {
                    setErrorMsg(errorMsg)
                }
            }
        })
    }

    /**
     * Read-only view of the product list; brands are delivered through the main LiveData.
     */
    fun getProductListLiveData(): LiveData<RespondProductListData>{
        return productListLiveData
    }
}
