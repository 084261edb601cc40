package com.pelnoro.uniondrugbox.ble.cmd

/**
 * <p> 找服药盒命令
 */
class FindDrugBoxCmd() : BaseDrugBoxCmd(DrugCmd.findDrugBox, true, null)
