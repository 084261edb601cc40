/*
 * Decodes a device-info payload of at least 29 bytes into version strings and hex identifiers; a
 * shorter payload leaves every field null.
 */
package com.pelnoro.uniondrugbox.ble.report

//设备信息
class DeviceInfoReport(report: BaseDrugBoxReport) : BaseDrugBoxReport(report) {
    var hardwareVersion:String? = null //固件版本号
    var hardwareBuildVersion:Int? = null //固件构建版本号
    var deviceSetVersion:String? = null //设备版本号
    var deviceSetNum:String? = null //设备序列号
    var cpuId:String?= null //芯片id

    init {
        data?.takeIf { it.size >= 29 }?.let { data ->
            hardwareVersion = data[0].toInt().toString() + "." + data[1].toInt()
            // Only the build number is masked; the two version bytes above are read as signed
            // values.
            hardwareBuildVersion = data[2].toInt() and 0xff
            // Each of bytes 3 to 6 becomes one character.
            deviceSetVersion = "" + data[3].toChar() + data[4].toChar() + data[5].toChar() + data[6].toChar()
            // Bytes 20 down to 15 give a 12-digit serial in reverse byte order, while the chip id
            // below reads bytes 21 to 28 forward for 16 digits.
            deviceSetNum = toHexString(data[20]) + toHexString(data[19]) + toHexString(data[18]) +
                    toHexString(data[17]) + toHexString(data[16]) + toHexString(data[15])
            cpuId = toHexString(data[21]) + toHexString(data[22]) + toHexString(data[23]) +
                    toHexString(data[24]) + toHexString(data[25]) + toHexString(data[26]) +
                    toHexString(data[27]) + toHexString(data[28])
            println("固件版本号" + hardwareVersion)
            println("固件构建版本号" + hardwareBuildVersion)
            println("设备版本号" + deviceSetVersion)
            println("设备序列号" + deviceSetNum)
            println("芯片ID" + cpuId)
        }

    }

}
