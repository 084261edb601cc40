/*
 * Backs the hardware center screen with LiveData for the main page data, the drug box, the QR
 * codes and the dialog flags. The main data and the refresh-finish flag are the shared objects
 * held by HWCenterCache, so values posted here reach every other holder of them. The box LiveData
 * is the one owned by DrugBoxDeviceManager. The personal-code flow starts in
 * requestNameAuthentication, which turns on loading. An authenticated user is chained into
 * requestPersonalCode, which ends loading, posts the code and raises the code dialog flag.
 * Otherwise loading ends, the auth data is posted and the auth dialog flag is raised. Every error
 * callback replaces code 11001 with a fixed network message.
 */
package com.pelnoro.healthy.hwcenter

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager
import com.pelnoro.healthy.healthy.data.RespondNameAuthenticationData
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.hwcenter.data.HardwareCenterRespondData
import com.pelnoro.healthy.trading.data.RespondQrCodeData
import com.pelnoro.healthy.trading.data.RespondRefreshQrCodeData
import com.pelnoro.uniondrugbox.DrugBox

class HardwareCenterViewModel : BaseViewModel<HardwareCenterRespondData>() {
    /**
     * This is shared with HWCenterCache rather than created per ViewModel, so posting here updates
     * the cache's value as well.
     */
    private val mainLiveData: MutableLiveData<HardwareCenterRespondData> = HWCenterCache.hardwareLiveData
    /**
     * This initial instance is replaced in init by the drug box manager's LiveData.
     */
    private var boxLiveData: MutableLiveData<DrugBox> = MutableLiveData()
    private var refreshCodeLiveData: MutableLiveData<RespondRefreshQrCodeData> = MutableLiveData()
    private val nameAuthenticationData: MutableLiveData<RespondNameAuthenticationData> = MutableLiveData()
    private val personalCodeLiveData = MutableLiveData<RespondQrCodeData>()
    private var nameAuthDialogFlag = MutableLiveData<Boolean>()
    var recycleDialogFlag: MutableLiveData<Boolean>? = MutableLiveData<Boolean>()
    /**
     * The flag is shared with HWCenterCache; false means a refresh is running and true means it
     * has ended.
     */
    var refreshFinishFlagLiveData = HWCenterCache.refreshStatusLiveData


    init {
        val box = DrugBoxDeviceManager.instance.drugBoxLiveData
        boxLiveData = box
        // postValue delivers later on the main thread, so both dialog flags start as null rather
        // than true or false.
        nameAuthDialogFlag?.postValue(null)
        recycleDialogFlag?.postValue(null)

    }

    override fun onMainLiveDataValueChanged(data: HardwareCenterRespondData?) {
    }

    override fun onCreateMainLiveData(): LiveData<HardwareCenterRespondData> {
        return mainLiveData
    }


    fun getBoxLiveData(): LiveData<DrugBox> {
        return boxLiveData
    }


    /**
     * 查询有无实名认证
     */
    fun requestNameAuthentication() {
        // Loading is not ended in this method on the authenticated path. requestPersonalCode's
        // callbacks call finishLoading instead.
        waitLoading()
        HardwareCenterModel.requestNameAuthentication(object : CommonResponse<RespondNameAuthenticationData>() {

            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                // Code 11001 gets a fixed message; any other code shows the server's own errorMsg.
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {
                    setErrorMsg(errorMsg)
                }
            }

            override fun dataResponse(code: Int, data: RespondNameAuthenticationData?) {
                if (data == null) {
                    throw NullPointerException()
                }

                // With isAuth true, the auth dialog is hidden and the QR code is fetched. With
                // isAuth false, the data is published and the auth dialog flag is set to true.
                if (data.isAuth) {
                    nameAuthDialogFlag?.postValue(false)
                    requestPersonalCode()
                } else {
                    finishLoading()
                    nameAuthenticationData?.postValue(data)
                    showNameAuthDialog()
                }
            }


        })
    }

    /**
     * 获取个人二维码
     */
    fun requestPersonalCode() {

        // The QR type is fixed to "none" and the card number is empty. No waitLoading is started
        // here, because the loading started by requestNameAuthentication is still on.
        HardwareCenterModel.requestQrCode(
                "none",
                "", object : CommonResponse<RespondQrCodeData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                finishLoading()
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")
                } else {

                    setErrorMsg(errorMsg)
                }
            }

            override fun dataResponse(code: Int, data: RespondQrCodeData?) {
                finishLoading()

                personalCodeLiveData?.postValue(data)
                // Clears any earlier refreshed code, so refresh observers see null when the new
                // personal code arrives.
                refreshCodeLiveData?.postValue(null)

                showCodeDialog()

            }


        })
    }

    /**
     * 刷新二维码
     */
    fun requestRefreshQrCode() {
        // No loading indicator is used. On error only the message is set and refreshCodeLiveData
        // keeps its previous value.
        HardwareCenterModel.requestRefreshQrCode(
                "none",
                "", object : CommonResponse<RespondRefreshQrCodeData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")

                } else {

                    setErrorMsg(errorMsg)
                }
            }

            override fun dataResponse(code: Int, data: RespondRefreshQrCodeData?) {
                refreshCodeLiveData?.postValue(data)

            }


        })
    }

    /**
     * 刷新健康中心数据
     */
    fun requestHardwareCenterData() {
        // Uses setValue, which LiveData allows only on the main thread. Both callbacks post true,
        // so the flag ends true after both success and failure.
        refreshFinishFlagLiveData?.value = false
        HardwareCenterModel.requestHardwareCenterData(object : CommonResponse<HardwareCenterRespondData>() {
            override fun errorResponse(code: Int, errorMsg: String) {
                if (code == 11001) {
                    setErrorMsg("网络不给力，请稍后再试")

                } else {
                    setErrorMsg(errorMsg)
                }
                refreshFinishFlagLiveData?.postValue(true)

            }

            override fun dataResponse(code: Int, data: HardwareCenterRespondData?) {
                // Writes into HWCenterCache's shared LiveData, which is also what
                // onCreateMainLiveData returns.
                mainLiveData?.postValue(data)
                refreshFinishFlagLiveData?.postValue(true)

            }

        })
    }

    /**
     * 刷新健康中心数据(新版)
     */
    fun requestHardwareCenterHomeData() {
        // Delegates fully to HWCenterCache; unlike requestHardwareCenterData, this method sets no
        // refresh flag itself.
        HWCenterCache.refreshData()
    }


    fun getNameAuthenticationLiveData(): LiveData<RespondNameAuthenticationData> {
        return nameAuthenticationData
    }


    fun getPersonalCodeLiveData(): LiveData<RespondQrCodeData> {
        return personalCodeLiveData
    }

    fun showNameAuthDialog() {
        nameAuthDialogFlag?.postValue(true)
    }

    fun hideNameAuthDialog() {
        nameAuthDialogFlag?.postValue(false)

    }

    fun showCodeDialog() {
        recycleDialogFlag?.postValue(true)

    }

    fun hideCodeDialog() {
        recycleDialogFlag?.postValue(false)
    }

    fun getNameAuthFlagLiveData(): LiveData<Boolean> {
        return nameAuthDialogFlag
    }

    /**
     * Returns a nullable type because recycleDialogFlag is a public nullable var that callers may
     * replace.
     */
    fun getCodeFlagLiveData(): LiveData<Boolean>? {
        return recycleDialogFlag
    }

    fun getRefreshCodeLiveData(): LiveData<RespondRefreshQrCodeData> {
        return refreshCodeLiveData
    }

    fun getRefreshDataFinishFlag(): LiveData<Boolean> {
        return refreshFinishFlagLiveData
    }
}
