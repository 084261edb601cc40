package com.pelnoro.healthy.user.data;

import com.elmetro.appframework.base.BaseJsonData;
import com.pelnoro.healthy.data.BannerData;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户中心返回信息
 */
public class UserCenterData extends BaseJsonData {
    // 昵称
    public String name;
    // 手机号
    public String mobile;
    // 头像
    public String headimg;
    // 友邦币数量
    public String accountSum;
    // 优惠券地址
    public String coupon_url;
    // 顾问费
    public String guaranteeCount;
    // 服务返利
    public String serviceCount;
    // 权益返利
    public String equityTotalFee;
    // 顾问费详情
    public String guarantee_url;
    // 服务返利详情
    public String service_url;
    // 权益返利详情
    public String equity_url;
    // 友邦币详情跳转
    public String account_url;

    // 待支付订单数
    public String order_wait_pay;
    // 待收货订单数
    public String order_wait_receive;
    // 已完成订单数
    public String order_complete;
    // 已关闭订单数
    public String order_closure;
    // 全部订单跳转路径
    public String order_all_url;
    // 待支付订单跳转路径
    public String order_wait_pay_url;
    // 待收货订单跳转路径
    public String order_wait_receive_url;
    // 已完成订单跳转路径
    public String order_complete_url;
    // 已关闭订单跳转路径
    public String order_closure_url;

    // 端内坐席地址
    public String onlineChatUrl;
    // 实名认证地址
    public String authenticationUrl;
    // 关联家人地址
    public String familyAddUrl;
    // 管理家人地址
    public String familyListUrl;
    // 管理家人数量
    public String familyCount;
    // 付款码地址
    public String payCodeUrl;
    // 编辑信息地址
    public String editInfoUrl;
    // 更多精选地址
    public String recommendMoreUrl;
    // 续订处方跳转h5地址
    public String renewServiceUrl;
    // 助理
    public String adviserUrl;
    // 健康大使
    public String ambassadorUrl;
    // 会员卡
    public String cardCount;

    //为您精选
    public List<WelfareData> recommendList;
    // 相关工具
    public List<UserTools> my_tool;
    //服务信息
    public List<UserService> my_service;
    //Banner
    public List<BannerData> bannerList;
    // 身份
    public UserRole role ;


    /**
     * Counts and amounts are kept as the strings received. UserViewModel drops a section when
     * my_tool, bannerList or recommendList is null or empty. It passes recommendMoreUrl into a
     * postcard without checking it.
     */
    public UserCenterData(JSONObject json) {
        super(json);
    }
}
