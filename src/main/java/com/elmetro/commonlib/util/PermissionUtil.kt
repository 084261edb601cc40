package com.elmetro.commonlib.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

/**
 * Checks and requests runtime permissions.
 */
object PermissionUtil {

    /**
     * The request code of requestPermission, for onRequestPermissionsResult.
     */
    const val REQUEST_CODE = 1

    @JvmStatic
    fun checkPermissionGranted(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Fine or coarse location.
     */
    @JvmStatic
    fun checkLocationPermissionGranted(context: Context): Boolean {
        return checkPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || checkPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @JvmStatic
    fun requestPermission(activity: Activity, permissions: Array<String>) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
    }
}
