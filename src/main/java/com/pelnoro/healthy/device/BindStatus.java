/*
 * Integer codes for a binding's state, from ready (0) to failed (4).
 */
package com.pelnoro.healthy.device;

public interface BindStatus {
    int ready = 0;
    int binding = 1;
    int timeout = 2;
    int success = 3;
    int failed = 4;
}
