package com.pelnoro.healthy.device.drugbox.deviceCommand

import com.pelnoro.healthy.device.drugbox.DrugCmd

/**
 * 确认获取服药记录数据
 */
class GetDrugRecordConfirmCmd : BaseDrugBoxCmd(DrugCmd.getDrugRecord, false, byteArrayOf(0x01))
