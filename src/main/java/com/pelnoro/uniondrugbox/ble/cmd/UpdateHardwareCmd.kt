package com.pelnoro.uniondrugbox.ble.cmd

/**
 * <p> 固件升级命令
 */
class UpdateHardwareCmd() : BaseDrugBoxCmd(DrugCmd.updateHardware, true, null)
