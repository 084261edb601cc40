package com.pelnoro.healthy.device.drugbox.deviceCommand

import com.pelnoro.healthy.device.drugbox.DrugCmd

/**
 * 获取电池电量
 */
class GetBatteryCmd : BaseDrugBoxCmd(DrugCmd.readBattery, true, null) {

}
