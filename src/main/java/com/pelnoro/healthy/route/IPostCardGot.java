package com.pelnoro.healthy.route;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * Data that knows where a tap on it leads.
 */
public interface IPostCardGot {

    Postcard getPostcard();
}
