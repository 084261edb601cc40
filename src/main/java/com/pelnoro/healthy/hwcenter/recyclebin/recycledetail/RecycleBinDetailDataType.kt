/*
 * Row type codes that tie each list row to its view holder in RecycleBinDetail.
 */
package com.pelnoro.healthy.hwcenter.recyclebin.recycledetail

interface RecycleBinDetailDataType {
    companion object {
        const val QuickView = 1
        const val EmptyTop = 2
        const val Item = 3
    }
}
