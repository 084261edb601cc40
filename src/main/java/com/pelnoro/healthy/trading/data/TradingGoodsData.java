/*
 * Goods for a trade, built from a JSONObject: totals, ids and names as strings, plus a list of
 * TradingDrugData items. After the base constructor runs, a non-empty entrance string is parsed
 * into a TradingEntranceData.
 */
package com.pelnoro.healthy.trading.data;

import android.text.TextUtils;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TradingGoodsData extends BaseJsonData {

    public String totalMoney;
    public String discountMoney;
    public String assistantId;
    public String assistantName;
    public String memberId;
    public String accountId;
    public String partnerShopId;
    public String partnerStoreName;
    String entrance;



    public List<TradingDrugData> item;

    TradingEntranceData entranceData;


    public TradingGoodsData(JSONObject json) {
        super(json);


        if (!TextUtils.isEmpty(entrance)){
            // Bad JSON only prints a stack trace and leaves entranceData null; an empty or null
            // entrance skips parsing altogether.
            try {
                entranceData = new TradingEntranceData(new JSONObject(entrance));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
