package com.pelnoro.healthy.equityList

import com.pelnoro.healthy.equityList.data.NewMsgNumData
import com.pelnoro.healthy.http.HttpClient
import com.pelnoro.healthy.http.requestData.RequestDataUserInfo
import com.pelnoro.healthy.http.response.CommonResponse

object MyEquityListModel {
    private const val NEW_MSG_NUM = "/v/equity/unreadAmount"

    fun requestNewMsgNum(response: CommonResponse<NewMsgNumData?>){
        val reqData = RequestDataUserInfo()
        HttpClient(NEW_MSG_NUM).post(reqData.jsonObject,response)
    }
}
