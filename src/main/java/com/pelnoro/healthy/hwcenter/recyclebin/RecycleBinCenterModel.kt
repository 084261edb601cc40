/*
 * Builds and posts the three recycle-bin requests through HttpClient, using one endpoint path per
 * call and passing each reply to the caller's CommonResponse. The records request sends the
 * current user's id along with the paging values, and the home request posts a RequestDataUserInfo
 * body. The detail request builds its JSON body by hand and sends only the serial number.
 */
package com.pelnoro.healthy.hwcenter.recyclebin

import com.pelnoro.healthy.http.HttpClient
import com.pelnoro.healthy.http.requestData.RequestDataUserInfo
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.hwcenter.recyclebin.data.RequestRecycleHomeData
import com.pelnoro.healthy.hwcenter.recyclebin.data.RespondRecycleBinHomeData
import com.pelnoro.healthy.hwcenter.recyclebin.data.RespondRecycleBinRecordDetailData
import com.pelnoro.healthy.hwcenter.recyclebin.data.RespondRecycleBinRecordsData
import com.pelnoro.healthy.user.UserDataManager

import kotlin.jvm.JvmStatic

import org.json.JSONObject

//回收首页：/recycle/statistics
//回收明细：/recycle/records
//回收明细详情：/recycle/recordDetail
object RecycleBinCenterModel {
    private const val RECYCLE_HOME: String = "/recycle/statistics"
    private const val RECYCLE_HOME_RECORDS: String = "/recycle/records"
    private const val RECYCLE_HOME_RECORDS_DETAIL: String = "/recycle/recordDetail"

    /**
     * Posts one page of the user's records. Page and limit go into RequestRecycleHomeData
     * unchanged; for example, the view model's first load sends page 1 and limit 10.
     */
    @JvmStatic
    fun requestRecords(
        page: Int,
        limit: Int,
        response: CommonResponse<RespondRecycleBinRecordsData>
    ) {
        val client = HttpClient(RECYCLE_HOME_RECORDS)
        val data = RequestRecycleHomeData()
        // The userId is null when no user info is stored, and the request is still posted.
        data.userId = UserDataManager.get().getUserInfo()?.userId
        data.page = page
        data.limit = limit
        client.post(data.jsonObject, response)
    }

    @JvmStatic
    fun requestRecycleBinHome(
        response: CommonResponse<RespondRecycleBinHomeData>
    ) {
        HttpClient(RECYCLE_HOME).post(RequestDataUserInfo().jsonObject, response)
    }

    @JvmStatic
    fun requestRecordsDetail(
        serialNo: String,
        response: CommonResponse<RespondRecycleBinRecordDetailData>
    ) {
        val client = HttpClient(RECYCLE_HOME_RECORDS_DETAIL)
        try {
            val jsonObject = JSONObject()
            jsonObject.put("serialNo",serialNo)
            client.post(jsonObject, response)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
