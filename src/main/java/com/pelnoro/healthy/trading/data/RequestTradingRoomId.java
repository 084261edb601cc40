/*
 * Bundles a card number and type with the current user's id.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;
import com.pelnoro.healthy.user.UserDataManager;

public class RequestTradingRoomId extends BaseJsonData {
    String userId;
    String cardNo;
    String type;

    public RequestTradingRoomId(String cardNo, String type) {
        // The user id is read once, at construction, so it will not follow later user changes; a
        // null from getUserInfo() throws NullPointerException here.
        userId = UserDataManager.get().getUserInfo().userId;
        this.cardNo = cardNo;
        this.type = type;
    }
}
