/*
 * Holds the relative server paths for the hardware center and static helpers that turn caller
 * arguments into a JSON request body and post it through a new HttpClient. Each helper passes the
 * caller's response callback straight through and keeps no state of its own. The QR code, bind,
 * unbind and home helpers first read the current user from UserDataManager. When there is no user
 * they return without posting, so the callback receives neither data nor an error. The user id is
 * sent as userId in the QR code requests and as memberId in the bind, unbind and home requests.
 */
package com.pelnoro.healthy.hwcenter

import com.pelnoro.healthy.healthy.data.RespondNameAuthenticationData
import com.pelnoro.healthy.http.HttpClient
import com.pelnoro.healthy.http.requestData.RequestDataUserInfo
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
import com.pelnoro.healthy.hwcenter.data.HardwareCenterRespondData
import com.pelnoro.healthy.hwcenter.data.RequestBindDeviceData
import com.pelnoro.healthy.trading.data.RequestQrCodeData
import com.pelnoro.healthy.trading.data.RespondQrCodeData
import com.pelnoro.healthy.trading.data.RespondRefreshQrCodeData
import com.pelnoro.healthy.user.UserDataManager

import kotlin.jvm.JvmStatic

import org.json.JSONObject

/**
 * 硬件数据
 */
object HardwareCenterModel {
    /**
     * 获取二维码
     */
    val GET_QR_CODE = "/v/equity/code"

    /**
     * 刷新二维码
     */
    val GET_REFRESH_QR_CODE = "/v/equity/refreshCode"

    /**
     * 进行实名认证查询
     */
    val GET_NAME_AUTHENTICATION = "/common/checkAuthName"


    /**
     * 获取健康中心图片配置信息
     */
    val GET_HARDWARE_CENTER_DATA = "/healthCenter/imageConfig"

    /**
     * 绑定硬件
     */
    val HARDWARE_BIND_DEVICE = "/iot/bind"

    /**
     * 获取健康中心首页数据
     */
    val GET_HARDWARE_CENTER_HOME = "/iot/home"

    /**
     * 解绑硬件
     */
    val HARDWARE_UNBIND_DEVICE = "/iot/unbind"


    /**
     * 查询有无实名认证
     */
    @JvmStatic
    fun requestNameAuthentication(response: CommonResponse<RespondNameAuthenticationData>?) {
        // The body comes from RequestDataUserInfo, and no user check is made here, unlike the QR
        // code helpers.
        HttpClient(GET_NAME_AUTHENTICATION).post(RequestDataUserInfo().jsonObject, response)
    }

    /**
     * 获取二维码数据
     *
     * @param type              获取二维码的类型
     * @param cardNo            用户卡号
     */
    @JvmStatic
    fun requestQrCode(type: String?, cardNo: String?, response: CommonResponse<RespondQrCodeData>?) {
        val httpClient = HttpClient(GET_QR_CODE)
        val data = RequestQrCodeData()
        data.setType(type)
        data.setCardNo(cardNo)
        // Without a logged-in user no request is sent. Callers that started a loading indicator
        // before this call get no callback to end it.
        val userInfo = UserDataManager.get().userInfo
        if (userInfo != null) {
            data.setUserId(userInfo.userId)
            httpClient.post(data.jsonObject, response)
        }
    }


    /**
     * 刷新二维码
     *
     * @param type              获取二维码的类型
     * @param cardNo            用户卡号
     */
    @JvmStatic
    fun requestRefreshQrCode(type: String?, cardNo: String?, response: CommonResponse<RespondRefreshQrCodeData>?) {
        // Builds the same body as requestQrCode and differs only in the path and the response
        // type.
        val httpClient = HttpClient(GET_REFRESH_QR_CODE)
        val data = RequestQrCodeData()
        data.setType(type)
        data.setCardNo(cardNo)
        val userInfo = UserDataManager.get().userInfo
        if (userInfo != null) {
            data.setUserId(userInfo.userId)
            httpClient.post(data.jsonObject, response)
        }
    }

    /**
     * 请求健康中心的数据
     */
    @JvmStatic
    fun requestHardwareCenterData(response: CommonResponse<HardwareCenterRespondData>?) {
        HttpClient(GET_HARDWARE_CENTER_DATA).post(RequestDataUserInfo().jsonObject, response)
    }

    /**
     * 绑定硬件
     * @param deviceId 设备id
     * @param brand 品牌
     * @param model 型号
     * @param productCode 产品分类码
     * @param macAddress mac地址
     */
    fun requestBindDevice(deviceId: String, brand: String, model: String, productCode: String, macAddress: String, snCode: String, categoryCode: String, response: DataNetResponse<JsonObjectData>) {
        // Use this overload when the caller knows the serial number and category. Every field,
        // including snCode and categoryCode, comes from the arguments.
        val httpClient = HttpClient(HARDWARE_BIND_DEVICE)
        val data = RequestBindDeviceData()
        val userInfo = UserDataManager.get().userInfo
        if (userInfo != null) {
            data.setMemberId(userInfo.userId)
            data.setDeviceId(deviceId)
            data.setBrand(brand)
            data.setModel(model)
            data.setProductCode(productCode)
            data.setMacAddress(macAddress)
            data.setSnCode(snCode)
            data.setCategoryCode(categoryCode)
            httpClient.post(data.jsonObject, response)

        }
    }
    /**
     * 绑定硬件
     * @param deviceId 设备id
     * @param brand 品牌
     * @param model 型号
     * @param productCode 产品分类码
     * @param macAddress mac地址
     */
    @JvmStatic
    fun requestBindDevice(deviceId: String, brand: String, model: String, productCode: String, macAddress: String, response: DataNetResponse<JsonObjectData>) {
        // This shorter overload never sets snCode and always sends the fixed category code
        // "category_bpm". Only this overload is exposed to Java callers as a static method.
        val httpClient = HttpClient(HARDWARE_BIND_DEVICE)
        val data = RequestBindDeviceData()
        val userInfo = UserDataManager.get().userInfo
        if (userInfo != null) {
            data.setMemberId(userInfo.userId)
            data.setDeviceId(deviceId)
            data.setBrand(brand)
            data.setModel(model)
            data.setProductCode(productCode)
            data.setMacAddress(macAddress)
            data.setCategoryCode("category_bpm")
            httpClient.post(data.jsonObject, response)

        }
    }


    /**
     * 解绑硬件
     * @param bindDeviceData 绑定的数据
     */
    fun requestUnbindDevice(bindDeviceData: BindDeviceData, response: DataNetResponse<JsonObjectData>) {
        // Reuses the bind request type, so the stored product name goes into the brand field and
        // the product model into the model field. No category code is set.
        val httpClient = HttpClient(HARDWARE_UNBIND_DEVICE)
        val data = RequestBindDeviceData()
        val userInfo = UserDataManager.get().userInfo
        if (userInfo != null) {
            data.setMemberId(userInfo.userId)
            data.setDeviceId(bindDeviceData.getDeviceId())
            data.setBrand(bindDeviceData.getProductName())
            data.setModel(bindDeviceData.getProductModel())
            data.setProductCode(bindDeviceData.productCode)
            data.setMacAddress(bindDeviceData.getMacAddress())
            data.setSnCode(bindDeviceData.getSnCode())
            httpClient.post(data.jsonObject, response)

        }
    }


    /**
     * 获取硬件中心的数据(新版)
     */
    @JvmStatic
    fun requestHardwareCenterHomeData(response: CommonResponse<HardwareCenterRespondData>?) {
        val httpClient = HttpClient(GET_HARDWARE_CENTER_HOME)
        val json = JSONObject()
        try {
            // This `return` leaves the whole function, so nothing is posted when there is no user.
            // If put throws instead, the trace is printed and the request is still posted without
            // memberId.
            val userInfo = UserDataManager.get().userInfo ?: return
            json.put("memberId", userInfo.userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        httpClient.post(json, response)
    }
}
