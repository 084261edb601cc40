package com.pelnoro.healthy.hwcenter.iguard.bind.data

/**
 * 未绑定卧安数据类型
 */
object IGuardUnbindDataType {
    /**
     * 步骤1
     */
    val unbind = 1
    /**
     * 步骤2
     */
    val recommend = 2
    /**
     * 无推荐设备的情况
     */
    val recommendEmpty = 3
}
