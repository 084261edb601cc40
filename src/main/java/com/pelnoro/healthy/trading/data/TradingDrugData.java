/*
 * One drug or goods line built from a JSONObject, with most values as strings. After the base
 * constructor runs, the constructor parses the commonFullPinyin text into a TradingDrugCommonData,
 * and getDrugId picks one id from three alternative id fields.
 */
package com.pelnoro.healthy.trading.data;

import android.text.TextUtils;

import com.elmetro.appframework.base.BaseJsonData;

import org.json.JSONException;
import org.json.JSONObject;

public class TradingDrugData extends BaseJsonData {
    public String pointMsg;


    public String isRx;  //是否处方药

 public String isSuper;  //是否超级处方

    public String activityType;
    public String unitPrice;  //单价
    public String commonName; //药品名
    public String count;    //数量
    public String form;   //剂型
    public String pack; //单位
    public String tradeCode; //内部id
    public String drugImgUrl;    //商品图片
    public String memberPrice;
    public String isDrug;

    public String approvalNumber;   //批准文号
    public String manufacturer;     //厂家



    String commonFullPinyin;
    TradingDrugCommonData commonFullPinyinData;

    /**
     * isRule is a String here but a boolean in TradingDrugCommonData, so the two cannot be
     * compared directly.
     */
    public String isRule;

    /**
     * 另一套商品位参数
     */
    public String id;
    public String internalId;
    public String money;
    public String partnerPackageId;    // 商品id

    public TradingDrugData(JSONObject json) {
        super(json);

        // commonFullPinyin carries a nested JSON object as text
        if (!TextUtils.isEmpty(commonFullPinyin)){
            // Nothing else here assigns commonFullPinyin, so parsing happens only if the base
            // constructor set it. A malformed string only prints a stack trace, leaving
            // commonFullPinyinData null.
            try {
                commonFullPinyinData = new TradingDrugCommonData(new JSONObject(commonFullPinyin));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first non-empty id in the order tradeCode, internalId, partnerPackageId, or null
     * if all three are empty or null. For example, tradeCode "" and internalId "A1" gives "A1".
     * The id field is never consulted.
     */
    public String getDrugId(){
        if (!TextUtils.isEmpty(tradeCode))
            return tradeCode;

        if (!TextUtils.isEmpty(internalId))
            return internalId;

        if (!TextUtils.isEmpty(partnerPackageId))
            return partnerPackageId;
            return null;
    }
}
