/*
 * Reads and writes values in the private "blood_glucose" preferences file. The typed getter or
 * putter is chosen from the runtime type of the default or value.
 */
package com.pelnoro.healthy.glucometer.util

import android.content.Context

/**
 * 血糖仪的本地开关(首次进入、引导等)，存在SharedPreferences里
 */
object BloodGlucoseUtil {
    private const val FILE_NAME = "blood_glucose"

    /**
     * 按默认值的类型读取，没有存过时返回默认值
     */
    @JvmStatic
    fun getParam(context: Context, key: String, defaultObject: Any): Any {
        val sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        // An unsupported default type is returned without any read. A key stored under another
        // type makes the typed getter throw ClassCastException.
        return when (defaultObject) {
            is String -> sp.getString(key, defaultObject) ?: defaultObject
            is Int -> sp.getInt(key, defaultObject)
            is Boolean -> sp.getBoolean(key, defaultObject)
            is Float -> sp.getFloat(key, defaultObject)
            is Long -> sp.getLong(key, defaultObject)
            else -> defaultObject
        }
    }

    @JvmStatic
    fun setParam(context: Context, key: String, value: Any) {
        val editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
        // Other types are stored as their toString text, so they read back only with a String
        // default.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background and reports no failure.
        editor.apply()
    }
}
