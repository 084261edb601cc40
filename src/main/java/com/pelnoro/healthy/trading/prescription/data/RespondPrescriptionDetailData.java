package com.pelnoro.healthy.trading.prescription.data;

import com.elmetro.appframework.base.BaseJsonData;

import java.util.List;

import org.json.JSONObject;

/**
 * int fields that are never assigned stay 0. That 0 matches the first listed state of status,
 * useState, timeState and barCodeStatus.
 */
public class RespondPrescriptionDetailData extends BaseJsonData {

    public String applyNo;//在线诊疗申请序号

    public String diseaseName;//病种名称

    public String diseaseDesc;//病种描述

    public String roomId;//IM房间ID

    public String rxId;//处方申请唯一编号

    public String waterNo;//水印身份证号

    public String memberName;//会员姓名

    public String memberIdCard;//会员身份证号

    public int isO2o;//是否支持在线就诊

    public int status;//审核进度 默认 0显示待审核状态； 1开具处方，2终止问诊，3处方驳回，4处方医药不符

    public String failedReason;//处方开具失败原因

    public String qrCodeUrl;//二维码地址

    public List<PrescriptionDrugData> prescriptionDrug;//处方中的药品清单

    public int useState;//使用状态 0可用 1已使用 2已过期

    public int timeState;//时间状态 0未生效 1即将过期 2已过期  3无期限 4复购双12处方

    public int barCodeStatus;//处方二维码状态 0二维码可用 1扫码中心生成缓存，当前处方开方不可用 2二维码与数据库不一致

    /**
     * This class assigns no fields itself. All JSON handling is left to BaseJsonData.
     */
    public RespondPrescriptionDetailData(JSONObject jsonObject) {
        super(jsonObject);
    }
}
