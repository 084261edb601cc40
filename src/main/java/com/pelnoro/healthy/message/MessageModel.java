/*
 * Each method makes an HttpClient for one fixed path and posts a JSON body to it, with the
 * caller's response object receiving the result. The unread-count and category requests post the
 * bare RequestDataUserInfo body. The list path is reached two ways, through RequestDataMsgList by
 * row offset or through a RequestDataUserInfo body with explicit paging fields added. Nothing is
 * stored between calls, so every request is independent.
 */
package com.pelnoro.healthy.message;

import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.requestData.RequestDataUserInfo;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.message.data.MessageListData;
import com.pelnoro.healthy.message.data.MsgCategoryListData;
import com.pelnoro.healthy.message.data.RequestDataMsgList;
import com.pelnoro.healthy.message.data.RequestDataMsgRead;
import com.pelnoro.healthy.message.data.UnreadMsgNumData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request helpers for the message endpoints (the paths MessageMainModel lists).
 */
public class MessageModel {

    //未读消息数
    private static final String UNREAD_MSG_NUM = "/account/uread";
    //消息分类列表
    private static final String MSG_CATEGORY_LIST = "/account/categoryList";
    //消息列表
    private static final String MSG_LIST = "/account/pushMessageList";
    //已读消息
    private static final String MSG_SET_TO_READ = "/account/pushMessageRead";

    public static void requestUnreadMsgNum(CommonResponse<UnreadMsgNumData> response) {
        // Posts only the user-info fields, and the response type decides how the reply is parsed.
        HttpClient httpClient = new HttpClient(UNREAD_MSG_NUM);
        httpClient.post(new RequestDataUserInfo().getJsonObject(), response);
    }

    public static void requestMsgCategoryList(CommonResponse<MsgCategoryListData> response) {
        HttpClient httpClient = new HttpClient(MSG_CATEGORY_LIST);
        httpClient.post(new RequestDataUserInfo().getJsonObject(), response);
    }

    /**
     * Pages of 10 counted from a row offset: offset 0 asks page 1, offset 10 page 2.
     */
    public static void requestMsgList(int offset, String categoryId, CommonResponse<MessageListData> response) {
        HttpClient httpClient = new HttpClient(MSG_LIST);
        // The body comes entirely from RequestDataMsgList, built from the offset and category.
        httpClient.post(new RequestDataMsgList(offset, categoryId).getJsonObject(), response);
    }

    /**
     * Asks page pageNo (from 1) holding num messages of the category.
     */
    public static void requestMessageList(String categoryId, int pageNo, int num, CommonResponse<MessageListData> response) {
        HttpClient httpClient = new HttpClient(MSG_LIST);
        // Starts from the same user-info body the other requests use and adds the category and
        // paging fields.
        JSONObject params = new RequestDataUserInfo().getJsonObject();
        try {
            params.put("categoryId", categoryId);
            // Page number and size are sent as strings, not JSON numbers.
            params.put("pageNo", Integer.toString(pageNo));
            params.put("pageSize", Integer.toString(num));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpClient.post(params, response);
    }

    public static void setMsgRead(String messageId, DataNetResponse<JsonObjectData> response) {
        HttpClient httpClient = new HttpClient(MSG_SET_TO_READ);
        // Marks one message as read by its id. The reply goes to a DataNetResponse rather than a
        // CommonResponse.
        httpClient.post(new RequestDataMsgRead(messageId).getJsonObject(), response);
    }
}
