package com.pelnoro.uniondrugbox.ble.cmd

/**
 * <p> 请求服药记录组包确认命令
 */
class GetDrugRecordConfirmCmd() : BaseDrugBoxCmd(DrugCmd.getDrugRecord, false, byteArrayOf(0x01))
