package com.pelnoro.healthy.device.drugbox.deviceCommand

import com.pelnoro.healthy.device.drugbox.DrugCmd

/**
 * 查找电子药盒
 */
class FindDrugBoxCmd : BaseDrugBoxCmd(DrugCmd.findDrugBox, true, null) {

}
