/*
 * Adds no members; implementers supply ScreenAutoTracker's methods.
 */
package com.pelnoro.operationtracker

import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker

interface ScreenInfoTracker : ScreenAutoTracker{
}
