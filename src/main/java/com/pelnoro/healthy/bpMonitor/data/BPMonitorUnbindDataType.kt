package com.pelnoro.healthy.bpMonitor.data

/**
 * Item type codes for the unbound and pairing flow; the two groups start at 1 and 10 and must not
 * collide.
 */
interface BPMonitorUnbindDataType {
    companion object {
        const val Unbind = 1  //没绑定
        const val Title = 2  //标题
        const val Recommend = 3  //推荐
        const val ChooseTitle = 4  //选择设备标题
        const val ChooseDevice = 5  //选择设备

        const val VERIFY = 10  //打开校验
        const val STEP_ONE = 11  //开机
        const val STEP_TWO = 12  //配对
        const val STEP_PAIR = 13  //开始配对
        const val STEP_WAITING = 14  //等待配对中
        const val STEP_SUCCEED = 15  //配对成功

    }
}
