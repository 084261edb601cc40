package com.pelnoro.healthy.device.drugbox.deviceCommand

import com.pelnoro.healthy.device.drugbox.DrugCmd

/**
 * 确认记录数据
 */
class DrugRecordConfirmCmd : BaseDrugBoxCmd(DrugCmd.deviceUpDrugRecord, false, byteArrayOf(0x01))
