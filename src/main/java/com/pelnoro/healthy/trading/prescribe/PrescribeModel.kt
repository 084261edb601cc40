/*
 * Builds request bodies for the prescription endpoints and posts each one to its path through a
 * new HttpClient, passing the caller's CommonResponse straight to post. The methods share no state
 * apart from the path constants, so they can be called in any order. Requests that need a user
 * read the id from UserDataManager at call time, and send null when no user info is held.
 */
package com.pelnoro.healthy.trading.prescribe

import com.pelnoro.healthy.http.HttpClient
import com.pelnoro.healthy.http.requestData.RequestDataUserInfo
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.trading.data.RequestPrescribeStatusData
import com.pelnoro.healthy.trading.data.RespondPrescribeStateData
import com.pelnoro.healthy.trading.prescribe.data.PrescribeInfoData
import com.pelnoro.healthy.trading.prescribe.data.RequestRxDrugInfoData
import com.pelnoro.healthy.trading.prescribe.data.RespondCheckPrescriptionData
import com.pelnoro.healthy.trading.prescribe.data.RespondSubmitPrescriptionData
import com.pelnoro.healthy.trading.prescribe.data.RxDrugData
import com.pelnoro.healthy.trading.prescribe.data.SubmitPrescriptionData
import com.pelnoro.healthy.trading.prescription.data.RequestEquityListData
import com.pelnoro.healthy.trading.prescription.data.RequestPrescriptionDetailData
import com.pelnoro.healthy.trading.prescription.data.RespondEquityListData
import com.pelnoro.healthy.trading.prescription.data.RespondPrescriptionDetailData
import com.pelnoro.healthy.trading.prescriptionList.data.RequestPrescriptionListData
import com.pelnoro.healthy.trading.prescriptionList.data.RespondPrescriptionListData
import com.pelnoro.healthy.user.UserDataManager

import kotlin.jvm.JvmStatic

/**
 *
 * 处方数据模型
 *
 */
object PrescribeModel {

    /**
     * Relative endpoint paths, each passed to HttpClient by exactly one request method below.
     */
    private const val GET_PRESCRIBE_INFO = "/v/prescription/addDetail"

    private const val GET_RX_DRUG_INFO = "/v/prescription/getDrug"

    private const val CHECK_PRESCRIPTION = "/v/prescription/index"

    private const val SUBMIT_PRESCRIPTION = "/v/prescription/submitPrescription"

    private const val PRESCRIPTION_DETAIL = "/v/prescription/detail"

    private const val PRESCRIPTION_LIST = "/v/prescription/list"

    private const val PRESCRIPTION_EQUITY_LIST = "/v/prescription/equityList"

    private const val GET_PRESCRIBE_RESULT = "/v/prescription/checkStatus"

    @JvmStatic
    fun requestPrescribeInfo(response: CommonResponse<PrescribeInfoData>?) {
        // The body is a fresh RequestDataUserInfo, the same kind used by requestCheckPrescription,
        // so the caller supplies no data.
        HttpClient(GET_PRESCRIBE_INFO).post(RequestDataUserInfo().jsonObject, response)
    }

    @JvmStatic
    fun requestRxDrugInfo(tradeCode: String, response: CommonResponse<RxDrugData>?) {
        // Only tradeCode is set on this request, and no user id is sent.
        val request = RequestRxDrugInfoData()
        request.tradeCode = tradeCode
        HttpClient(GET_RX_DRUG_INFO).post(request.jsonObject, response)
    }

    @JvmStatic
    fun requestCheckPrescription(response: CommonResponse<RespondCheckPrescriptionData>?) {
        HttpClient(CHECK_PRESCRIPTION).post(RequestDataUserInfo().jsonObject, response)
    }

    @JvmStatic
    fun requestSubmitPrescription(data: SubmitPrescriptionData, response: CommonResponse<RespondSubmitPrescriptionData>?) {
        // The caller builds the whole body, so unlike the other user-bound calls, no user id is
        // added here.
        HttpClient(SUBMIT_PRESCRIPTION).post(data.jsonObject, response)
    }

    @JvmStatic
    fun requestPrescriptionDetail(waterNo: String, response: CommonResponse<RespondPrescriptionDetailData>?) {
        val request = RequestPrescriptionDetailData()
        request.waterNo = waterNo
        // The ?. read gives a null userId when no user info is held, and the request is still
        // posted.
        request.userId = UserDataManager.get().userInfo?.userId
        HttpClient(PRESCRIPTION_DETAIL).post(request.jsonObject, response)
    }

    @JvmStatic
    fun requestPrescriptionList(page: Int, limit: Int, response: CommonResponse<RespondPrescriptionListData>?) {
        val request = RequestPrescriptionListData()
        // page and limit are copied unchanged with no range check, so zero or negative values are
        // sent as given.
        request.page = page
        request.limit = limit
        request.userId = UserDataManager.get().userInfo?.userId
        // Fixed at 1 on every list request, and callers have no way to set it.
        request.canUse = 1
        HttpClient(PRESCRIPTION_LIST).post(request.jsonObject, response)
    }

    @JvmStatic
    fun requestPrescriptionEquityListList(channelId: String, response: CommonResponse<RespondEquityListData>?) {
        val request = RequestEquityListData()
        request.channelId = channelId
        // Same user id lookup as requestPrescriptionDetail, which is null when no user info is
        // held.
        request.userId = UserDataManager.get().userInfo?.userId
        HttpClient(PRESCRIPTION_EQUITY_LIST).post(request.jsonObject, response)
    }

    @JvmStatic
    fun requestPrescribeState(id: String?, response: CommonResponse<RespondPrescribeStateData>?) {
        val request = RequestPrescribeStatusData()
        request.userId = UserDataManager.get().userInfo?.userId
        // id may be null and is sent as given, with no check.
        request.id = id
        HttpClient(GET_PRESCRIBE_RESULT).post(request.jsonObject, response)
    }
}
