/*
 * Decodes a raw BLE advertising payload into flags, service UUIDs, local name and manufacturer
 * data as hex. parseScanRecodeData reads the payload as length-type-value records through a
 * little-endian ByteBuffer and fills a new BleParsedAd, not the receiver. bytesToHexString renders
 * the manufacturer bytes, and intToBytes is a separate 16-bit helper.
 */
package com.elmetro.commonlib.ble

import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

class BleParsedAd {

    var flags: Byte = 0
    /**
     * Null on a fresh object; a parsed result holds a list, empty when no UUID records appear,
     * with UUIDs from all UUID records in order.
     */
    var uuids: List<UUID>? = null
    var localName: String? = null
    var manufacturer: String? = null

    /**
     * Keeps only the low 16 bits, low byte first: 0x1234 gives [0x34, 0x12].
     */
    fun intToBytes(value: Int): ByteArray {
        val src = ByteArray(2)
        src[0] = (value and 0xFF).toByte()
        src[1] = (value shr 8 and 0xFF).toByte()
        return src
    }

    fun parseScanRecodeData(advData: ByteArray): BleParsedAd {
        // A 16- or 32-bit value fills the first eight hex digits of the Bluetooth base UUID.
        val uuidStr = "%08x-0000-1000-8000-00805f9b34fb"
        val bleParsedAd = BleParsedAd()
        bleParsedAd.uuids = ArrayList()
        val buffer = ByteBuffer.wrap(advData).order(ByteOrder.LITTLE_ENDIAN)
        // Parsing ends when two or fewer bytes remain.
        while (buffer.remaining() > 2) {
            var length = buffer.get().toByte()
            // A zero length marks padding after the last record.
            if (length == 0.toByte()) {
                break
            }
            val type: Byte = buffer.get()
            // The length counts the type byte, so one less is the payload size; a length byte
            // above 127 reads as negative and ends parsing.
            --length
            if (length < 0 || length > buffer.remaining()) {
                break
            }
            when (type.toInt() and 0xFF) {
                /* flags */
                0x01 -> {
                    bleParsedAd.flags = buffer.get()
                    --length
                }
                // The short is read little-endian: bytes 0D 18 give 0x180D, so the UUID is
                // 0000180d-0000-1000-8000-00805f9b34fb, and negative shorts format as unsigned.
                0x02, 0x03 ->                         //partial / complete service 16 bit uuid
                    while (length >= 2) {
                        (bleParsedAd.uuids as ArrayList<UUID>).add(
                            UUID.fromString(String.format(uuidStr, buffer.short))
                        )
                        length = (length - 2).toByte()
                    }
                0x04, 0x05 ->                         //partial service 32 bit uuid
                    //complete service 32 bit uuid
                    while (length >= 4) {
                        (bleParsedAd.uuids as ArrayList<UUID>).add(
                            UUID.fromString(String.format(uuidStr, buffer.getInt()))
                        )
                        length = (length - 4).toByte()
                    }

                0x06, 0x07 ->                       //partial service 128 bit uuid
                    //complete service 128 bit uuid
                    while (length >= 16) {
                        // The payload is least significant byte first, so the first long is the
                        // low half.
                        val lsb = buffer.long
                        val msb = buffer.long
                        (bleParsedAd.uuids as ArrayList<UUID>).add(UUID(msb, lsb))
                        length = (length - 16).toByte()
                    }

                0x14 ->                         //list of 16-bit UUID
                    while (length >= 2) {
                        (bleParsedAd.uuids as ArrayList<UUID>).add(
                            UUID.fromString(String.format(uuidStr, buffer.short))
                        )
                        length = (length - 2).toByte()
                    }
                0x15 ->                         //list of 128-bit UUID
                    while (length >= 16) {
                        val lsb = buffer.long
                        val msb = buffer.long
                        (bleParsedAd.uuids as ArrayList<UUID>).add(UUID(msb, lsb))
                        length = (length - 16).toByte()
                    }
                0xFF ->                         //manufacturer data
                {
                    val data = ByteArray(length.toInt())
                    buffer[data, 0, length.toInt()]
                    // An empty payload leaves manufacturer null.
                    bleParsedAd.manufacturer = bytesToHexString(data)
                    length = 0
                }

                //local name
                0x08, 0x09 -> {
                    val name = ByteArray(length.toInt())
                    buffer[name, 0, length.toInt()]
                    // A later name record replaces an earlier one.
                    bleParsedAd.localName = String(name, Charsets.UTF_8).trim { it <= ' ' }
                    length = 0
                }
            }
            // Skips unread bytes: unknown types, extra flags bytes, or a UUID tail shorter than
            // one UUID.
            if (length > 0) {
                (buffer as Buffer).position(buffer.position() + length)
            }
        }
        return bleParsedAd
    }

    companion object {
        @JvmStatic
        fun bytesToHexString(src: ByteArray?): String? {
            val stringBuilder = StringBuilder("")
            if (src == null || src.isEmpty()) {
                return null
            }
            for (aSrc in src) {
                val v: Int = aSrc.toInt() and 0xFF
                val hv = Integer.toHexString(v)
                if (hv.length < 2) {
                    stringBuilder.append(0)
                }
                stringBuilder.append(hv)
            }
            return stringBuilder.toString()
        }
    }
}
