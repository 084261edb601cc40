/*
 * Row type codes for the senior remind setting list; 2 is skipped.
 */
package com.pelnoro.healthy.healthy.seniorremind.data;

public interface SeniorRemindSettingDataType {

    // 用药条件列表
    int DrugConditionList = 0;
    // 添加条件
    int AddConditionBtn = 1;
    // 添加条件
    int AddCondition = 3;
}
