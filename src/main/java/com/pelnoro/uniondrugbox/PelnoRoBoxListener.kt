/*
 * Single no-argument callback signalling that some data has changed.
 */
package com.pelnoro.uniondrugbox

interface PelnoRoBoxListener {

    fun dataChanged()

}
