package com.pelnoro.healthy.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.widget.CustomToast;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

/**
 * Helpers for the web pages: cookie domains, the app's own URLs, links into map apps.
 */
public class WebUtil {

    /**
     * The host of a URL ("https://a.b.com/x?y" gives "a.b.com"); the URL itself when it has none.
     */
    public static String getDomain(String url) {
        if (url == null) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        return host == null ? url : host;
    }

    /**
     * Sets the cookie on the domain and writes the cookie store to disk.
     */
    public static void syncCookie(Context context, String domain, String cookie) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(domain, cookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Whether the URL is a web page of the app's own server.
     */
    public static boolean isPelnoRoUrl(String url) {
        if (url == null || !url.startsWith("http")) {
            return false;
        }
        String domain = getDomain(url);
        return domain != null && domain.equals(getDomain(AppConfig.getHttpHost()));
    }

    /**
     * Opens an androidamap:// link in the Gaode map app, or says it is not installed.
     */
    public static void toGaoDeMapOrToast(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.autonavi.minimap");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            CustomToast.showToast(context, "您尚未安装高德地图");
        }
    }
}
