/*
 * Integer codes for trading session states, kept in the manager's status LiveData.
 */
package com.pelnoro.healthy.trading;

public interface TradingInStoreStatus {
    int ready = 1;
    int trading = 2;
    int unpaied = 3;
    int completed = 4;
    int cancel = 5;
    int close = 6;
    int prescribe = 7;
    int rxFailed = 8;
    int saveToCart = 9;
}
