/*
 * Static request helpers that each post a JSON body to one fixed backend path through a new
 * HttpClient. Each passes the caller's CommonResponse through to receive the parsed result. The
 * adviser and applet-list calls send the body built by RequestDataUserInfo. The other three build
 * a JSONObject by hand from a channel name, the logged-in user's id and the push SDK registration
 * ids. None of these methods keeps state between calls.
 */
package com.pelnoro.healthy.home;

import cn.jpush.android.api.JPushInterface;

import com.umeng.message.PushAgent;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.home.data.RespondAdviserData;
import com.pelnoro.healthy.home.data.RespondAppletData;
import com.pelnoro.healthy.home.data.RespondChannelUrlData;
import com.pelnoro.healthy.home.data.RespondJumpToDeviceData;
import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.requestData.RequestDataUserInfo;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.user.UserDataManager;

import org.json.JSONObject;

public class MainModel {
    private static final String ADVISER_INFO = "/common/getAdviser";
    private static final String JUMP_TO_CHANNEL = "/iot/channel";
    private static final String JUMP_TO_DEVICE_PAGE = "/iot/getBindByChannel";
    private static final String UPDATE_REGISTRATION = "/account/updateRegistration";
    private static final String APPLET_LIST = "/common/appletList";

    public static void requestAdviserInfo(CommonResponse<RespondAdviserData> response) {
        new HttpClient(ADVISER_INFO).post(new RequestDataUserInfo().getJsonObject(), response);
    }

    public static void requestAppletList(CommonResponse<RespondAppletData> response) {
        new HttpClient(APPLET_LIST).post(new RequestDataUserInfo().getJsonObject(), response);
    }

    /**
     * Reads the JPush registration id and the Umeng device token from the application context at
     * call time and sends them with the user id.
     */
    public static void updateRegistration(CommonResponse<JsonObjectData> response) {
        HttpClient client = new HttpClient(UPDATE_REGISTRATION);
        JSONObject jb = new JSONObject();
        // If any put throws, the catch only prints the trace. The request is still posted with
        // whatever fields were added before the failure.
        try {
            jb.put("userId", UserDataManager.get().getUserInfo().userId);
            jb.put("registrationId", JPushInterface.getRegistrationID(HealthyApplication.get()));
            jb.put("deviceToken", PushAgent.getInstance(HealthyApplication.get()).getRegistrationId());
            jb.put("deviceType", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(jb, response);
    }

    public static void requestJumpChannelUrl(String channel, CommonResponse<RespondChannelUrlData> response) {
        HttpClient client = new HttpClient(JUMP_TO_CHANNEL);
        JSONObject jb = new JSONObject();
        try {
            jb.put("channel", channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(jb, response);
    }

    /**
     * memberId carries the same user id that updateRegistration sends as userId.
     */
    public static void requestJumpDevicePage(String channel, CommonResponse<RespondJumpToDeviceData> response) {
        HttpClient client = new HttpClient(JUMP_TO_DEVICE_PAGE);
        JSONObject jb = new JSONObject();
        try {
            jb.put("channel", channel);
            jb.put("memberId", UserDataManager.get().getUserInfo().userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(jb, response);
    }
}
