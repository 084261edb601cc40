/*
 * Time sync command whose payload is the clock value read at construction.
 */
package com.pelnoro.healthy.device.drugbox.deviceCommand

import com.pelnoro.healthy.device.drugbox.DrugCmd

class SyncTimeCmd : BaseDrugBoxCmd(DrugCmd.syncTime, true, getCurrTimeByte())
