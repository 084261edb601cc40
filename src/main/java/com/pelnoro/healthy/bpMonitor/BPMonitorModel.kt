/*
 * Builds JSON request bodies for the blood-pressure and blood-sugar endpoints, posts them through
 * HttpClient, and hands each reply to the caller's response callback. Five of the requests carry
 * the logged-in member's userId from UserDataManager. When no user info is available, those calls
 * post nothing, and this code never invokes their callbacks. The brand and product lookups need no
 * user. The path constants below are the relative endpoints given to HttpClient.
 */
package com.pelnoro.healthy.bpMonitor

import com.pelnoro.healthy.bpMonitor.data.RequestUploadData
import com.pelnoro.healthy.bpMonitor.data.RequestUploadDataList
import com.pelnoro.healthy.bpMonitor.data.RespondBrandListData
import com.pelnoro.healthy.bpMonitor.data.RespondProductListData
import com.pelnoro.healthy.bpMonitor.history.data.RequestBPMHistoryDetailData
import com.pelnoro.healthy.bpMonitor.history.data.RespondBPMHistoryDetailData
import com.pelnoro.healthy.bpMonitor.report.data.RespondTodayData
import com.pelnoro.healthy.http.HttpClient
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.hwcenter.sino.RequestBloodSugarData
import com.pelnoro.healthy.hwcenter.sino.RequestGlyxUploadDataList
import com.pelnoro.healthy.user.UserDataManager

import kotlin.jvm.JvmStatic

import org.json.JSONObject

object BPMonitorModel {
    /**
     * 上传测量出来的数据
     */
    const val UPLOAD_BP_DATA = "/iot/dataUp"

    /**
     * 获取今天的血压数据
     */
    const val GET_BP_TODAY = "/bpm/today"

    /**
     * 获取历史记录详情
     */
    const val GET_BP_HISTORY_DETAIL = "/bpm/page"

    /**
     * 删除单条数据
     */
    const val GET_BP_DELETE  = "/bpm/delete"

    /**
     * 获取血压设备品牌
     */
    const val GET_BRAND = "/iot/brands"

    /**
     * 获取血压设备型号
     */
    const val GET_PRODUCTS = "/iot/products"

    /**
     * 上传血压数据
     */
    @JvmStatic fun requestUploadBPData(deviceId: String, productCode: String, upTime: String, upType: Int,
                                       uploadData: List<RequestUploadData>, response: DataNetResponse<JsonObjectData>) {
        // Nothing is sent unless user info is present, and the typed request object supplies the
        // JSON body through its jsonObject property.
        val httpClient = HttpClient(UPLOAD_BP_DATA)
        val httpData = RequestUploadDataList()
        UserDataManager.get().getUserInfo()?.let {
            httpData.memberId = it.userId
            httpData.deviceId = deviceId
            httpData.productCode = productCode
            httpData.upTime = upTime
            httpData.upType = upType
            httpData.upData = uploadData
            httpClient.post(httpData.jsonObject, response)
        }
    }

    /**
     * 上传血糖数据
     */
    fun uploadBloodSugarData(deviceId: String?, productCode: String?, isByUser: Boolean,
                             uploadData: List<RequestBloodSugarData>, response: DataNetResponse<JsonObjectData>) {
        // Uses the same upload path as blood-pressure data but with a different body type, and
        // this request sets no upTime.
        val httpClient = HttpClient(UPLOAD_BP_DATA)
        val httpData = RequestGlyxUploadDataList()
        UserDataManager.get().getUserInfo()?.let {
            httpData.memberId = it.userId
            httpData.deviceId = deviceId
            httpData.productCode = productCode
            // isByUser true is sent as upType 1, and false as upType 2.
            httpData.upType = when(isByUser) {
                true -> 1
                false -> 2
            }
            httpData.upData = uploadData
            httpClient.post(httpData.jsonObject, response)
        }
    }

    /**
     * 获取设备品牌
     */
    @JvmStatic fun requestBrandData(categoryCode: String, response: CommonResponse<RespondBrandListData>?) {
        val httpClient = HttpClient(GET_BRAND)
        val jsonObject = JSONObject()
        try {
            // Any exception from put is ignored, and the post below still runs with whatever the
            // object holds.
            jsonObject.put("categoryCode", categoryCode)
        } catch (e: Exception) {
        }
        httpClient.post(jsonObject, response)
    }

    /**
     * 获取设备型号
     */
    @JvmStatic fun requestProductsData(brandCode: String, response: CommonResponse<RespondProductListData>?) {
        val httpClient = HttpClient(GET_PRODUCTS)
        val jsonObject = JSONObject()
        try {
            jsonObject.put("brandCode", brandCode)
        } catch (e: Exception) {
        }
        httpClient.post(jsonObject, response)
    }


    /**
     * 获取历史记录详情
     */
    @JvmStatic fun requestBPMHistoryDetailData(deviceId: String?, startDay: String,
                                               endDay: String, page: Int, limit: Int,
                                               response: CommonResponse<RespondBPMHistoryDetailData>) {
        // A paged query: page and limit are passed through as given, and a null deviceId goes to
        // the request object unchanged.
        val httpClient = HttpClient(GET_BP_HISTORY_DETAIL)
        val httpData = RequestBPMHistoryDetailData()
        UserDataManager.get().getUserInfo()?.let{
            httpData.memberId = it.userId
            httpData.startDay = startDay
            httpData.endDay = endDay
            httpData.page = page
            httpData.limit = limit
            httpData.deviceId = deviceId
            httpClient.post(httpData.jsonObject, response)
        }
    }

    /**
     * 获取今天的血压数据
     */
    @JvmStatic fun requestTodayData(deviceId: String?, productCode: String?,
                                    response: CommonResponse<RespondTodayData>?) {
        val httpClient = HttpClient(GET_BP_TODAY)
        val json = JSONObject()
        try{
            // This return leaves the whole function, not just the try block, so without user info
            // no request is posted.
            val userInfo = UserDataManager.get().getUserInfo() ?: return
            json.put("memberId", userInfo.userId)
            // With org.json, putting a null value removes the key, so a null deviceId or
            // productCode is left out of the body.
            json.put("deviceId", deviceId)
            json.put("productCode", productCode)
        } catch (er: Exception) {
        }

        httpClient.post(json, response)
    }

    /**
     * 删除单条血压数据
     */
    @JvmStatic fun requestDeleteHistory(id: String, response: DataNetResponse<JsonObjectData>) {
        val httpClient = HttpClient(GET_BP_DELETE)

        val json = JSONObject()
        try {
            // As in requestTodayData, missing user info returns before anything is posted.
            val userInfo = UserDataManager.get().getUserInfo() ?: return
            json.put("memberId", userInfo.userId)
            json.put("id", id)
        } catch (er: Exception) {
        }

        // The body holds only the member id and the record id.
        httpClient.post(json, response)
    }

}
