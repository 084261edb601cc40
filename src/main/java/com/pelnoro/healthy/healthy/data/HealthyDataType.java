/*
 * Defines int view-type codes as interface constants, which are implicitly public static final.
 * Values run 0 to 26 plus NoNet at -1, all distinct; a new type needs an unused value such as 27,
 * since a reused number would make two kinds indistinguishable wherever these codes are compared.
 */
package com.pelnoro.healthy.healthy.data;

public interface HealthyDataType {
    public static final int SplitSpace = 0;
    public static final int Title = 1;
    public static final int Banner = 2;
    public static final int Equity = 3;
    public static final int MyService = 4;
    public static final int Recommend = 5;
    public static final int DrugPlanTitle = 6;
    public static final int NoDrugPlan = 7;
    public static final int DrugPlan = 8;
    public static final int HealthyInspection = 9;
    public static final int Statistics = 10;
    public static final int FingertipPulse = 11;
    public static final int NoHealthyData = 12;
    public static final int LimitedWelfareTimeline = 13;
    public static final int WelfareCoupon = 14;
    public static final int HotService = 15;
    public static final int Service = 16;
    public static final int SignIn = 17;
    public static final int SignInTitle = 18;
    public static final int RecommendTitle = 19;
    /**
     * NoNet uses -1 so it sits outside the 0 to 26 range of the other codes.
     */
    public static final int NoNet = -1;
    public static final int AdviserBanner = 20;
    public static final int DrugPlansAndHealthyItems = 21;
    public static final int PlanWithPoint = 22;
    public static final int PlanName = 23;
    public static final int HotServiceForThree = 24;
    public static final int TODAY_RECOMMEND = 25;
    public static final int HEALTHY_INFO = 26;
}
