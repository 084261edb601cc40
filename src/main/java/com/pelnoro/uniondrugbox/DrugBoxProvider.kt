/*
 * Holds the module's application context and starts analytics tracking; init must run before any
 * DrugBoxManager scan.
 */
package com.pelnoro.uniondrugbox

import android.content.Context
import com.pelnoro.operationtracker.OperationTracker

object DrugBoxProvider {
    var appContext: Context? = null

    fun registerBleSwitchReceiver(context: Context) {
    }

    fun init(context: Context) {
        // Keeps the application context rather than the caller's, so no Activity is retained.
        appContext = context.applicationContext
        OperationTracker.init(appContext!!)
    }


}
