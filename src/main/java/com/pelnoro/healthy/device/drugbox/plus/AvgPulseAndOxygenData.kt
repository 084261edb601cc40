/*
 * Reads average blood oxygen from byte 3 and pulse rate from byte 4 of a packet as unsigned
 * values, then prints both.
 */
package com.pelnoro.healthy.device.drugbox.plus

/**
 * 平均脉率和血氧值
 */
class AvgPulseAndOxygenData(data: ByteArray) {

    var pulseFrequency: Int = (data[4].toInt() and 0xff)//脉率

    var bloodOxygen: Int = (data[3].toInt() and 0xff)//血氧

    init {
        println("血氧$bloodOxygen")

        println("脉率平均值$pulseFrequency")
    }

}
