/*
 * Reads blood oxygen from byte 3 and average pulse rate from byte 4 as unsigned values, printing
 * both.
 */
package com.pelnoro.uniondrugbox.ble.avgplus

class AvgPulseAndOxygenData(data: ByteArray) {
    var bloodOxygen = 0
    var pulseFrequency = 0

    init {
        bloodOxygen = data[3].toInt() and 0xFF
        pulseFrequency = data[4].toInt() and 0xFF
        println("血氧$bloodOxygen")
        println("脉率平均值$pulseFrequency")
    }
}
