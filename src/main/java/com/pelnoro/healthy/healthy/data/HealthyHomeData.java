/*
 * Aggregates the home screen payload: lists of entrances, banners, vip and service cards, plans,
 * sign-in days, statistics, pulse and oxygen strings, coupons and recommendations, plus single
 * nested objects and plain strings, all set through the BaseJsonData JSON constructor.
 */
package com.pelnoro.healthy.healthy.data;

import com.elmetro.appframework.base.BaseJsonData;
import com.pelnoro.healthy.data.BannerData;
import com.pelnoro.healthy.healthyData.RecentHealthyItem;

import java.util.List;

import org.json.JSONObject;

public class HealthyHomeData extends BaseJsonData {
    public List<EntranceData> entranceList;
    public List<BannerData> banerList;
    public String equity_url;
    public List<VipData> vipList;
    public List<PlanData> plan;
    public List<HomeVipData> serviceList;
    public List<SignInListData> signList;
    public List<StatisticsData> statistics;
    public List<String> pulse;
    public List<String> oxygen;
    public HealthInfoData healthInfo;
    public List<CouponInfoData> couponInfo;
    public List<RecommendData> recommendList;
    public List<RecentHealthyItem> iotHealthInfo;
    public AdviserBannerData banner;
    public RecommendInfoData recommendInfo;
    public String recommendMore;

    public String payCodeUrl;//小禧的二维码链接
    public String equityTotalFee;//哈希数量
    /**
     * isSign is a String here, while SignInData uses Boolean and SignInListData uses int, so
     * values need converting between them.
     */
    public String isSign;//今日是否签到 1为签到
    public String signDay;//已闯关第几围
    public String signNeedDay;//签到还需天数
    public String signRuleUrl;
    public HealthyHomeData(JSONObject jsonObject) {
        super(jsonObject);
    }

}
