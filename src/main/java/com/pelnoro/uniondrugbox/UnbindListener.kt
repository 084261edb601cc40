/*
 * Reports whether unbinding a drug box succeeded or failed.
 */
package com.pelnoro.uniondrugbox

interface UnbindListener {

    /**
     * 解绑设备成功
     */
    fun unbindSuccess()

    /**
     * 解绑设备失败
     */
    fun unbindFailed()
}
