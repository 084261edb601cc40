/*
 * Builds and posts the two account requests the user session relies on. One fetches user-center
 * info with a RequestDataUserInfo body; the other fetches a nearby store list keyed on the current
 * location and the user id. Both pass the caller's CommonResponse to HttpClient.post.
 */
package com.pelnoro.healthy.user;

import com.pelnoro.healthy.LocationManager;
import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.requestData.RequestDataUserInfo;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.user.data.StoreListData;
import com.pelnoro.healthy.user.data.UserCenterData;

import org.json.JSONObject;

public class UserModel {

    private final static String USER_CENTER = "/account/newUserInfo";
    private final static String STORE_LIST = "/account/storeList";

    public static void requestUserCenterData(CommonResponse<UserCenterData> response){
        HttpClient httpClient = new HttpClient(USER_CENTER) ;
        JSONObject params = new RequestDataUserInfo().getJsonObject() ;
        httpClient.post(params, response);
    }

    public static void requestStoreList(CommonResponse<StoreListData> response) {
        HttpClient httpClient = new HttpClient(STORE_LIST) ;
        LocationManager manager = LocationManager.get();
        // With no location fix, where both coordinates are zero, it returns without posting, so
        // the response callback never runs.
        if(manager.getLongitude() == 0 && manager.getLatitude() == 0){
            return;
        }
        // For example, longitude 120.1 and latitude 30.2 give "autonavi:120.1,30.2".
        String location="autonavi:"+manager.getLongitude()+","+manager.getLatitude();
        JSONObject params = new JSONObject() ;
        try {
            params.put("location",location);
            params.put("userId", UserDataManager.get().getUserInfo().userId);
            // Asks for the first page with a limit of five stores, with every paging value sent as
            // a string.
            params.put("page", "1");
            params.put("more", "1");
            params.put("limit", "5");
        } catch (Exception e){

        }
        httpClient.post(params, response);
    }

}
