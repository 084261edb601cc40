/*
 * Two-callback listener for the outcome of a drug box connection attempt.
 */
package com.pelnoro.uniondrugbox

interface DrugBoxConnectListener {
    /**
     * 连接成功
     */
    fun connectSuccess();

    /**
     * 连接失败
     */
    fun connectFailed();
}
