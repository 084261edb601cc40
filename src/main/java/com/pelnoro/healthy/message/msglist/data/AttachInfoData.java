/*
 * Holds one attachment row copied from a MsgAttachInfo, tagged with its message id and with
 * whether the caller marks it as the bottom row.
 */
package com.pelnoro.healthy.message.msglist.data;

import com.pelnoro.healthy.message.data.MsgAttachInfo;

public class AttachInfoData {

    public String summary;
    public String url;
    public String msgId;

    public String image;
    public boolean isBottomAttachInfo;

    public AttachInfoData(String msgId, MsgAttachInfo info, boolean isBottomAttachInfo) {
        this.isBottomAttachInfo = isBottomAttachInfo;
        this.summary = info.summary;
        this.image = info.image;
        this.url = info.url;
        this.msgId = msgId;
    }

}
