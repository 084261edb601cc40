/*
 * Request body for an order's details: the caller fills in the user id and order number through
 * the two setters.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

/**
 * 订单详情请求数据
 */
public class RequestOrderDetailData extends BaseJsonData {
    String userId;
    /**
     * 订单号
     */
    String orderNo;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
