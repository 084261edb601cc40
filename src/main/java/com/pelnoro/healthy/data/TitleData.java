/*
 * Holds a title with optional detail text and a route Postcard. The one-argument constructor
 * leaves detailText and postcard null, so getPostcard then returns null.
 */
package com.pelnoro.healthy.data;

import com.alibaba.android.arouter.facade.Postcard;
import com.pelnoro.healthy.route.IPostCardGot;

public class TitleData implements IPostCardGot {
    public String title;
    public String detailText;
    public Postcard postcard;

    public TitleData(String title){
        this.title = title;
    }

    public TitleData(String title,String detailText, Postcard postcard) {
        this.title = title;
        this.detailText = detailText;
        this.postcard = postcard;
    }

    @Override
    public Postcard getPostcard() {
        return postcard;
    }
}
