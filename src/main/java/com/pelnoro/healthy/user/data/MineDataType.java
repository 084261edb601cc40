package com.pelnoro.healthy.user.data;

/**
 * 我的模块数据类型
 */
public interface MineDataType {
    //头部数据
    int Head = 1;
    //标题
    int Title = 2;
    //服务信息
    int Service = 3;
    //广告信息
    int Ad = 4;
    //附近药店
    int Store = 5;
    //为您精选
    int Welfare = 6;
    //相关工具
    int Tools = 7;
    //404页面
    int Net404 = 99;
}
