/*
 * Sends the pulse switch command with payload 0x01 for on and 0x02 for off.
 */
package com.pelnoro.uniondrugbox.ble.cmd

class PulseSwitchCmd(on: Boolean) : BaseDrugBoxCmd(DrugCmd.pulseSwitch, true, if (on) byteArrayOf(0x01) else byteArrayOf(0x02))
