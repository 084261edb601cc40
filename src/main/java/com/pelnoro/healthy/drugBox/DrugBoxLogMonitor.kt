/*
 * Keeps an in-memory log of drug box messages and of sent and received byte arrays, held in one
 * lazily created shared instance. Each logging call does nothing until logSwitch is true, and
 * entries pile up in logList without any limit.
 */
package com.pelnoro.healthy.drugBox

import java.util.ArrayList
import java.util.Date

class DrugBoxLogMonitor {
    private constructor()

    var logSwitch = false
    val logList = ArrayList<DrugLog>()

    class DrugLog(val log: String) {
        // Captured when the entry is created, as the text form of Date.
        val time = Date().toString()
    }

    /**
     * 采用DCL实现单例模式
     */
    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { DrugBoxLogMonitor() }
    }


    fun msgLog(msg: String) {
        if (!logSwitch) return

        logList.add(DrugLog(msg))
    }

    fun sendDataLog(bytes: ByteArray, result: Boolean) {
        if (!logSwitch) return

        // For example, bytes [1, 2] with result true are logged as the send prefix, then "[1, 2]",
        // then the success word.
        logList.add(
                DrugLog(
                        "发送数据:${bytes.contentToString()}${if (result) "成功" else "失败"}"
                )
        )
    }

    fun receiveDataLog(data: ByteArray) {
        if (!logSwitch) return

        logList.add(
                DrugLog("收到数据:${data.contentToString()}")
        )
    }

}
