package com.pelnoro.healthy.device.drugbox.deviceCommand

import com.pelnoro.healthy.device.drugbox.DrugCmd

/**
 * 重启电子药盒
 */
class RebootCmd : BaseDrugBoxCmd(DrugCmd.reboot, true, null)
