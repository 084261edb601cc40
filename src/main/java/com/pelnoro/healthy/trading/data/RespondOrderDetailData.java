/*
 * Order summary built from a JSONObject: order number, store, several money totals as strings, an
 * int goods count, and lists of coupons, credits, vouchers and TradingDrugData items.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

public class RespondOrderDetailData extends BaseJsonData {
    public String orderNo;
    public String storeName;

    /**
     * 商品总额
     */
    public String directAmount;

    /**
     * 实付
     */
    public String amount;

    /**
     * 优惠总额
     */

    public String totalAmount;

    /**
     * 药品数量
     */
    public int goodsTotal;


    /**
     * No code here assigns the four lists, so callers should check them for null before iterating.
     */
    public List<RespondCouponInfoData> coupon;
    public List<RespondCreditInfoData> credit;
    public List<RespondVoucherData> voucher;
    public List<TradingDrugData> items;


    public RespondOrderDetailData(JSONObject json) {
        super(json);
    }
}
