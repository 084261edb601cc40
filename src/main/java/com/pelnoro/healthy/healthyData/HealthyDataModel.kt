/*
 * Posts the signed-in user's memberId to the health data endpoint and leaves parsing and callbacks
 * to the caller's CommonResponse.
 */
package com.pelnoro.healthy.healthyData

import com.pelnoro.healthy.constant.AppConfig
import com.pelnoro.healthy.http.HttpClient
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.user.UserDataManager
import org.json.JSONObject

object HealthyDataModel {
    private var HealthyDataUrl = AppConfig.getIotHttpHost() + "/health/data"

    fun requestHealthyData(response: CommonResponse<HealthyData>) {
        val httpClient = HttpClient(HealthyDataUrl)
        val param = JSONObject()
        try {
            // If reading the user info throws, the stack trace is printed and the request still
            // goes out, but without a memberId.
            param.put("memberId", UserDataManager.get().getUserInfo().userId)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        httpClient.post(param, response)
    }
}
