/*
 * Parses one 9-byte record: three single-byte fields, a 4-byte little-endian timestamp in seconds
 * and a 2-byte little-endian duration. getJSONObject maps it to JSON, deriving date and time
 * strings from that timestamp in the default Calendar's zone.
 */
package com.pelnoro.uniondrugbox.ble.report

import java.util.Calendar

import org.json.JSONException
import org.json.JSONObject

/*
[记录类型，1byte]
[groupId，1byte]
[记录Id，1byte]
[记录时间戳（秒），4byte，低位地址开始传输，高位地址接着传输]
[总吃药时长（秒），2byte，低位地址开始传输，高位地址接着传输]
 */

class EatDrugRecord(var byteArray: ByteArray) {
    var recordType: Int = byteArray[0].toInt() and 0xFF
    var groupId: Int = byteArray[1].toInt() and 0xFF
    var recordId: Int = byteArray[2].toInt() and 0xFF

    /**
     * Little-endian: bytes 3 to 6 of 0x10, 0, 0, 0x01 give 16 + 1 * 256^3 = 16777232 seconds.
     */
    var recordTime: Long = (byteArray[3].toInt() and 0xFF).toLong() + (byteArray[4].toInt() and 0xFF) * 256 +
            (byteArray[5].toInt() and 0xFF) * 256 * 256 +
            (byteArray[6].toInt() and 0xFF) * 256 * 256 * 256
    var recordDate: Calendar = Calendar.getInstance()
    var eatDuration: Int = 0

    init {
        recordDate.timeInMillis = recordTime * 1000L
        eatDuration = (byteArray[7].toInt() and 0xFF) + (byteArray[8].toInt() and 0xFF) * 256


        println("收到一条服药记录, 类型:${recordType}, groupId:${groupId}, 记录Id:${recordId}, 时间：$recordDate, 服药总时长：${eatDuration} 秒")
    }

    @Throws(JSONException::class)
    fun getJSONObject() = JSONObject().apply {
        put("sendId", recordId)
        put("groupId", groupId)
        put("status", getUpdateEatDrugRecordStatus(recordType))
        // MONTH is zero-based, hence the +1; month and day are not zero-padded, e.g. 3 and 5
        // rather than 03 and 05.
        put("planDate", "" + recordDate.get(Calendar.YEAR) + "-" + (recordDate.get(Calendar.MONTH) + 1) + "-" + recordDate.get(Calendar.DAY_OF_MONTH))
        put("executeTime", "" + recordDate.get(Calendar.HOUR_OF_DAY) + ":" + recordDate.get(Calendar.MINUTE))
    }

    /**
     * Type 2 maps to status 1; every other type, including 4, maps to 2.
     */
    fun getUpdateEatDrugRecordStatus(recordType: Int) = when (recordType) {
        2 -> 1
        4 -> 2
        else -> 2
    }
}
