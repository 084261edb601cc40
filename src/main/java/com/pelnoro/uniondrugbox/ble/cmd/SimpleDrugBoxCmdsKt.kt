/*
 * Encodes the current Unix time in seconds as four low-first bytes, so 0x01020304 becomes 4, 3, 2,
 * 1.
 */
@file:JvmName("SimpleDrugBoxCmdsKt")

package com.pelnoro.uniondrugbox.ble.cmd

fun getCurrTimeByte(): ByteArray {
    val bytes = ByteArray(4)
    val currTime = System.currentTimeMillis() / 1000

    //256进制数拆分成四个字节
    //111111 11111111 11111111 11111111
    bytes[0] = (currTime % 256).toByte()
    val tl1 = currTime / 256
    bytes[1] = (tl1 % 256).toByte()
    val tl2 = tl1 / 256
    bytes[2] = (tl2 % 256).toByte()
    val tl3 = tl2 / 256
    bytes[3] = (tl3 % 256).toByte()

    return bytes
}
