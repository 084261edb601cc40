/*
 * Wraps the Sensors Analytics SDK behind a one-time init flag. init configures and starts the SDK
 * once, and later calls return early. Every tracking method returns silently before init, so
 * events sent earlier are dropped, not queued. trackEvent chooses the SDK overload by whether
 * properties is null.
 */
package com.pelnoro.operationtracker

import android.app.Activity
import android.content.Context
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

object OperationTracker {
    /**
     * Only init sets this flag to true, and nothing resets it.
     */
    private var inited = false

    fun init(context: Context, logSwitch: Boolean = false) {
        if (inited) {
            return
        }
        val saConfigureOptions = SAConfigOptions("https://analytics.example/sa.php?project=demo")
        // auto-track event type bit flags
        saConfigureOptions.setAutoTrackEventType(15)
        saConfigureOptions.enableLog(logSwitch)
        saConfigureOptions.enableVisualizedAutoTrack(true)
        SensorsDataAPI.startWithConfigOptions(context,saConfigureOptions)
        // Set last, so if startWithConfigOptions throws, the flag stays false and a later init
        // tries again.
        inited = true
    }

    fun trackScreenView(activity: Activity) {
        if (!inited) {
            return
        }
        SensorsDataAPI.sharedInstance().trackViewScreen(activity)
    }

    /**
     * Pairs with trackTimerEnd under the same event name.
     */
    fun trackTimerStart(eventName:String){
        if (!inited) {
            return
        }
        SensorsDataAPI.sharedInstance().trackTimerStart(eventName)
    }

    fun trackTimerEnd(eventName:String,properties:JSONObject){
        if (!inited) {
            return
        }
        // Any exception from the SDK is swallowed, so a failed timer end leaves no trace.
        try {
            SensorsDataAPI.sharedInstance().trackTimerEnd(eventName,properties)
        }catch (e:Exception){}
    }

    fun trackEvent(eventName: String, properties: JSONObject?=null) {
        if (!inited) {
            return
        }
        if (properties==null){
            SensorsDataAPI.sharedInstance().track(eventName)
        }else{
            SensorsDataAPI.sharedInstance().track(eventName,properties)
        }
    }


}
