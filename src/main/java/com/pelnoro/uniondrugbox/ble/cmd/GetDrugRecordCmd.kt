package com.pelnoro.uniondrugbox.ble.cmd

/**
 * <p> 请求服药记录命令
 */
class GetDrugRecordCmd : BaseDrugBoxCmd(DrugCmd.getDrugRecord, true, null)
