/*
 * Declares a back-press hook whose result reports whether it was handled.
 */
package com.pelnoro.healthy.home

interface IOnBackPressed{
    //返回消费了返回事件/没返回没消费
    fun onBackPressed(): Boolean
}
