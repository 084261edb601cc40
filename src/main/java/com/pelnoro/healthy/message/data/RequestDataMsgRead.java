/*
 * Request body that marks one message read, pairing its id with the current user's id from
 * UserDataManager.
 */
package com.pelnoro.healthy.message.data;

import com.elmetro.appframework.base.BaseJsonData;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.user.data.UserInfo;

public class RequestDataMsgRead extends BaseJsonData {
    public String messageId;
    public String userId;

    public RequestDataMsgRead(String messageId) {
        this.messageId = messageId;
        userId = ((UserInfo) UserDataManager.get().getUserInfoLiveData().getValue()).userId;
    }
}
