/*
 * Integer item kinds, NoItem as 0 and MsgItem as 1.
 */
package com.pelnoro.healthy.message.data;

public interface MsgDataType {
    int NoItem = 0;
    int MsgItem = 1;
}
