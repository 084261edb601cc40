package com.pelnoro.healthy.device.drugbox.deviceCommand

import com.pelnoro.healthy.device.drugbox.DrugCmd

/**
 * 获取服药记录数据
 */
class GetDrugRecordCmd : BaseDrugBoxCmd(DrugCmd.getDrugRecord, true, null)
