package com.elmetro.appframework.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests runtime permissions.
 */
public class PermissionUtil {

    /**
     * The request code of requestPermission, for onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 1;

    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean checkPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fine or coarse location.
     */
    public static boolean checkLocationPermissionGranted(Context context) {
        return checkPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || checkPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Whether the app may read and write external storage.
     */
    public static boolean verifyStoragePermissions(Context context) {
        for (String permission : PERMISSIONS_STORAGE) {
            if (!checkPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }
}
