/*
 * Sends the two drug box home requests over HttpClient: each method builds a request object, fills
 * it, and posts its JSON to a fixed path, passing the caller's CommonResponse along as the
 * callback. Both methods are JvmStatic, so Java code calls them on the object directly.
 */
package com.pelnoro.healthy.hwcenter.drugbox

import com.pelnoro.healthy.healthy.healthydata.history.data.RequestPulseHomeData
import com.pelnoro.healthy.healthy.healthydata.history.data.RespondPulseHome
import com.pelnoro.healthy.http.HttpClient
import com.pelnoro.healthy.http.requestData.RequestDataUserInfo
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.hwcenter.drugbox.data.RespondDrugBoxHomeData
import com.pelnoro.healthy.user.UserDataManager
import kotlin.jvm.JvmStatic

/**
 * 药盒首页请求
 */
object DrugBoxCenterModel {

    /**
     * Relative paths handed to HttpClient; each method posts to exactly one of them.
     */
    private const val PULSE_HOME = "/boxPulse/pulseHome"
    private const val DRUG_BOX_HOME_DATA = "/detection/home"

    @JvmStatic
    fun requestPulseHome(type: String, dateType: Int, start: String, end: String, response: CommonResponse<RespondPulseHome>?) {
        val httpClient = HttpClient(PULSE_HOME)
        val requestInfo = RequestPulseHomeData()
        val userInfo = UserDataManager.get().userInfo
        // The user id comes from the current user info and is null when no user info is loaded.
        requestInfo.userId = userInfo?.userId
        requestInfo.type = type
        requestInfo.dateType = dateType
        requestInfo.start = start
        requestInfo.end = end
        httpClient.post(requestInfo.jsonObject, response)
    }

    @JvmStatic
    fun requestDrugBoxHome(response: CommonResponse<RespondDrugBoxHomeData>?) {
        val httpClient = HttpClient(DRUG_BOX_HOME_DATA)
        val requestInfo = RequestDataUserInfo()
        httpClient.post(requestInfo.jsonObject,response)
    }

}
