/*
 * Builds the BLE frames for one drug box command in the constructor, so they do not change after
 * construction. Each frame starts with 0x5a when isCmd is true and 0x5b otherwise, followed by the
 * command code. A null payload, or one of at most 17 bytes when mustPkg is false, becomes a single
 * bleBytes frame. Any other payload is split into blePkgs, and callers read isPkgList to tell
 * which field holds the frames.
 */
package com.pelnoro.healthy.device.drugbox.deviceCommand

open class BaseDrugBoxCmd(cmd: Byte, isCmd: Boolean, data: ByteArray?, mustPkg: Boolean = false) {

    val createMillis: Long

    val cmd = cmd
    val isCmd = isCmd
    var blePkgs: List<ByteArray>? = null
    var bleBytes: ByteArray? = null

    init {
        if (data != null) {
            if (data.size > 17 || mustPkg) {
                blePkgs = composeBlePkgs(data)
            } else {
                bleBytes = composeBleBytes(data)
            }
        } else {
            bleBytes = composeBleBytes(data)
        }
        createMillis = System.currentTimeMillis()
    }

    val isPkgList: Boolean get() {
        // True only when blePkgs is set and non-empty; composeBlePkgs always adds a header frame,
        // so a split command reports true.
        return blePkgs?.size?.let { it > 0 } ?: false
    }

    protected fun composeBleBytes(data: ByteArray?): ByteArray {
        // A null or empty payload yields just the three bytes start, cmd, 0; otherwise the payload
        // is copied from index 3 onward.
        var rs = ByteArray(if (data == null || data.isEmpty()) 3 else data.size + 3)
        rs[0] = if (isCmd) 0x5a else 0x5b
        rs[1] = cmd
        rs[2] = 0
        data?.let {
            for (i in 3..(it.size + 2)) {
                rs[i] = it[i - 3]
            }
        }
        return rs
    }

    protected fun composeBlePkgs(data: ByteArray): List<ByteArray> {
        val pkgList = arrayListOf<ByteArray>()
        val startSymbol = if (isCmd) 0x5a.toByte() else 0x5b.toByte()
        val firstPkg = ByteArray(7)
        firstPkg[0] = startSymbol
        firstPkg[1] = cmd
        firstPkg[2] = 0x01
        //数据总长度, 低字节在前
        firstPkg[3] = (data.size % 0x100).toByte()
        firstPkg[4] = (data.size / 0x100).toByte()
        firstPkg[5] = 0x01
        firstPkg[6] = 0x00
        pkgList.add(firstPkg)
        //序号字节为 0xFF 表示结束包
        var dataBp = 0//已经拷贝了多少数据了
        // Each full 17-byte chunk gets sequence numbers 2, 3 and so on. For 40 bytes, maxIndex is
        // 1, the two chunks cover bytes 0 to 33, and the 6-byte tail goes into a 9-byte frame
        // marked 0xFF.
        val maxIndex = data.size / 17 - 1
        for (index in 0..maxIndex) {
            dataBp += 17
            val pkg = ByteArray(20)
            pkg[0] = startSymbol
            pkg[1] = cmd
            pkg[2] = (index + 2).toByte()
            val subBp = index * 17
            for (j in 3..19) {
                pkg[j] = data[subBp + j - 3]
                //最后一组包数据结束
                if (subBp + j - 3 == data.size - 1) {
                    // When the payload length is a multiple of 17, the last full chunk carries the
                    // 0xFF end marker and no tail frame follows.
                    pkg[2] = 0xff.toByte()
                }
            }
            val cmdHex = "添加一个组包数据：${pkg.contentToString()}"
            println(cmdHex)
            pkgList.add(pkg)
        }
        //最后的组包数据
        val lastPkgLen = data.size % 17
        if (lastPkgLen > 0) {
            val lastPkg = ByteArray(3 + lastPkgLen)
            lastPkg[0] = startSymbol
            lastPkg[1] = cmd
            lastPkg[2] = 0xff.toByte()
            for (i in 3..(3 + lastPkgLen - 1)) {
                lastPkg[i] = data[dataBp + i - 3]
            }
            val cmdHex = "添加最后一个组包数据：${lastPkg.contentToString()}"
            println(cmdHex)
            pkgList.add(lastPkg)
        }
        return pkgList
    }
}
