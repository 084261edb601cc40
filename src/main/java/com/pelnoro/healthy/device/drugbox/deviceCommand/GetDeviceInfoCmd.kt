package com.pelnoro.healthy.device.drugbox.deviceCommand

import com.pelnoro.healthy.device.drugbox.DrugCmd

/**
 * 获取设备基本信息
 */
class GetDeviceInfoCmd : BaseDrugBoxCmd(DrugCmd.getDeviceBaseInfo, true, null) {

}
