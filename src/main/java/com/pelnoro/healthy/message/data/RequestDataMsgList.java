/*
 * Request body for one page of a category's messages for the current user.
 */
package com.pelnoro.healthy.message.data;

import com.elmetro.appframework.base.BaseJsonData;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.user.data.UserInfo;

public class RequestDataMsgList extends BaseJsonData {

    public String categoryId;
    public String pageNo;
    public String pageSize;
    public String userId;

    public RequestDataMsgList(int offset, String categoryId) {
        this.categoryId = categoryId;
        // Pages hold ten items and start at 1: offset 0 gives page 1, offset 20 gives page 3.
        pageNo = Integer.toString(offset / 10 + 1);
        pageSize = "10";
        // Needs a user info value; if it is null this throws.
        userId = ((UserInfo) UserDataManager.get().getUserInfoLiveData().getValue()).userId;
    }
}
