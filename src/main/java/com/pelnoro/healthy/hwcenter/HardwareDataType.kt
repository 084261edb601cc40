package com.pelnoro.healthy.hwcenter

/**
 * 硬件中心的数据类型
 */
object HardwareDataType {
    /**
     * 顶部的标题栏
     */
    val TitleBar = 1

    /**
     * 快捷入口
     */
    val Shortcuts = 2

    /**
     * 广告banner
     */
    val Banner = 4

    /**
     * 设备推荐入口
     */
    val RecommendDevice = 1000

    /**
     * 空瓶回收
     */
    val RecycleBin = 2001

    /**
     * 药箱
     */
    val DrugBox = 2002

    /**
     * 欧姆龙U32J
     */
    val OmronBpmU32J = 2003

    /**
     * 三诺安稳+air
     */
    val SinoBgmAnWenPlusAir = 2004

    /**
     * iGuard
     */
    val IGuard = 2005
}
