/*
 * Row type ids for the message list; the activity's type factory maps time, both logistics kinds,
 * activity image and attachment to view holders.
 */
package com.pelnoro.healthy.message.msglist;

public interface MsgViewType {
    int time = 1;
    int imgLogistics = 2;
    int textLogistics = 3;
    int activeImg = 4;
    int activeAttachInfo = 5;
    int logistics = 6;
    int logisticsWithImg = 7;
    int service = 8;
    int activityPic = 9;
    int activityText = 10;
}
