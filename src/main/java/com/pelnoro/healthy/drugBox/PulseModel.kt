/*
 * Sends pulse and drug box requests to fixed backend paths. Each method fills a request object
 * with the current user's id and its own arguments, converts it with getJsonObject, and posts it
 * through a new HttpClient created for that path. The caller's response callback is handed
 * straight to the post. The object holds no state apart from the path constants, so the calls can
 * be made in any order.
 */
package com.pelnoro.healthy.drugBox

import com.pelnoro.healthy.drugBox.data.RequestCreatePulseData
import com.pelnoro.healthy.drugBox.data.RequestPulseDetailData
import com.pelnoro.healthy.drugBox.data.RespondCreatePulse
import com.pelnoro.healthy.drugBox.data.RespondPulseDetail
import com.pelnoro.healthy.healthy.healthydata.alldata.data.RequestAllPulseData
import com.pelnoro.healthy.healthy.healthydata.alldata.data.RespondAllPulse
import com.pelnoro.healthy.healthy.healthydata.history.data.RequestPulseHomeData
import com.pelnoro.healthy.healthy.healthydata.history.data.RespondPulseHome
import com.pelnoro.healthy.http.HttpClient
import com.pelnoro.healthy.http.requestData.RequestDataUserInfo
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.hwcenter.drugbox.data.RespondDrugBoxHomeData
import com.pelnoro.healthy.user.UserDataManager

import kotlin.jvm.JvmStatic

/**
 * Description:脉象数据Model
 */
object PulseModel {

    //脉象首页数据
    private const val PULSE_HOME = "/boxPulse/pulseHome"

    //脉象分页列表
    private const val PULSE_ALL_LIST = "/boxPulse/pulseList"

    //药盒首页数据
    private const val DRUG_BOX_HOME_DATA = "/detection/home"

    //创建脉象
    private const val CREATE_PULSE = "/boxPulse/createPulse"

    //脉象详情
    private const val PULSE_DETAIL = "/boxPulse/detail"


    /**
     * 上传脉象测量数据
     */
    @JvmStatic
    fun requestCreatePulse(pulseData:MutableList<String>?,avgPulse:Int,avgOxygen:Int,response: CommonResponse<RespondCreatePulse>?){
        // The pulseData list, avgPulse and avgOxygen are forwarded unchanged; no range or
        // emptiness check is made here.
        HttpClient(CREATE_PULSE).post(
            RequestCreatePulseData().apply {
                // When getUserInfo returns null, userId is set to null and the request is still
                // posted.
                userId = UserDataManager.get().getUserInfo()?.userId
                // The this. prefix is needed because the parameter names shadow the request's
                // properties; without it the line would try to assign to the parameter instead.
                this.pulseData = pulseData
                this.avgPulse = avgPulse
                this.avgOxygen = avgOxygen
            }
                .getJsonObject(),
                response
        )
    }

    /**
     * 获取脉象数据
     */
    @JvmStatic
    fun requestPulseDetail(id:String,response: CommonResponse<RespondPulseDetail>?){
        HttpClient(PULSE_DETAIL).post(
            RequestPulseDetailData().apply {
                // The user id is set on the detail request, together with the record id passed in.
                setUserId(UserDataManager.get().getUserInfo()?.userId)
                setId(id)
            }
                .getJsonObject(),
                response
        )
    }

    /**
     * 获取脉象首页数据
     */
    @JvmStatic
    fun requestPulseHome(type:String,dateType:Int,start:String,end: String,response: CommonResponse<RespondPulseHome>?){
        HttpClient(PULSE_HOME).post(
            RequestPulseHomeData().apply {
                setUserId(UserDataManager.get().getUserInfo()?.userId)
                // The type, dateType, start and end values go out exactly as the caller passes
                // them, so their format is the caller's responsibility.
                setType(type)
                setDateType(dateType)
                setStart(start)
                setEnd(end)
            }
                .getJsonObject(),
                response
        )
    }

    /**
     * 获取历史脉象列表
     */
    @JvmStatic
    fun requestPulseAllList(pageNo: Int, pageSize: Int, response: CommonResponse<RespondAllPulse>?) {
        HttpClient(PULSE_ALL_LIST).post(
            RequestAllPulseData().apply {
                userId = UserDataManager.get().getUserInfo()?.userId
                // Paging values are not checked here, so zero or negative numbers reach the server
                // as they are.
                this.pageNo = pageNo
                this.pageSize = pageSize
            }
                .getJsonObject(),
                response
        )
    }

    /**
     * 药盒首页数据
     */
    @JvmStatic
    fun requestDrugBoxHome(response: CommonResponse<RespondDrugBoxHomeData>?) {
        // Carries only the user information payload from RequestDataUserInfo; this request takes
        // no other arguments.
        HttpClient(DRUG_BOX_HOME_DATA).post(
            RequestDataUserInfo()
                .getJsonObject(),
                response
        )
    }


}
