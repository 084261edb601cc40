package com.pelnoro.uniondrugbox.ble.cmd

/**
 *
 * 获取服药盒设备信息
 */
class GetDeviceInfoCmd() : BaseDrugBoxCmd(DrugCmd.getDeviceBaseInfo, true, null)
