/*
 * Integer states of a mini-app, posted by MiniAppViewModel, covering idle, downloading, ready to
 * open, opened and error.
 */
package com.pelnoro.healthy.home;

public interface MiniAppState {
    int IDE = 0;
    int START_DOWNLOAD = 1;
    int OPEN_APP = 2;
    int APP_OPENED = 3;
    int APP_ERROR = 4;
}
