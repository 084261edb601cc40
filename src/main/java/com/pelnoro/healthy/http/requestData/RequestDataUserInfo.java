/*
 * Builds a request payload prefilled with the current user's id and mobile number, read once from
 * the user data manager at construction.
 */
package com.pelnoro.healthy.http.requestData;

import com.elmetro.appframework.base.BaseJsonData;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.user.data.UserInfo;

public class RequestDataUserInfo extends BaseJsonData {
    public String userId;
    public String mobile;
    public RequestDataUserInfo(){
        UserInfo info = UserDataManager.get().getUserInfo();
        // With no stored user info, both fields stay null.
        if(info != null){
            userId = info.userId;
            mobile = info.mobile;
        }
    }
}
