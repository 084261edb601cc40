/*
 * Paging request body whose page and limit start at 0, and userId at null, until the caller sets
 * them.
 */
package com.pelnoro.healthy.hwcenter.recyclebin.data

import com.elmetro.appframework.base.BaseJsonData

/**
 * 回收明细请求：/recycle/records
 */
class RequestRecycleHomeData : BaseJsonData() {
    var userId: String? = null
    var page: Int = 0
    var limit: Int = 0
}
