/*
 * Holds the HTTP calls for the mattress device. Each call builds a JSON body from the current
 * user's id plus its own fields, posts it to a fixed path through HttpClient, and hands the
 * caller's callback straight on. With no logged-in user, a call returns without posting, so its
 * callback is never invoked.
 */
package com.pelnoro.healthy.hwcenter.iguard

import com.pelnoro.healthy.http.HttpClient
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.hwcenter.iguard.data.RespondIGuardHomeData
import com.pelnoro.healthy.user.UserDataManager

import kotlin.jvm.JvmStatic

import org.json.JSONObject

object IGuardModel {

    const val I_GUARD_HOME_DATA = "/mattress/index"
    const val I_GUARD_UNBIND = "/iot/unbind"


    @JvmStatic
    fun requestIGuardHomeData(deviceId: String, response: CommonResponse<RespondIGuardHomeData>?) {

        val httpClient = HttpClient(I_GUARD_HOME_DATA)
        val params = JSONObject()
        try {
            val userInfo = UserDataManager.get().userInfo
                    ?: return
            params.put("memberId", userInfo.userId)
            params.put("deviceId",deviceId )

        } catch (e: Exception) {
        }

        httpClient.post(params, response)
    }

    @JvmStatic
    fun requestUnbindDevice(deviceId: String, productCode: String, response: DataNetResponse<JsonObjectData>) {

        val httpClient = HttpClient(I_GUARD_UNBIND)
        val params = JSONObject()
        try {
            val userInfo = UserDataManager.get().userInfo
                    ?: return
            params.put("memberId", userInfo.userId)
            params.put("deviceId", deviceId)
            params.put("productCode", productCode)

        } catch (e: Exception) {
        }

        httpClient.post(params, response)
    }
}
