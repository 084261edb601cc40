package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

/**
 * Body of the coupon check (/v/equity/checkCoupon), filled through the setters.
 */
public class RequestCheckCoupon extends BaseJsonData {
    public String cardId;//卡券id
    public String userId;//用户id

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
