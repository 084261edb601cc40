/*
 * Pulse switch command with one payload byte: 0x01 for on, 0x02 for off.
 */
package com.pelnoro.healthy.device.drugbox.deviceCommand

import com.pelnoro.healthy.device.drugbox.DrugCmd

class PulseSwitchCmd(on: Boolean) : BaseDrugBoxCmd(DrugCmd.pulseSwitch, true, if (on) byteArrayOf(0x01) else byteArrayOf(0x02))
