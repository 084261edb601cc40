/*
 * Mutable holder of type, cardNo and userId with plain getters and setters. It has no JSON
 * constructor, so callers fill it field by field, through the setters or the public fields, which
 * the setters merely mirror.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

public class RequestQrCodeData extends BaseJsonData {

    public String type;
    public String cardNo;
    public String userId;

    public void setType(String type) {
        this.type = type;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getUserId() {
        return userId;
    }
}
