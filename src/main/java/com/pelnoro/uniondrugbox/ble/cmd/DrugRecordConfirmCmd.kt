package com.pelnoro.uniondrugbox.ble.cmd

/**
 * <p> 服药盒服药记录组包确认
 */
class DrugRecordConfirmCmd() : BaseDrugBoxCmd(DrugCmd.deviceUpDrugRecord, false, byteArrayOf(0x01))
