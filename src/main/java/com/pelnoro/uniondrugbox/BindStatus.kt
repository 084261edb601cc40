/*
 * Integer scan-state codes; idle is a val, scanning has a private setter.
 */
package com.pelnoro.uniondrugbox

object BindStatus {
    val idle = 0//idle空闲状态
    var scanning = 1//正在扫描
        private set
}
