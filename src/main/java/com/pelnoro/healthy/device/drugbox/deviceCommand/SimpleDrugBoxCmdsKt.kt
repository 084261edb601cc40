/*
 * Encodes the current Unix time in seconds as four little-endian bytes; for example, 0x12345678
 * becomes 0x78, 0x56, 0x34, 0x12.
 */
package com.pelnoro.healthy.device.drugbox.deviceCommand

fun getCurrTimeByte(): ByteArray {
    val curr = System.currentTimeMillis() / 1000
    val bytes = ByteArray(4)
    //小端模式 低字节在前
    bytes[0] = ((curr % 0x100).toByte())
    bytes[1] = (((curr / 0x100) % 0x100).toByte())
    bytes[2] = (((curr / 0x100 / 0x100) % 0x100).toByte())
    bytes[3] = (((curr / 0x100 / 0x100 / 0x100) % 0x100).toByte())
    return bytes
}
