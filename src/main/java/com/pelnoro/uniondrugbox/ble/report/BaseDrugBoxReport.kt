/*
 * Reassembles a device report that can arrive as several numbered packets. The first packet is
 * split into head, cmd, sequence number and payload; when sn is 1 the payload starts with a
 * declared length and the buffer is sized to fit it. Later packets go through appendValue, which
 * writes each in-order payload at currDataLentgh and parks early ones in snValueMap until their
 * turn. Once isValueComplete holds, subclasses are built through the copy constructor and parse
 * the shared data buffer.
 */
package com.pelnoro.uniondrugbox.ble.report

import java.util.Arrays

/**
 * 处理拆包
 */
open class BaseDrugBoxReport {
    var head: Byte
    var cmd: Byte
    var sn: Int
    var data: ByteArray?
        private set

    var currDataLentgh: Int

    var snValueMap: MutableMap<Int, ByteArray>?
    var groupDataLength: Int = 0
    var groupNum: Int = 0

    constructor(value: ByteArray) {
        head = value[0]
        cmd = value[1]
        // Masked so sequence numbers read 0 to 255 instead of going negative.
        sn = (value[2].toInt() and 0xFF)
        data = ByteArray(value.size - 3)
        data!!.indices.forEach { data!![it] = value[it + 3] }
        currDataLentgh = value.size

        if (sn == 1 && data!!.size >= 2) {
            // Little-endian: bytes 0x10, 0x02 give 16 + 2 * 256 = 528.
            val length = (data!![0].toInt() and 0xFF) + (data!![1].toInt() and 0xFF) * 256
            groupDataLength += length
            groupNum++
            var byteArray = ByteArray(maxOf(groupDataLength, data!!.size))
            data?.copyInto(byteArray)
            data = byteArray
            currDataLentgh = 0
            println("收到分包cmd:${cmd.toInt()},sn:0x01, datalength:$groupDataLength")
        }
        snValueMap = HashMap<Int, ByteArray>()
    }

    /**
     * Copies references, so the new report shares the same data array and snValueMap as the
     * source.
     */
    constructor(report: BaseDrugBoxReport) {
        this.head = report.head
        this.cmd = report.cmd
        this.sn = report.sn
        this.data = report.data

        this.currDataLentgh = report.currDataLentgh
        this.snValueMap = report.snValueMap
        this.groupDataLength = report.groupDataLength
        this.groupNum = report.groupNum
    }


    fun appendValue(sn: Int, value: ByteArray) {
        println("组合分包sn:$sn")
        //入参分包不是紧接着的下一包，先存储
        if (sn > this.sn + 1 && sn != 255) {
            this.snValueMap!![sn] = value
            return
        } else if (this.sn == 0xfe && sn == 0x01) {
            //默认分包
            if (value.size < 2) {
                return
            }
            // Adds the next group's declared length, then grows the buffer to the combined size.
            groupDataLength += (value[0].toInt() and 0xFF) + (value[1].toInt() and 0xFF) * 256
            groupNum++
            // The next group numbers its packets from 2 again.
            this.sn = sn
            var byteArray = ByteArray(groupDataLength)
            data?.copyInto(byteArray)
            data = byteArray
            println("组合分包sn:0x01, datalength:$groupDataLength")
        } else if (sn == this.sn + 1 || sn == 255) {
            val current = data
            // A payload that would run past the allocated buffer is dropped and sn stays
            // unchanged, so the next packet is still expected at the same number.
            if (current != null && (currDataLentgh < 0 || currDataLentgh + value.size > current.size)) {
                return
            }
            this.sn = sn
            if (data != null) {
                value.indices.forEach { data!![currDataLentgh + it] = value[it] }
                currDataLentgh += value.size
            } else {
                data = value
                currDataLentgh = value.size
            }


            println("组合分包, currDatalength:$currDataLentgh, data: " + Arrays.toString(data))
            val nextSn = sn + 1
            // Drains parked packets in order, e.g. receiving 4 and then 3 appends 3 and then 4.
            val nextValue = snValueMap!!.remove(nextSn)
            if (nextValue != null) {
                appendValue(nextSn, nextValue)
            }
        }
    }

    val isValueComplete: Boolean get() {
        if (sn == 0 || sn == 255) {
            //分组值无效或已结束，说明接收完整
            return true
        } else {
            return false
        }
    }

    fun toHexString(b: Byte): String {
        return String.format("%02x", b.toInt() and 0xFF)
    }

    //包头为 0x5b 时为返回数据包
    fun isResponse(): Boolean {
        return head.toInt() == 0x5b
    }
}
