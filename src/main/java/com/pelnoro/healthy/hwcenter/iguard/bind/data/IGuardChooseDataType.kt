/*
 * Two Int constants, 1 and 2, tag title entries and owned-device entries.
 */
package com.pelnoro.healthy.hwcenter.iguard.bind.data

object IGuardChooseDataType {

    /**
     * 标题
     */
    val chooseTitle = 1

    /**
     * 自己有的设备
     */
    val chooseDevice = 2
}
