/*
 * Tagged returnEquity, with every string preset to empty rather than null, so unset fields appear
 * as empty text; SendEquityData wraps one as its data.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

public class SendToDrugShopEquityData extends BaseJsonData {
    /**
     * 返回页面权益相关信息
     */

    public String type = "returnEquity";
    /**
     * 权益id
     */
    public String equityId = "";
    /**
     * memberId =>userId
     */
    public String memberId = "";
    /**
     * cardNo =>cardId
     */
    public String cardId = "";

    /**
     * balanceValue and cardType have no setters, so callers assign these public fields directly.
     */
    public String balanceValue = "";

    public String cardType = "";

    public String getEquityId() {
        return equityId;
    }

    public void setEquityId(String equityId) {
        this.equityId = equityId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
