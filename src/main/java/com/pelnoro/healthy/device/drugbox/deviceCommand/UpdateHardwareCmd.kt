package com.pelnoro.healthy.device.drugbox.deviceCommand

import com.pelnoro.healthy.device.drugbox.DrugCmd

/**
 * 更新硬件
 */
class UpdateHardwareCmd : BaseDrugBoxCmd(DrugCmd.updateHardware, true, null){

}
