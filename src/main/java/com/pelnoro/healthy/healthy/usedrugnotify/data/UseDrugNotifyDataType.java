package com.pelnoro.healthy.healthy.usedrugnotify.data;

/**
 * 用药提醒的各种数据类型
 */
public interface UseDrugNotifyDataType {
    /**
     * Values must stay distinct, because each one names a separate item kind.
     */
    int NoNotify = 0; //什么都没有
    int NotifyItem = 1; //每一个用药提醒
    int SeniorRemind = 2; //进入高级提醒
    int RefreshList = 3; //刷新数据列表
    int TimeItem = 4; //时间段
    int EmptySpace = 5; //用药提醒中的空白区域
}
