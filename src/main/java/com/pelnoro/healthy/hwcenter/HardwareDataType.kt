package com.pelnoro.healthy.hwcenter

/**
 * 硬件中心的数据类型
 */
object HardwareDataType {
    /**
     * 顶部的标题栏
     */
    val titleBar = 1

    /**
     * 快捷入口
     */
    val shortcuts = 2

    /**
     * 广告banner
     */
    val banner = 4

    /**
     * 设备推荐入口
     */
    val recommendDevice = 1000

    /**
     * 空瓶回收
     */
    val recycleBin = 2001

    /**
     * 药箱
     */
    val drugBox = 2002

    /**
     * 欧姆龙U32J
     */
    val omronBpmU32J = 2003

    /**
     * 三诺安稳+air
     */
    val sinoBgmAnWenPlusAir = 2004

    /**
     * iGuard
     */
    val iGuard = 2005
}
