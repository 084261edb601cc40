package com.pelnoro.healthy.message.msglist.data;

import com.pelnoro.healthy.message.data.MessageData;

public class ActiveImgData {

    public String msgId;
    public String headImg;
    public String title;
    public String linkUrl;

    /**
     * true: no attachments follow, so the item is rounded at the bottom as well
     */
    public boolean isBottomRadius;

    public ActiveImgData(MessageData data) {
        this.msgId = data.messageId;
        this.title = data.title;
        this.linkUrl = data.url;
        this.headImg = data.headimg;
        // A null or an empty attachment list both count as no attachments, so either one gives the
        // item rounded bottom corners.
        if ( data.attach != null && data.attach.size() > 0){
            isBottomRadius = false;
        }else {
            isBottomRadius = true;
        }
    }
}
