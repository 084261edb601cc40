/*
 * Holds an integer data type and converts it to and from JSON with Gson; createData always parses
 * into KtBaseData, whatever T names.
 */
package com.elmetro.commonlib.data

import com.google.gson.Gson

class KtBaseData(override var dataType: Int = 0) : IDataType {

    companion object {
        fun <T : KtBaseData> createData(jsonStr:String): T? {
            val data = Gson().fromJson(jsonStr, KtBaseData::class.java)

            return data as? T
        }
    }

    fun getJsonStr(): String {
        val jsonStr = Gson().toJson(this)

        return jsonStr
    }
}
