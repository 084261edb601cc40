/*
 * Integer codes for update, recovery and scan states, 0 through 5.
 */
package com.pelnoro.healthy.device;

public interface UpdateStatus {
    int updateSucceed = 0;
    int updateFailed = 1;
    int updating = 2;
    int recovering = 3;
    int scanning = 4;
    int scanFailed = 5;

}
