package com.pelnoro.healthy.util;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.user.UserDataManager;

/**
 * Keeps the link of a tapped push notification until it can be opened: at once when a user is
 * signed in, otherwise when the home screen asks after sign-in.
 */
public class JPushLinkManager {

    private static volatile JPushLinkManager sSelf;

    private String linkUrl;

    public static JPushLinkManager get() {
        if (sSelf == null) {
            synchronized (JPushLinkManager.class) {
                if (sSelf == null) {
                    sSelf = new JPushLinkManager();
                }
            }
        }
        return sSelf;
    }

    private JPushLinkManager() {
    }

    public synchronized void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Opens the kept link, if any, and forgets it: app links ("uniondrughealthy://path",
     * "PelnoRoHealthy://path") by their route path, anything else as a web page.
     */
    public void routeToLinkPathIfHas() {
        String url;
        synchronized (this) {
            if (TextUtils.isEmpty(linkUrl) || UserDataManager.get().getUserInfo() == null) {
                return;
            }
            url = linkUrl;
            linkUrl = null;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("uniondrughealthy://") || lower.startsWith("pelnorohealthy://")) {
            String path = url.substring(url.indexOf(":/") + 2);
            ARouter.getInstance().build(path).navigation();
        } else {
            ARouter.getInstance().build("/Healthy/Web")
                    .withString("url", url)
                    .navigation();
        }
    }
}
