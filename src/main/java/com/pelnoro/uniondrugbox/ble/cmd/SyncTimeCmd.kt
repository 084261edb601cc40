package com.pelnoro.uniondrugbox.ble.cmd

/**
 * <p> 同步时间命令
 */
class SyncTimeCmd : BaseDrugBoxCmd(DrugCmd.syncTime, true, getCurrTimeByte())
