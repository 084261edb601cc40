/*
 * Sends the glucometer screens' network requests. Each function builds an HttpClient for one path
 * constant, fills a request body with the signed-in member's userId plus its own arguments, and
 * posts it with the caller's callback. The user is read from UserDataManager at each call, so no
 * state is kept between requests. When there is no user info, the function returns without
 * posting, so the callback is never invoked and the caller gets neither success nor failure. Reads
 * take a nullable CommonResponse, while saves, updates and deletes take a DataNetResponse of
 * JsonObjectData.
 */
package com.pelnoro.healthy.glucometer

import com.pelnoro.healthy.glucometer.data.RequestBloodGlucoseHomeData
import com.pelnoro.healthy.glucometer.data.RespondBloodGlucoseHomeData
import com.pelnoro.healthy.glucometer.detectionReport.data.RequestByTagData
import com.pelnoro.healthy.glucometer.detectionReport.data.RespondByTagData
import com.pelnoro.healthy.glucometer.record.data.RequestStatisticsDashLineData
import com.pelnoro.healthy.glucometer.record.data.RequestStatisticsPieChartData
import com.pelnoro.healthy.glucometer.record.data.RequestTableData
import com.pelnoro.healthy.glucometer.record.data.RespondDashLineData
import com.pelnoro.healthy.glucometer.record.data.RespondStatisticsAvgListData
import com.pelnoro.healthy.glucometer.record.data.RespondStatisticsPieChartData
import com.pelnoro.healthy.glucometer.record.data.RespondTableData
import com.pelnoro.healthy.glucometer.setplan.data.ControlPlanData
import com.pelnoro.healthy.glucometer.setplan.data.GoalsData
import com.pelnoro.healthy.glucometer.setplan.data.RequestRandomPlanSaveData
import com.pelnoro.healthy.glucometer.setplan.data.RequestSaveControlPlanListData
import com.pelnoro.healthy.glucometer.setplan.data.RequestUpdateDiyPlanData
import com.pelnoro.healthy.glucometer.setplan.data.RespondControlPlanListData
import com.pelnoro.healthy.glucometer.setplan.data.RespondDiyPlanData
import com.pelnoro.healthy.glucometer.setplan.data.RespondRandomPlanListData
import com.pelnoro.healthy.glucometer.setplan.data.RespondTimeTagListData
import com.pelnoro.healthy.glucometer.setplan.data.TimesData
import com.pelnoro.healthy.glucometer.util.TagUtil
import com.pelnoro.healthy.http.HttpClient
import com.pelnoro.healthy.http.response.CommonResponse
import com.pelnoro.healthy.http.response.DataNetResponse
import com.pelnoro.healthy.http.responseData.JsonObjectData
import com.pelnoro.healthy.user.UserDataManager

import kotlin.jvm.JvmStatic

import org.json.JSONObject

object GlucometerModel {
    //血糖仪首页
    const val BLOOD_GLUCOSE_HOME = "/bgm/recent"

    //砍糖制定计划的餐点列表
    const val BLOOD_GLUCOSE_TIME_TAG = "/bgm/tag2hourGet"

    //砍糖控糖计划
    const val SUGAR_CONTROL_PLAN = "/bgm/goalList"

    //砍糖计划保存
    const val SUGAR_CONTROL_PLAN_SAVE = "/bgm/goalSave"

    //随机计划列表
    const val RANDOM_PLAN_LIST = "/bgm/randomPlanList"

    //计划读取
    const val BLOOD_GLUCOSE_CUSTOM_PLAN = "/bgm/diyPlanList"

    //更新计划
    const val BLOOD_GLUCOSE_UPDATE_DIY_PLAN = "/bgm/diyPlanStart"

    //随机计划新增
    const val BLOOD_GLUCOSE_RANDOM_PLAN_SAVE = "/bgm/randomPlanAdd"

    //血糖数据表格(分页)
    const val BLOOD_GLUCOSE_TABLE = "/bgm/table"

    //随机计划删除
    const val BLOOD_GLUCOSE_RANDOM_PLAN_DELETE = "/bgm/randomPlanDel"

    //详细数据(点击柱状图中的某一根展示的详细信息)
    const val BLOOD_GLUCOSE_DATA_BY_TAG = "/bgm/bgmByTag"

    //------------------------------统计报告相关-----------------------------------------
    //平均血糖数据折线图/柱状图
    const val STATISTICS_AVG_DATA = "/bgm/statisticsAvg"

    //控糖分析饼图
    const val STATISTICS_PIE_CHART = "/bgm/statisticsPer"

    //虚线折线图
    const val STATISTICS_DASH_LINE_DATA = "/bgm/statisticsTag"




    /**
     * Builds the body by hand as a single memberId field. The elvis return leaves the whole
     * function, so a missing user or a null userId skips the post. The empty catch only swallows a
     * failed put, after which the body is still posted, possibly without memberId.
     */
    @JvmStatic
    fun requestControlPlan(response: CommonResponse<RespondControlPlanListData>?) {
        val client = HttpClient(SUGAR_CONTROL_PLAN)
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                "memberId",
                UserDataManager.get().userInfo?.userId ?: return
            )
        } catch (e: Exception) {
        }
        client.post(jsonObject, response)
    }

    /**
     * Only a null userInfo skips the post here. A user whose userId is null still sends the
     * request, unlike the hand-built JSONObject functions. The goals list is put in the body as
     * given, with no check for an empty list.
     */
    @JvmStatic
    fun requestSaveControlPlan(goals: List<ControlPlanData>,response: DataNetResponse<JsonObjectData>){
        val client = HttpClient(SUGAR_CONTROL_PLAN_SAVE)
        val requestSaveControlPlanListData = RequestSaveControlPlanListData()
        val userInfo = UserDataManager.get().userInfo
        userInfo?.let {
            requestSaveControlPlanListData.memberId = it.userId
            requestSaveControlPlanListData.goals = goals
            client.post(requestSaveControlPlanListData.jsonObject,response)
        }
    }

    /**
     * Uses the same memberId-only body and early return as requestControlPlan, posted to the
     * random plan list path.
     */
    @JvmStatic
    fun requestRandomPlanList(response: CommonResponse<RespondRandomPlanListData>?) {
        val client = HttpClient(RANDOM_PLAN_LIST)
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                "memberId",
                UserDataManager.get().userInfo?.userId ?: return
            )
        } catch (e: Exception) {
        }
        client.post(jsonObject, response)
    }

    /**
     * The date strings are sent as passed, with no parsing and no check that startDay is not after
     * endDay.
     */
    @JvmStatic
    fun requestStatisticsPieChartData(startDay:String,endDay:String,response: CommonResponse<RespondStatisticsPieChartData>?){
        val client = HttpClient(STATISTICS_PIE_CHART)
        val requestStatisticsPieChartData = RequestStatisticsPieChartData()
        val userInfo = UserDataManager.get().userInfo
        userInfo?.let {
            requestStatisticsPieChartData.memberId = it.userId
            requestStatisticsPieChartData.startDay = startDay
            requestStatisticsPieChartData.endDay = endDay
            client.post(requestStatisticsPieChartData.jsonObject,response)
        }
    }

    /**
     * Reuses RequestStatisticsPieChartData for the body. The average request therefore carries the
     * same memberId, startDay and endDay fields as the pie chart request and differs only in path
     * and response type.
     */
    @JvmStatic
    fun requestAvgListData(startDay: String,endDay: String,response: CommonResponse<RespondStatisticsAvgListData>?){
        val client = HttpClient(STATISTICS_AVG_DATA)
        val requestStatisticsPieChartData = RequestStatisticsPieChartData()
        val userInfo = UserDataManager.get().userInfo
        userInfo?.let {
            requestStatisticsPieChartData.memberId = it.userId
            requestStatisticsPieChartData.startDay = startDay
            requestStatisticsPieChartData.endDay = endDay
            client.post(requestStatisticsPieChartData.jsonObject,response)
        }
    }

    /**
     * timeTag is passed through TagUtil.StringToTag before it is stored. Callers pass the string
     * form, and the body carries the converted value.
     */
    @JvmStatic
    fun requestDashLineData(startDay:String,endDay: String,timeTag: String,response: CommonResponse<RespondDashLineData>?){
        val client = HttpClient(STATISTICS_DASH_LINE_DATA)
        val requestStatisticsPieChartData = RequestStatisticsDashLineData()
        val userInfo = UserDataManager.get().userInfo
        userInfo?.let {
            requestStatisticsPieChartData.memberId = it.userId
            requestStatisticsPieChartData.startDay = startDay
            requestStatisticsPieChartData.endDay = endDay
            requestStatisticsPieChartData.timeTag = TagUtil.StringToTag(timeTag)
            client.post(requestStatisticsPieChartData.jsonObject,response)
        }
    }

    /**
     * deviceId and productCode may be null and are set on the body without checks. Inside let,
     * userId is read from userInfo rather than it, which is the same object.
     */
    @JvmStatic
    fun requestBloodGlucoseHomeData(
        deviceId: String?, productCode: String?,
        response: CommonResponse<RespondBloodGlucoseHomeData>?
    ) {
        val client = HttpClient(BLOOD_GLUCOSE_HOME)
        val requestBloodGlucoseHomeData = RequestBloodGlucoseHomeData()
        val userInfo = UserDataManager.get().userInfo
        userInfo?.let {
            requestBloodGlucoseHomeData.memberId = userInfo.userId
            requestBloodGlucoseHomeData.deviceId = deviceId
            requestBloodGlucoseHomeData.productCode = productCode
            client.post(requestBloodGlucoseHomeData.jsonObject, response)
        }
    }


    /**
     * Uses the same memberId-only body and early return as requestControlPlan; nothing else is
     * sent.
     */
    @JvmStatic
    fun requestTimeTag(response: CommonResponse<RespondTimeTagListData>?) {
        val client = HttpClient(BLOOD_GLUCOSE_TIME_TAG)
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                "memberId",
                UserDataManager.get().userInfo?.userId ?: return
            )
        } catch (e: Exception) {
        }
        client.post(jsonObject, response)
    }

    /**
     * Uses the same memberId-only body and early return as requestControlPlan. The diy plan list
     * is fetched for the current member only.
     */
    @JvmStatic
    fun requestDiyPlanList(response: CommonResponse<RespondDiyPlanData>?) {
        val client = HttpClient(BLOOD_GLUCOSE_CUSTOM_PLAN)
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                "memberId",
                UserDataManager.get().userInfo?.userId ?: return
            )
        } catch (e: Exception) {
        }
        client.post(jsonObject, response)
    }

    /**
     * plans and tag2hour go to the server together in one request. Nothing here checks that the
     * two lists agree in length or content.
     */
    @JvmStatic
    fun requestUpdateDiyPlan(plans: List<GoalsData>, tag2hour: List<TimesData>, response: DataNetResponse<JsonObjectData>) {
        val client = HttpClient(BLOOD_GLUCOSE_UPDATE_DIY_PLAN)
        val requestUpdateDiyPlanData = RequestUpdateDiyPlanData()
        val userInfo = UserDataManager.get().userInfo
        userInfo?.let {
            requestUpdateDiyPlanData.memberId = it.userId
            requestUpdateDiyPlanData.plans = plans
            requestUpdateDiyPlanData.tag2hour = tag2hour
            client.post(requestUpdateDiyPlanData.jsonObject,response)
        }
    }

    /**
     * planDay and timeTags are sent exactly as passed. Unlike requestDashLineData, the tags are
     * not run through TagUtil here.
     */
    @JvmStatic
    fun requestRandomPlanSave(planDay: String, timeTags: List<String>, response: DataNetResponse<JsonObjectData>) {
        val client = HttpClient(BLOOD_GLUCOSE_RANDOM_PLAN_SAVE)
        val randomPlanSaveData = RequestRandomPlanSaveData()
        val userInfo = UserDataManager.get().userInfo
        userInfo?.let {
            randomPlanSaveData.memberId = it.userId
            randomPlanSaveData.planDay = planDay
            randomPlanSaveData.timeTags = timeTags
            client.post(randomPlanSaveData.jsonObject,response)
        }
    }

    /**
     * page and limit are sent unchanged with no range check, so whether pages count from zero or
     * one is settled between caller and server.
     */
    @JvmStatic
    fun requestTableData(startDay: String,endDay: String,page:Int,limit:Int,response: CommonResponse<RespondTableData>?) {
        val client = HttpClient(BLOOD_GLUCOSE_TABLE)
        val requestTableData = RequestTableData()
        val userInfo = UserDataManager.get().userInfo
        userInfo?.let {
            requestTableData.memberId = it.userId
            requestTableData.startDay = startDay
            requestTableData.endDay = endDay
            requestTableData.page = page
            requestTableData.limit = limit
            client.post(requestTableData.jsonObject,response)
        }
    }

    @JvmStatic
    fun requestRandomPlanDelete(id: String, response: DataNetResponse<JsonObjectData>) {
        val client = HttpClient(BLOOD_GLUCOSE_RANDOM_PLAN_DELETE)
        val jsonObject = JSONObject()
        try {
            // The elvis return runs before id is added, so with no user neither field is put and
            // nothing is posted. A swallowed put failure still lets the post go out.
            jsonObject.put("memberId", UserDataManager.get().userInfo?.userId ?: return)
            jsonObject.put("id",id)
        } catch (e: Exception) {
        }
        client.post(jsonObject,response)
    }

    /**
     * timeTag is sent as passed, without the TagUtil.StringToTag conversion used in
     * requestDashLineData. The day string and the int type are also passed through unchanged.
     */
    @JvmStatic
    fun requestByTagData(timeTag: String,day:String,type:Int,response: CommonResponse<RespondByTagData>?){
        val client = HttpClient(BLOOD_GLUCOSE_DATA_BY_TAG)
        val requestByTagData = RequestByTagData()
        val userInfo = UserDataManager.get().userInfo
        userInfo?.let {
            requestByTagData.memberId = it.userId
            requestByTagData.timeTag = timeTag
            requestByTagData.day = day
            requestByTagData.type = type
            client.post(requestByTagData.jsonObject,response)
        }
    }
}
