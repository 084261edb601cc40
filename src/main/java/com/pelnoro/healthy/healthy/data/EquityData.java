/*
 * Bundles equity display values supplied directly by the caller rather than parsed from JSON, so
 * every field is set in the constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;

public class EquityData extends BaseJsonData {
    public String equityTotalFee;
    public String equityUrl;
    public String equityName;
    public String equityUseUrl;//	权益使用链接
    public String equityStateExtra;//	状态
    public String equityType;//	权益类型 0 小禧 1 HACI
    public String equityNo;//	权益卡号

    /**
     * Parameter order differs from field order: equityNo comes before equityType, so callers must
     * pass them in that sequence.
     */
    public EquityData(String equityTotalFee,String equityUrl,String equityName,String equityUseUrl,String equityStateExtra,String equityNo,String equityType){
        this.equityTotalFee = equityTotalFee;
        this.equityUrl = equityUrl;
        this.equityName = equityName;
        this.equityUseUrl = equityUseUrl;
        this.equityStateExtra = equityStateExtra;
        this.equityType = equityType;
        this.equityNo = equityNo;
    }


}
