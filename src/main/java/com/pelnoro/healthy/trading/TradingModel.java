/*
 * Static HTTP request builders for trading. Each method creates an HttpClient for one endpoint
 * path, builds a JSON body and posts it, passing the caller's callback through unchanged. Several
 * bodies add the logged-in user's id from UserDataManager, so those calls need user info to be
 * loaded. No method keeps state, and results arrive only through the callbacks.
 */
package com.pelnoro.healthy.trading;

import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.trading.data.RequestOrderDetailData;
import com.pelnoro.healthy.trading.data.RequestTradingRoomId;
import com.pelnoro.healthy.trading.data.RespondAdviserInfoData;
import com.pelnoro.healthy.trading.data.RespondOrderDetailData;
import com.pelnoro.healthy.trading.data.RespondPayData;
import com.pelnoro.healthy.trading.data.RespondRecommendGoodsData;
import com.pelnoro.healthy.trading.data.TradingRoomData;
import com.pelnoro.healthy.user.UserDataManager;

import org.json.JSONObject;

public class TradingModel {
    private static final String GET_TRADING_IN_STORE_ROOM_ID = "/v/equity/uuid";
    /**
     * userId is passed to RequestTradingRoomId before username. connectToUserRoom passes its type
     * as username and its cardNo as userId.
     */
    public static void requestTradingInStoreRoomId(String username, String userId,final CommonResponse<TradingRoomData> responseCb){
        HttpClient httpClient = new HttpClient(GET_TRADING_IN_STORE_ROOM_ID);
        httpClient.post(new RequestTradingRoomId(userId, username).getJsonObject(),responseCb);
    }

    private static final String CREATE_TRADING_IN_STORE_ROOM = "";
    public static void reqeustCreateTradingInStoreRoom(String roomId, DataNetResponse<JsonObjectData> responseCb){
        // The room id and the user's web token are formatted into the URL, and the request is sent
        // as a GET with no body.
        String user_token = UserDataManager.get().getUserInfo().webToken;
        String url = String.format(CREATE_TRADING_IN_STORE_ROOM, roomId, user_token);
        HttpClient httpClient = new HttpClient(url);
        httpClient.get(responseCb);
    }

    private static final String GET_GOODS_RECOMMEND = "/common/getGoods";
    public static void requestRecommendGoods(String positionId, String orderNo, final CommonResponse<RespondRecommendGoodsData> responseCb){
        HttpClient httpClient =new HttpClient(GET_GOODS_RECOMMEND);
        JSONObject jsonObject = new JSONObject();
        // A failed put is only printed; the request is still posted with whichever fields were
        // added.
        try {
            jsonObject.put("userId", UserDataManager.get().getUserInfo().userId);
            jsonObject.put("position", positionId);
            jsonObject.put("orderNo", orderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpClient.post(jsonObject,responseCb);
    }

    private static final String GET_PAY_INFO = "/v/equity/pay";
    /**
     * Both pay methods go through requestPayInfo and differ only in the payMode string they send.
     */
    public static void requestPayInfoByAlipay(String orderNo, CommonResponse<RespondPayData> responseCb){
        requestPayInfo(orderNo, "CSALIPAY", responseCb);
    }
    public static void requestPayInfoByWechat(String orderNo, CommonResponse<RespondPayData> responseCb){
        requestPayInfo(orderNo, "CSWXPAY", responseCb);
    }
    private static void requestPayInfo(String orderNo,String payMode, final CommonResponse<RespondPayData> responseCb){
        HttpClient httpClient = new HttpClient(GET_PAY_INFO);
        JSONObject jsonObject = new JSONObject();
        try {
            // Body holds only the order number and pay mode, with no user id.
            jsonObject.put("orderNo", orderNo);
            jsonObject.put("payMode", payMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpClient.post(jsonObject, responseCb);
    }

    private static final String GET_ORDER_DETAIL = "/v/equity/orderDetail";
    public static void requestOrderDetail(String orderNo, final CommonResponse<RespondOrderDetailData> responseCb){
        HttpClient httpClient = new HttpClient(GET_ORDER_DETAIL);
        RequestOrderDetailData requestOrderDetailData = new RequestOrderDetailData();
        // The body is built by RequestOrderDetailData from the current user's id and the order
        // number.
        requestOrderDetailData.setUserId(UserDataManager.get().getUserInfo().userId);
        requestOrderDetailData.setOrderNo(orderNo);
        httpClient.post(requestOrderDetailData.getJsonObject(), responseCb);
    }

    private static final String GET_IMG_URL_BY_TRADE_CODE = "/common/getImageByCode";
    public static void requestImgByTradeCode(String tradeCode,final DataNetResponse<JsonObjectData> responseCb){
        HttpClient httpClient = new HttpClient(GET_IMG_URL_BY_TRADE_CODE);
        JSONObject jsonObject = new JSONObject();
        try {
            // The drug id given by TradingInStoreViewModel arrives here as tradeCode.
            jsonObject.put("tradeCode", tradeCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpClient.post(jsonObject,responseCb);
    }

    private static final String GET_PAY_RESULT = "/v/equity/orderStatus";
    public static void requestPayResult(String waterNo, final DataNetResponse<JsonObjectData> responseCb){
        HttpClient httpClient = new HttpClient(GET_PAY_RESULT);
        JSONObject jsonObject = new JSONObject();
        try {
            // The water number is sent under the key orderNo.
            jsonObject.put("orderNo", waterNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpClient.post(jsonObject,responseCb);
    }


    private static final String GET_ADVISER_INFO = "/common/getAdviserInfo";
    /**
     * Sends the current user's id with the order number to the adviser info endpoint.
     */
    public static void requestAdviserInfo(String orderNo, final CommonResponse<RespondAdviserInfoData> responseCb){
        HttpClient httpClient = new HttpClient(GET_ADVISER_INFO);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", UserDataManager.get().getUserInfo().userId);
            jsonObject.put("orderNo", orderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpClient.post(jsonObject,responseCb);
    }

    private static final String BIND_ADVISER = "/common/bindAdviser";
    /**
     * Sends the current user's id with the adviser id to bind that adviser.
     */
    public static void requestBindAdviser(String adviserId,final DataNetResponse<JsonObjectData> responseCb){
        HttpClient httpClient = new HttpClient(BIND_ADVISER);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", UserDataManager.get().getUserInfo().userId);
            jsonObject.put("adviserId", adviserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpClient.post(jsonObject,responseCb);
    }


}
