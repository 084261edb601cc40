/*
 * Banner item built from JSON which, when its link is a web address, prepares a route to the
 * in-app web page for getPostcard to return.
 */
package com.pelnoro.healthy.data;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.base.BaseJsonData;
import com.pelnoro.healthy.route.IPostCardGot;

import org.json.JSONObject;

public class BannerData extends BaseJsonData implements IPostCardGot {
    public String title;
    public String image;
    public String linkUrl;
    private Postcard postcard;
    public BannerData(JSONObject jo) {
        super(jo);
        // The trimmed link must start with "http", so "https" also matches. This reads linkUrl
        // after super(jo) returns. Any other value leaves postcard null.
        if(this.linkUrl != null && this.linkUrl.trim().startsWith("http")){
            this.postcard = ARouter.getInstance().build("/Healthy/Web").withString("url",this.linkUrl.trim());
        }
    }

    @Override
    public Postcard getPostcard() {
        return postcard;
    }
}
