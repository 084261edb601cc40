/*
 * Holds the fixed Int codes 1, 2 and 3, read through getters over private backing vars.
 */
package com.pelnoro.healthy.hwcenter.sino

object SinoGlucoseUnbindDataType {
    val unbind: Int
        get() = Unbind

    val title: Int
        get() = Title

    val recommend: Int
        get() = Recommend

    private var Unbind= 1
    private var Title = 2
    private var Recommend = 3
}
