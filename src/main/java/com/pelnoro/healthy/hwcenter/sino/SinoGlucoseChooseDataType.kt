/*
 * Holds the fixed Int codes 2 and 3, read through getters over private backing vars.
 */
package com.pelnoro.healthy.hwcenter.sino

object SinoGlucoseChooseDataType {
    val chooseTitle: Int
        get() = ChooseTitle

    val chooseDevice: Int
        get() = ChooseDevice

    private var ChooseTitle = 2
    private var ChooseDevice = 3
}
