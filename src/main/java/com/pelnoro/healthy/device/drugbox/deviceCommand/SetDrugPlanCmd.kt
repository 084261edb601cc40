package com.pelnoro.healthy.device.drugbox.deviceCommand

import com.pelnoro.healthy.device.drugbox.DrugCmd
import com.pelnoro.healthy.healthy.data.SyncPlanData

/*
第一个字节: 0x01 默认计划, 0x02 非默认计划
之后每 6 个字节为一条服药计划:
00: 仓位号
01: 提醒 ID
02: 提醒时间 小时
03: 提醒时间 分钟
04: 低字节, 振动/蜂鸣器持续时间值, 单位：秒
05: 高字节, 振动/蜂鸣器持续时间值, 单位：秒
 */

class SetDrugPlanCmd(planDataList: List<SyncPlanData>, var isDefault: Boolean = true) : BaseDrugBoxCmd(DrugCmd.setSchedule, true, producePlanData(planDataList, isDefault), true)
