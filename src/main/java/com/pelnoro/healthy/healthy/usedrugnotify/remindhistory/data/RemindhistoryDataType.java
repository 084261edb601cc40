/*
 * Integer view-type codes that tell the mixed list rows apart, from zero to four.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.data;

public interface RemindhistoryDataType {

    int RemindHistoryItem = 0;//提醒历史列表数据源

    int ChooseDrug = 1;//选择药品搜索的数据源

    int NoDrug = 2;//选择药品未搜索数据源

    int RemindHistoryChart = 3;//提醒历史折线图页面

    int NoRemindHistory = 4;//没有提醒记录的页面

}
