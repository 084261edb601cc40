package com.pelnoro.uniondrugbox.ble.cmd

/**
 * <p> 重启服药盒命令
 */
class RebootCmd() : BaseDrugBoxCmd(DrugCmd.reboot, true, null)
