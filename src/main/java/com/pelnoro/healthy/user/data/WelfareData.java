/*
 * Holds one recommended pick. When the pick has a link, it also holds a ready-made route postcard
 * that opens the web route with that link, handed out through IPostCardGot.
 */
package com.pelnoro.healthy.user.data;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.base.BaseJsonData;
import com.pelnoro.healthy.route.IPostCardGot;

import org.json.JSONObject;

/**
 * 福利精选数据
 */
public class WelfareData extends BaseJsonData implements IPostCardGot {
    //商品编号
    private String goodsNo;
    //商品标题
    private String title;
    //副标题
    private String subtitle;
    //商品图片
    private String imageUrl;
    //跳转链接
    private String linkUrl;
    //原价
    private String originPrice;
    //当前价格
    private String currentPrice;
    //商品渠道
    private String goodsChannel;

    //组装好的跳转postcard
    private Postcard postcard;

    public WelfareData(JSONObject json) {
        super(json);

        //组装页面跳转postcard
        if (!TextUtils.isEmpty(linkUrl)) {
            postcard = ARouter.getInstance().build("/Healthy/Web")
                    .withString("url", linkUrl);
        }
    }

    public String getWelfareIconUrl() {
        return imageUrl;
    }

    public String getWelfareName() {
        return title;
    }

    public String getOriginalPrice() {
        return originPrice;
    }

    public String getCurrPrice() {
        return currentPrice;
    }

    @Override
    public Postcard getPostcard() {
        return postcard;
    }
}
