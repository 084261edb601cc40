/*
 * Holds the one-byte command codes of the drug box protocol. BaseDrugBoxCmd writes the chosen code
 * into the second byte of every frame it builds, right after the 0x5a or 0x5b start byte. Each
 * command subclass passes one of these constants, and a payload split across several frames
 * repeats the same code in each of them.
 */
package com.pelnoro.healthy.device.drugbox

object DrugCmd {

    const val reboot = 0x01.toByte()
    const val bindDevice = 0x02.toByte()
    const val unbindDevice = 0x03.toByte()
    const val getDeviceBaseInfo = 0x04.toByte()

    const val syncTime = 0x06.toByte()
    const val setSchedule = 0x07.toByte()
    const val findDrugBox = 0x08.toByte()
    const val oneKeyByDrug = 0x09.toByte()

    const val deviceUpPulse = 0x0a.toByte()
    const val deviceUpDrugRecord = 0x0b.toByte()
    const val getDrugRecord = 0x0c.toByte()

    const val setDrugDelayTime = 0x0d.toByte()
    const val switchLed = 0x0e.toByte()
    const val setLedPerformance = 0x0f.toByte()

    const val setVoicePerformance = 0x10.toByte()
    const val readOperationRecord = 0x11.toByte()
    const val readBattery = 0x12.toByte()

    const val updateHardware = 0x13.toByte()
    const val otherSet = 0x14.toByte()
    const val exceptionHappen = 0x15.toByte()
    const val getUserBindInfo = 0x16.toByte()
    const val pulseSwitch = 0x18.toByte()
    const val pulseWave = 0x19.toByte()
}
