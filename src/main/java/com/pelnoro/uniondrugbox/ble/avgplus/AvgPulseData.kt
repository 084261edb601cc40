/*
 * Wraps a raw byte array unchanged in a mutable property.
 */
package com.pelnoro.uniondrugbox.ble.avgplus

class AvgPulseData(var data: ByteArray)
