/*
 * Gives each recycle-bin list row kind its own integer view-type code, from 1 to 4.
 */
package com.pelnoro.healthy.hwcenter.recyclebin

interface RecycleBinCenterDataType {
    companion object {
        const val QuickView: Int = 1 //快捷菜单栏
        const val Title: Int = 2 //标题
        const val Item: Int = 3
        const val Empty: Int = 4 //暂无数据
    }
}
