/*
 * Integer codes for the auto-download mode, stored in preferences and LiveData.
 */
package com.pelnoro.healthy.user.setting;

public interface AutoDownloadStatus {

    int OnlyWifi = 1;
    int WifiAndGprs = 2;
    int Never = 3;
}
