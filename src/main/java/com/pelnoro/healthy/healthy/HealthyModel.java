/*
 * Static entry points for the health center's server calls. Each method builds an HttpClient on
 * one fixed path and posts a JSON body, handing the caller's callback to the client for the reply.
 * A body is either RequestDataUserInfo or a request object filled from the arguments plus the
 * signed-in user's id from UserDataManager; the image upload instead sends a file through
 * postJpeg. Methods that read the user return early, without posting or calling back, when no user
 * info is held.
 */
package com.pelnoro.healthy.healthy;

import com.pelnoro.healthy.healthy.data.HealthyHomeData;
import com.pelnoro.healthy.healthy.data.NewGiftDialogData;
import com.pelnoro.healthy.healthy.data.RequestCheckCoupon;
import com.pelnoro.healthy.healthy.data.RequestGetNewCardData;
import com.pelnoro.healthy.healthy.data.RequestGetTimeCardData;
import com.pelnoro.healthy.healthy.data.RespondFileUploadData;
import com.pelnoro.healthy.healthy.data.RespondFirstEquityData;
import com.pelnoro.healthy.healthy.data.RespondGetAllWelcomeGift;
import com.pelnoro.healthy.healthy.data.RespondNameAuthenticationData;
import com.pelnoro.healthy.healthy.data.SignInRespondData;
import com.pelnoro.healthy.healthy.data.SyncPlanListData;
import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.requestData.RequestDataUserInfo;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.trading.data.RequestQrCodeData;
import com.pelnoro.healthy.trading.data.RespondQrCodeData;
import com.pelnoro.healthy.trading.data.RespondRefreshQrCodeData;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.user.data.UserInfo;

import java.io.File;

public class HealthyModel {

  /**
   * Server paths given to HttpClient, one for each request method below.
   */
  static final String HOME_DATA = "/healthCenter/newHome";
  static final String SYNC_PLAN = "/boxPlan/syncPlan";
  static final String NEW_GIFT = "/activity/newGift";
  static final String GET_WELCOME_GIFT = "/activity/getAllGiftCard";
  static final String GET_NEW_GIFT = "/activity/getGiftCard";
  static final String GET_TIME_GIFT = "/activity/getTimeCard";
  //签到
  static final String SIGN_IN = "/healthCenter/signIn";
  //获取核销码
  static final String GET_QR_CODE = "/v/equity/code";
  static final String GET_REFRESH_QR_CODE = "/v/equity/refreshCode";
  //实名认证信息查询
  static final String GET_NAME_AUTHENTICATION = "/common/checkAuthName";
  //上传照片
  static final String UPLOAD_IMAGE = "/common/upload";
  //优惠券查询
  static final String CHECK_COUPON = "/v/equity/checkCoupon";
  //免费领取药品红包
  static final String GET_EQUITY = "/v/equity/getFirstEquity";

  /**
   * healthy 首页请求
   */
  public static void requestHomeData(CommonResponse<HealthyHomeData> callback) {
    HttpClient client = new HttpClient(HOME_DATA);
    // The body comes entirely from RequestDataUserInfo; the caller supplies only the callback.
    client.post(new RequestDataUserInfo().getJsonObject(), callback);
  }
  /**
   * 药品计划同步
   */
  public static void requestSyncPlan(CommonResponse<SyncPlanListData> callback) {
    HttpClient client = new HttpClient(SYNC_PLAN);
    // Same RequestDataUserInfo body as requestHomeData; only the path and the response type
    // differ.
    client.post(new RequestDataUserInfo().getJsonObject(), callback);
  }
  /**
   * 获取新人礼
   */
  public static void requestNewGift(CommonResponse<NewGiftDialogData> callback) {
    HttpClient client = new HttpClient(NEW_GIFT);
    // Same body as requestHomeData, posted to the new-gift path.
    client.post(new RequestDataUserInfo().getJsonObject(), callback);
  }
  /**
   * 获取新人礼一次性到账
   */
  public static void requestGeAllNewGift(CommonResponse<RespondGetAllWelcomeGift> callback) {
    HttpClient client = new HttpClient(GET_WELCOME_GIFT);
    // Same body as requestHomeData, posted to the path that claims every welcome gift card.
    client.post(new RequestDataUserInfo().getJsonObject(), callback);
  }

  /**
   * 领取新人礼
   */
  public static void requestGetNewGift(String planId, DataNetResponse<JsonObjectData> callback) {
    HttpClient client = new HttpClient(GET_NEW_GIFT);
    RequestGetNewCardData requestData = new RequestGetNewCardData();
    UserInfo user = UserDataManager.get().getUserInfo();
    // With no user info nothing is posted and the callback is never called, so a caller waiting on
    // it gets no reply.
    if (user == null) {
      return;
    }
    // The user's id is read at call time, so the request carries whoever is signed in at that
    // moment.
    requestData.setUserId(user.userId);
    requestData.setPlanId(planId);

    client.post(requestData.getJsonObject(), callback);
  }

  /**
   * 领取计时优惠券
   */
  public static void requestGetTimeGift(int id, String planId, DataNetResponse<JsonObjectData> callback) {
    HttpClient client = new HttpClient(GET_TIME_GIFT);
    RequestGetTimeCardData requestData = new RequestGetTimeCardData();
    UserInfo user = UserDataManager.get().getUserInfo();
    if (user == null) {
      return;
    }
    requestData.setUserId(user.userId);
    // id is sent as the request's id field; GetTimeGiftViewModel passes its type argument here.
    requestData.setId(id);
    requestData.setPlanId(planId);

    client.post(requestData.getJsonObject(), callback);
  }

  /**
   * 签到
   */
  public static void requestSignIn(CommonResponse<SignInRespondData> callback) {
    HttpClient client = new HttpClient(SIGN_IN);
    // Same RequestDataUserInfo body as requestHomeData, posted to the sign-in path.
    client.post(new RequestDataUserInfo().getJsonObject(), callback);
  }

  /**
   * 获取核销码
   */
  public static void requestQrCode(String type, String cardNo, CommonResponse<RespondQrCodeData> callback) {
    // type and cardNo are set before the user check, but nothing is sent if no user info is held.
    HttpClient client = new HttpClient(GET_QR_CODE);
    RequestQrCodeData requestData = new RequestQrCodeData();
    requestData.setType(type);
    requestData.setCardNo(cardNo);
    UserInfo user = UserDataManager.get().getUserInfo();
    if (user == null) {
      return;
    }
    requestData.setUserId(user.userId);
    client.post(requestData.getJsonObject(), callback);
  }

  /**
   * 刷新核销码
   */
  public static void requestRefreshQrCode(String type, String cardNo, CommonResponse<RespondRefreshQrCodeData> callback) {
    // Same body and the same early return as requestQrCode, posted to the refresh path instead.
    HttpClient client = new HttpClient(GET_REFRESH_QR_CODE);
    RequestQrCodeData requestData = new RequestQrCodeData();
    requestData.setType(type);
    requestData.setCardNo(cardNo);
    UserInfo user = UserDataManager.get().getUserInfo();
    if (user == null) {
      return;
    }
    requestData.setUserId(user.userId);
    client.post(requestData.getJsonObject(), callback);
  }

  /**
   * 实名认证信息查询
   */
  public static void requestNameAuthentication(CommonResponse<RespondNameAuthenticationData> callback) {
    HttpClient client = new HttpClient(GET_NAME_AUTHENTICATION);

    // The query carries only what RequestDataUserInfo builds; no extra fields are added.
    client.post(new RequestDataUserInfo().getJsonObject(), callback);
  }

  /**
   * 上传照片
   */
  public static void uploadImage(File file, CommonResponse<RespondFileUploadData> callback) {
    // The file alone is sent through postJpeg, with no user id and no early return.
    new HttpClient(UPLOAD_IMAGE).postJpeg(file, callback);
  }

  /**
   * 优惠券查询
   */
  public static void requestCheckCoupon(String couponId, CommonResponse<JsonObjectData> callback) {
    // couponId is stored as the request's card id; like the other user-bound calls, it sends
    // nothing when no user info is held.
    HttpClient client = new HttpClient(CHECK_COUPON);
    RequestCheckCoupon requestData = new RequestCheckCoupon();
    requestData.setCardId(couponId);
    UserInfo user = UserDataManager.get().getUserInfo();
    if (user == null) {
      return;
    }
    requestData.setUserId(user.userId);
    client.post(requestData.getJsonObject(), callback);
  }

  /**
   * 免费领取药品红包
   */
  public static void requestFirstEquity(CommonResponse<RespondFirstEquityData> callback) {
    // Like requestHomeData; only the path and the response type differ.
    HttpClient client = new HttpClient(GET_EQUITY);
    client.post(new RequestDataUserInfo().getJsonObject(), callback);
  }
}
