/*
 * Request body carrying a user id plus page number and page size for paged loading.
 */
package com.pelnoro.healthy.healthy.healthydata.alldata.data

import com.elmetro.appframework.base.BaseJsonData

class RequestAllPulseData : BaseJsonData(){
    var userId: String? = null
    var pageNo: Int? = null
    var pageSize: Int? = null
}
