/*
 * Frames a drug box command for BLE: every frame starts with 0x5A when isCmd is true or 0x5B
 * otherwise, then the cmd byte, then a sequence byte. Init picks one form, either a single frame
 * in bleBytes or a header frame plus data frames in blePkgs, so exactly one of the two is set.
 */
package com.pelnoro.uniondrugbox.ble.cmd

open class BaseDrugBoxCmd(
        val cmd: Byte,
        val isCmd: Boolean,
        data: ByteArray?,
        mustPkg: Boolean = false
) {
    var bleBytes: ByteArray? = null
    var blePkgs: List<ByteArray>? = null

    init {
        // Null data always gets a single frame, even with mustPkg. The limit is 17 bytes because 3
        // header bytes plus 17 fill a 20-byte frame.
        if (data == null || (data.size <= 17 && !mustPkg)) {
            bleBytes = composeBleBytes(data)
        } else {
            blePkgs = composeBlePkgs(data)
        }
    }

    val createMillis = System.currentTimeMillis()

    protected fun composeBleBytes(data: ByteArray?): ByteArray {
        val dataLen = if (data != null && data.isNotEmpty()) data.size else 0
        var bytes = ByteArray(if (data == null || data.isEmpty()) 3 else 3 + dataLen)
        bytes[0] = if (isCmd) 0x5A else 0x5B
        bytes[1] = cmd
        // Sequence byte 0 marks an unsplit frame.
        bytes[2] = 0

        if (data != null) {
            for (i in 3 until data.size + 3) {
                bytes[i] = data[i - 3]
            }
        }

        return bytes
    }

    /** 数据超出单包长度时，拆分为头包和每包17字节的数据组包 **/
    protected fun composeBlePkgs(data: ByteArray): List<ByteArray> {
        val pkgs: MutableList<ByteArray> = ArrayList()

        //设置第一个组包
        var bytes = ByteArray(7)
        bytes[0] = if (isCmd) 0x5A else 0x5B
        bytes[1] = cmd
        bytes[2] = 0x01
        // The payload length goes low byte first, so 300 bytes gives 44 then 1.
        val remData = data.size % 256
        bytes[3] = remData.toByte()
        val remainder = data.size / 256
        bytes[4] = remainder.toByte()
        bytes[5] = 0x01
        bytes[6] = 0
        pkgs.add(bytes)

        var total = 0
        // The loop is inclusive, so this gives one frame per full 17 bytes. For example, 40 bytes
        // makes frames 2 and 3, then a 6-byte tail frame marked 0xFF.
        val appendPkgCount = data.size / 17 - 1
        for (ai in 0..appendPkgCount) {
            total += 17
            bytes = ByteArray(20)
            bytes[0] = if (isCmd) 0x5A else 0x5B
            bytes[1] = cmd
            bytes[2] = (ai + 2).toByte()

            val offset = ai * 17

            for (oi in 3..19) {
                val curIndex = offset + oi - 3
                bytes[oi] = data[curIndex]
                // When the size is a multiple of 17, the last full frame carries the 0xFF end
                // marker and no tail frame follows.
                if (curIndex == data.size - 1) {
                    bytes[2] = 0xFF.toByte()
                }
            }
            println("添加一个组包数据：${bytes.contentToString()}")
            pkgs.add(bytes)
        }

        val lastNumber = data.size % 17
        if (lastNumber > 0) {
            bytes = ByteArray(3 + lastNumber)
            bytes[0] = if (isCmd) 0x5A else 0x5B
            bytes[1] = cmd
            bytes[2] = 0xFF.toByte()
            println("最后一个组包lastNumber:$lastNumber, total:$total")
            for (li in 0..(lastNumber - 1)) {
                bytes[3 + li] = data[total + li]
            }
            println("添加最后一个组包数据：${bytes.contentToString()}")
            pkgs.add(bytes)
        }
        return pkgs
    }

    val isPkgList: Boolean get() {
        return blePkgs != null && blePkgs!!.isNotEmpty()
    }
}
