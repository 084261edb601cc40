package com.pelnoro.uniondrugbox.ble.cmd

/**
 * <p> 获取电池电量命令
 */
class GetBatteryCmd() : BaseDrugBoxCmd(DrugCmd.readBattery, true, null)
