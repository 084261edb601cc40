/*
 * Flattens a MessageData into the fields a logistics list item shows, and picks its view type from
 * whether a header image is present.
 */
package com.pelnoro.healthy.message.msglist.data;

import android.text.TextUtils;

import com.pelnoro.healthy.message.data.MessageData;

public class LogisticsData {
    public String imgUrl;
    public String title;
    public String content;
    public String linkUrl;
    public String msgId;
    public int viewType;

    public LogisticsData(MessageData data) {
        this.imgUrl = data.headimg;
        // 3: text-only item, 2: item with image
        if (TextUtils.isEmpty(imgUrl)) {
            // TextUtils.isEmpty treats null and "" alike, so either one gives type 3.
            viewType = 3;
        } else {
            viewType = 2;
        }
        this.linkUrl = data.url;
        this.title = data.title;
        this.content = data.summary;
        this.msgId = data.messageId;
    }

}
