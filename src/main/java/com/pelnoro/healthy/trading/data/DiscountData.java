/*
 * Holds one discount row, with a name, an amount kept as text and a boolean flag; the constructor
 * takes all three and does no parsing.
 */
package com.pelnoro.healthy.trading.data;

import com.elmetro.appframework.base.BaseJsonData;

public class DiscountData extends BaseJsonData {
    public String discountName;
    public String discountAmount;
    public boolean isDiscount;

    public DiscountData(boolean isDiscount, String name, String amount){
        this.isDiscount = isDiscount;
        discountName = name;
        discountAmount = amount;
    }
}
