/*
 * Marks an object as carrying a mutable integer data type code.
 */
package com.elmetro.commonlib.data

interface IDataType {

    var dataType: Int
}
