/*
 * Static helpers that build request bodies for the account endpoints and post them through a new
 * HttpClient, passing the caller's callback straight through. The three code requests share one
 * endpoint and differ only in the purpose set on RequestSmsCodeData. The SMS and one-key logins
 * share the login endpoint and differ only in the mode method called on LoginBySmsCodeData. Login
 * bodies get source model 1 when the clipboard constant equals a fixed marker string. A mobile
 * lookup is a two-step chain: a channel request runs first, and its outId is sent with the one-key
 * token.
 */
package com.pelnoro.healthy.login;

import android.util.Log;

import com.pelnoro.healthy.healthy.constant.Constant;
import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.login.data.ChannelGetData;
import com.pelnoro.healthy.login.data.LoginBySmsCodeData;
import com.pelnoro.healthy.login.data.MobileGetData;
import com.pelnoro.healthy.login.data.RequestMobileData;
import com.pelnoro.healthy.login.data.RequestSmsCodeData;
import com.pelnoro.healthy.login.data.WechatLoginData;
import com.pelnoro.healthy.user.data.UserInfo;
import com.pelnoro.healthy.wxapi.WXUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel {
    /**
     * Endpoint paths passed to HttpClient. REQUEST_SMS_CODE serves login, bind and voice codes
     * alike.
     */
    private static final String BIND_MOBILE = "/account/bindMobile";
    private static final String CHANNEL_GET = "/account/getChannel";
    private static final String LOGIN = "/account/login";
    private static final String LOGIN_BY_WECHAT = "/account/loginWx";
    private static final String MOBILE_GET = "/account/getMobile";
    private static final String REQUEST_SMS_CODE = "/account/validateCode";

    public static void requestSmsCode(String phoneNum, DataNetResponse<JsonObjectData> response) {
        HttpClient httpClient = new HttpClient(REQUEST_SMS_CODE, false);
        RequestSmsCodeData requestSmsCodeData = new RequestSmsCodeData();
        requestSmsCodeData.setMobile(phoneNum);
        // Marks the code as being for login. requestBindSmsCode and requestVoiceSmsCode differ
        // from this method only in this call.
        requestSmsCodeData.forLogin();
        httpClient.post(requestSmsCodeData.getJsonObject(), response);
    }

    public static void requestBindSmsCode(String phoneNum, DataNetResponse<JsonObjectData> response) {
        HttpClient httpClient = new HttpClient(REQUEST_SMS_CODE, false);
        RequestSmsCodeData requestSmsCodeData = new RequestSmsCodeData();
        requestSmsCodeData.setMobile(phoneNum);
        requestSmsCodeData.forBind();
        httpClient.post(requestSmsCodeData.getJsonObject(), response);
    }

    public static void loginBySmsCode(String user, String code, CommonResponse<UserInfo> response) {
        HttpClient httpClient = new HttpClient(LOGIN, false);
        LoginBySmsCodeData loginBySmsCodeData = new LoginBySmsCodeData();
        loginBySmsCodeData.setMobile(user);
        loginBySmsCodeData.setValidataCode(code);
        loginBySmsCodeData.loginBySmsCode();

        // If the comparison fails, for example by throwing on a null clipboard value, the error is
        // caught and only logged. The login is still posted, just without a source model.
        try {
            if (Constant.CLIPBOARD_CONTENT.equals("###***title=药联健康&channel=uniondrugbox***###")){//判断是不是从uniondrugbox导流的
                loginBySmsCodeData.setSourceModel(1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        httpClient.post(loginBySmsCodeData.getJsonObject(), response);
    }

    public static void login(String oneKeyToken, CommonResponse<UserInfo> response) {
        HttpClient httpClient = new HttpClient(LOGIN, false);
        LoginBySmsCodeData loginBySmsCodeData = new LoginBySmsCodeData();
        // The one-key token goes in the mobile field. Calling loginByOneKey instead of
        // loginBySmsCode selects the mode, and no code is set.
        loginBySmsCodeData.setMobile(oneKeyToken);
        loginBySmsCodeData.loginByOneKey();

        try {
            if (Constant.CLIPBOARD_CONTENT.equals("###***title=药联健康&channel=uniondrugbox***###")){//判断是不是从uniondrugbox导流的
                loginBySmsCodeData.setSourceModel(1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        httpClient.post(loginBySmsCodeData.getJsonObject(), response);
    }

    /**
     * 请求Channel
     *
     * @param response
     */
    public static void requestChannel(CommonResponse<ChannelGetData> response) {
        HttpClient httpClient = new HttpClient(CHANNEL_GET, false);
        // The channel request is posted with no body.
        httpClient.post(response);
    }

    /**
     * 请求手机号码
     *
     * @param oneKeyToken
     * @param response
     */
    public static void requestMobileGet(final String oneKeyToken, final CommonResponse<MobileGetData> response) {
        // Channel errors go straight to the caller's callback. On success, the mobile request is
        // sent from inside the channel callback, so the caller gets one response for the whole
        // chain.
        requestChannel(new CommonResponse<ChannelGetData>() {
            @Override
            public void errorResponse(int code, String msg) {
                response.errorResponse(code, msg);
            }

            @Override
            public void dataResponse(int code, ChannelGetData data) {
                Log.i("LoginMsg", "requestChannel return, code:" + code + ", outId:" + data.outId);

                HttpClient client = new HttpClient(MOBILE_GET, false);
                // The outId from the channel reply is paired with the token in the mobile lookup
                // body.
                RequestMobileData requestMobileData = new RequestMobileData(oneKeyToken, data.outId);
                Log.i("LoginMsg", "requestMobile, post body:" + requestMobileData.getJsonObject().toString());
                client.post(requestMobileData.getJsonObject(), response);
            }
        });
    }

    /**
     * 微信登陆
     *
     * @param userInfo
     * @param response
     */
    public static void loginByWechat(WXUserInfo userInfo, CommonResponse<UserInfo> response) {
        HttpClient httpClient = new HttpClient(LOGIN_BY_WECHAT, false);
        WechatLoginData wechatLoginData = new WechatLoginData(userInfo);
        try {
            // Uses the same source-model tagging as the other logins, and a failure here is
            // likewise only logged.
            if (Constant.CLIPBOARD_CONTENT.equals("###***title=药联健康&channel=uniondrugbox***###")){//判断是不是从uniondrugbox导流的
                wechatLoginData.setSourceModel(1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        httpClient.post(wechatLoginData.getJsonObject(), response);
    }

    public static void bindUserMobile(String userId, String mobileNum, String smsCode, CommonResponse<UserInfo> response) {
        HttpClient httpClient = new HttpClient(BIND_MOBILE, false);

        // The body is built by hand rather than from a data class. A JSONException is only logged,
        // and the partly filled body is still posted.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("mobile", mobileNum);
            jsonObject.put("validateCode", smsCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpClient.post(jsonObject, response);
    }

    /**
     * 请求语音短信验证码
     *
     * @param phoneNum
     * @param response
     */
    public static void requestVoiceSmsCode(String phoneNum, DataNetResponse<JsonObjectData> response) {
        HttpClient httpClient = new HttpClient(REQUEST_SMS_CODE, false);
        RequestSmsCodeData requestSmsCodeData = new RequestSmsCodeData();
        requestSmsCodeData.setMobile(phoneNum);
        requestSmsCodeData.forVoice();
        httpClient.post(requestSmsCodeData.getJsonObject(), response);
    }
}
