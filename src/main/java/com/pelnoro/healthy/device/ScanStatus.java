/*
 * Integer constants for the scan states ready, scanning, found and timeout, numbered 0 to 3.
 */
package com.pelnoro.healthy.device;

public interface ScanStatus {

    int ready = 0;

    int scanning = 1;

    int found = 2;

    int timeout = 3;
}
