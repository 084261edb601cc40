/*
 * Wraps one records-page reply as a nullable list of row entries, which starts out null.
 */
package com.pelnoro.healthy.hwcenter.recyclebin.data

import com.elmetro.appframework.base.BaseJsonData

import org.json.JSONObject

class RespondRecycleBinRecordsData(jsonObject: JSONObject?) :
    BaseJsonData(jsonObject) {
   var body:List<RespondRecycleBinRecordBodyData>?=null
}
