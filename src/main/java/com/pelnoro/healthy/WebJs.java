/*
 * Bridges a web page in a WebView to native features: the page calls the public
 * @JavascriptInterface methods, and the results go back by running javascript: URLs through
 * callJsOnMainThread. Bridge calls arrive off the UI thread, so anything that touches views is
 * posted to the WebView or checked with AppUtil.isMainThread first. Share, mini-program and pay
 * requests are parsed from JSON with Gson and handed to the WeChat, Umeng or Alipay SDKs. Two
 * full-screen popups are built once in the constructor and reused. The navigation popup reads the
 * coordinates and name that gotoSelectMap last stored in fields, and the share popup reads the
 * shareData last parsed from the page.
 */
package com.pelnoro.healthy;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.elmetro.appframework.util.AppUtil;
import com.elmetro.appframework.util.PermissionUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.pelnoro.healthy.data.MiniProgramData;
import com.pelnoro.healthy.data.OpenMiniProgramData;
import com.pelnoro.healthy.data.ShareData;
import com.pelnoro.healthy.data.WxPayRequestData;
import com.pelnoro.healthy.healthy.constant.Constant;
import com.pelnoro.healthy.trading.pay.AlipayResult;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.util.WebUtil;
import com.pelnoro.healthy.widget.CustomToast;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 和H5交互的管理类
 */
public class WebJs {
    /**
     * Both popups are created once by the constructor and reused on every show, so their click
     * listeners read the instance fields at click time, not the values at creation.
     */
    private PopupWindow navigationPopupWindow;
    private PopupWindow sharePopupWindow;
    ImageView shareBtn;
    WebView mWebView;
    Activity mActivity;
    /**
     * Receives bare message codes 2 and 3 from the icon bridge methods; what they do is decided by
     * the handler the creator passes in.
     */
    Handler mHandler;

    /**
     * Parsed payloads persist between bridge calls: when a method gets a null JSON string, it
     * falls back on whatever an earlier call stored here.
     */
    private ShareData shareData;
    private WxPayRequestData wxPayRequestData;
    private MiniProgramData miniProgramData;
    private OpenMiniProgramData openMiniProgramData;

    /**
     * The popups must exist before any click or bridge call can show them, which is why they are
     * built here, ahead of the listener that uses sharePopupWindow.
     */
    public WebJs(Activity activity, WebView mWebView, Handler handler, ImageView shareBtn) {
        this.mWebView = mWebView;
        this.mActivity = activity;
        // Exposes this object to page scripts as window.PelnoRoAndroid, so a page can call, for
        // example, PelnoRoAndroid.goback().
        mWebView.addJavascriptInterface(this, "PelnoRoAndroid");
        this.mHandler = handler;
        this.shareBtn = shareBtn;
        initNavigationPopupWindow();
        initSharePopupWindow();

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchoring to the root view with Gravity.BOTTOM and zero offsets places the
                // full-screen share popup over the whole window.
                sharePopupWindow.showAtLocation(mWebView.getRootView(), Gravity.BOTTOM, 0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public void getUserInfo() {
        // The page's address is read on the main thread; only the app's own pages get the token.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (!WebUtil.isPelnoRoUrl(mWebView.getUrl())) {
                    return;
                }
                JSONObject json = new JSONObject();
                UserDataManager mUserDataMgr = UserDataManager.get();
                // Both values are put inside one try, and any exception is swallowed. If
                // getUserInfo() throws, nothing is put, and the page still receives
                // setUserInfo('{}'). If only the token lookup fails, the page gets the mobile
                // alone.
                try {
                    //手机号
                    json.put("mobile", mUserDataMgr.getUserInfo().mobile);
                    json.put("accessToken", mUserDataMgr.getTokenData().getAccessToken());
                } catch (Exception e) {
                }
                // This already runs on the UI thread, so callJsOnMainThread loads the URL directly
                // instead of posting again.
                callJsOnMainThread(String.format("javascript:window.setUserInfo('%s')", json.toString()));
            }
        });
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public void getDeviceInfo() {
        LocationManager mLocationMgr = LocationManager.get();
        // Starts from the analytics SDK's preset device properties and adds the current
        // coordinates as strings from Double.toString, such as "120.5".
        JSONObject json = SensorsDataAPI.sharedInstance().getPresetProperties();
        String longitude = Double.toString(mLocationMgr.getLongitude());
        String latitude = Double.toString(mLocationMgr.getLatitude());
        try {
            json.put("user_location_lng", longitude);
            json.put("user_location_lat", latitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every '$' character is removed from the JSON text before it is embedded in the script,
        // so "a$b" arrives at the page as "ab".
        callJsOnMainThread(String.format("javascript:window.setDeviceInfo('%s');", json.toString().replaceAll("\\$","")));
    }

    /**
     * 获取APP定位权限,选择位置控件控制逻辑所用
     */
    @JavascriptInterface
    public void getLocationState() {
        boolean value = PermissionUtil.checkLocationPermissionGranted(HealthyApplication.get());
        // The flag is passed to the page as the quoted string '1' when location permission is
        // granted and '0' otherwise.
        callJsOnMainThread(String.format("javascript:window.getLocationState('%s');", value ? 1 : 0));
    }

    /**
     * 条形码
     */
    @JavascriptInterface
    public void scanBarcode() {
        // true selects the bar-code request code in startQrCode, and scanQrcode below passes false
        // for the QR-code one.
        startQrCode(true);
    }

    /**
     * 二维码
     */
    @JavascriptInterface
    public void scanQrcode() {
        startQrCode(false);
    }

    /**
     * 定位跳转到系统设置界面
     */
    @JavascriptInterface
    public void gotoSystemSetPage() {
        Intent localIntent = getAppDetailSettingIntent();
        // This starts from the application context rather than the activity. That only works
        // because getAppDetailSettingIntent adds FLAG_ACTIVITY_NEW_TASK.
        HealthyApplication.get().startActivity(localIntent);
    }

    /**
     * 隐藏分享图标
     */
    @JavascriptInterface
    public void hiddenShareIcon() {
        // Only signals the handler; no view is changed on this bridge thread.
        mHandler.sendEmptyMessage(3);
    }

    /**
     * 显示分享icon
     */
    @JavascriptInterface
    public void showShareIcon(String JsonString) {
        mHandler.sendEmptyMessage(2);
        // The message is sent even if parsing fails. A null argument keeps the previous shareData,
        // which the share popup's buttons read later.
        if (JsonString != null) {
            shareData = new Gson().fromJson(JsonString, new TypeToken<ShareData>() {
            }.getType());
        }
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void gotoShare(String JsonString) {
        if (JsonString != null) {
            shareData = new Gson().fromJson(JsonString, new TypeToken<ShareData>() {
            }.getType());
        }
        // Share happens only when shareType is "1" (chat) or "2" (moments). Any other non-null
        // type builds the media and then sends nothing.
        if (shareData.shareType != null) {
            UMImage thumb = new UMImage(HealthyApplication.get(), shareData.shareImg);
            UMWeb web = new UMWeb(shareData.shareLink);
            web.setTitle(shareData.shareTitle);
            web.setThumb(thumb);
            web.setDescription(shareData.shareDescr);

            if (shareData.shareType.equals("1")){
                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share();
            } else if(shareData.shareType.equals("2")){
                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).share();
            }
        }
    }

    /**
     * 分享小程序
     */
    @JavascriptInterface
    public void shareMiniProgram(String JsonString) {
        if (JsonString != null){
            miniProgramData = new Gson().fromJson(JsonString, new TypeToken<MiniProgramData>() {}.getType());
        }
        // miniProgramData is read here even when JsonString was null, so it relies on an earlier
        // call having stored a value.
        UMImage image = new UMImage(HealthyApplication.get(), miniProgramData.imageUrl);

        UMMin umMin = new UMMin(miniProgramData.webpageUrl);
        umMin.setThumb(image);
        umMin.setUserName(miniProgramData.userName);
        umMin.setTitle(miniProgramData.title);
        umMin.setDescription(miniProgramData.description);
        umMin.setPath(miniProgramData.path);
        // Only the test and preview types change the SDK config; any other value, such as a
        // release type, leaves the config as it was before this call.
        if (miniProgramData.miniprogramType.equals("WXMiniProgramTypeTest")){
            Config.setMiniTest();
        } else if (miniProgramData.miniprogramType.equals("WXMiniProgramTypePreview")){
            Config.setMiniPreView();
        }
        new ShareAction(mActivity).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN).share();
    }

    /**
     * 打开小程序
     */
    @JavascriptInterface
    public void openMiniProgram(String JsonString) {
        if (JsonString != null){
            openMiniProgramData = new Gson().fromJson(JsonString, new TypeToken<OpenMiniProgramData>() {}.getType());
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = openMiniProgramData.userName;//小程序原始Id
        req.path = openMiniProgramData.path;//拉起小程序页面的可带参路径，若为空字符串则启动主页
        // Maps the page's type names to request values: Test to 1, Preview to 2, Release to 0. An
        // unknown name leaves miniprogramType at the request object's initial value.
        if (openMiniProgramData.miniprogramType.equals("WXMiniProgramTypeTest")){
            req.miniprogramType = 1;
        } else if (openMiniProgramData.miniprogramType.equals("WXMiniProgramTypePreview")){
            req.miniprogramType = 2;
        } else if (openMiniProgramData.miniprogramType.equals("WXMiniProgramTypeRelease")){
            req.miniprogramType = 0;
        }
        // The launch request goes through the application-wide WeChat API object, not through this
        // activity.
        HealthyApplication.get().getWXAPI().sendReq(req);
    }

    /**
     * 跳转选择地图
     */
    @JavascriptInterface
    public void gotoSelectMap(String Latitude, String Longitude, String Name) {
        // Float.parseFloat throws on null or non-numeric text, so an invalid argument ends the
        // call before the fields change or the popup is shown. The three fields are written first
        // because the popup's map buttons read them when tapped.
        latitude = Float.parseFloat(Latitude);
        longitude = Float.parseFloat(Longitude);
        name = Name;
        // Called on the JS bridge thread: the popup is shown on the web view's (UI) thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                navigationPopupWindow.showAtLocation(mWebView.getRootView(), Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * 返回上一页
     */
    @JavascriptInterface
    public void goback() {
        goBackOnMainThread();
    }

    /**
     * Steps back in the page history while the WebView has any. Otherwise it hands the back action
     * to the activity, which may close it.
     */
    private void goBackOnMainThread() {
        // goback() is called on the bridge thread, so this branch is normally the posted one. The
        // direct branch covers calls made on the UI thread.
        if (AppUtil.isMainThread()) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                mActivity.onBackPressed();
            }
        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        mActivity.onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * Sends a WeChat payment request built from the page's JSON. The page gets no reply from this
     * method itself.
     */
    @JavascriptInterface
    public void gotoWxpay(String JsonString) {
        if (JsonString != null) {
            wxPayRequestData = new Gson().fromJson(JsonString, new TypeToken<WxPayRequestData>() {
            }.getType());
            // The request is sent only when all seven fields are non-null and non-empty. If any
            // one is missing, the call returns silently.
            if (wxPayRequestData.partnerId != null && !wxPayRequestData.partnerId.equals("") &&
                    wxPayRequestData.nonceStr != null && !wxPayRequestData.nonceStr.equals("") &&
                    wxPayRequestData.packageValue != null && !wxPayRequestData.packageValue.equals("") &&
                    wxPayRequestData.prepayId != null && !wxPayRequestData.prepayId.equals("") &&
                    wxPayRequestData.sign != null && !wxPayRequestData.sign.equals("") &&
                    wxPayRequestData.timeStamp != null && !wxPayRequestData.timeStamp.equals("") &&
                    wxPayRequestData.appId != null && !wxPayRequestData.appId.equals("")) {
                PayReq req = new PayReq();
                req.appId = wxPayRequestData.appId;
                req.partnerId = wxPayRequestData.partnerId;
                req.prepayId = wxPayRequestData.prepayId;
                req.packageValue = wxPayRequestData.packageValue;
                req.nonceStr = wxPayRequestData.nonceStr;
                req.timeStamp = wxPayRequestData.timeStamp;
                req.sign = wxPayRequestData.sign;
                HealthyApplication.get().getWXAPI().sendReq(req);
            }
        }
    }

    @JavascriptInterface
    public void gotoAlipay(final String orderStr) {
        // A null or empty order string does nothing.
        if (orderStr != null && !orderStr.equals("")) {
            // payV2 blocks until the payment screen returns, so it runs on a new thread and the
            // bridge call returns at once.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(mActivity);
                    Map<String, String> result = alipay.payV2(orderStr, true);
                    AlipayResult alipayResult = new AlipayResult(result);
                }
            };
            Thread mthread = new Thread(payRunnable);
            mthread.start();
        }
    }

    /**
     * Runs a javascript: URL in the page. It also passes the same string to the analytics helper's
     * loadUrl2, so both calls happen in the same order on either path.
     */
    private void callJsOnMainThread(final String jsStr) {
        if (AppUtil.isMainThread()) {
            mWebView.loadUrl(jsStr);
            SensorsDataAutoTrackHelper.loadUrl2(mWebView, jsStr);
        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(jsStr);
                    SensorsDataAutoTrackHelper.loadUrl2(mWebView, jsStr);
                }
            });
        }
    }

    /**
     * Without camera permission, this only asks for it under REQ_PERM_CAMERA and opens nothing.
     * The page has to call scan again after the grant.
     */
    private void startQrCode(boolean isShowPhoto) {
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.CAMERA}, Constant.REQ_PERM_CAMERA);
        } else {
            // Both branches open the same route. Only the request code differs, and the scan
            // result comes back to mActivity under that code.
            if (isShowPhoto) {
                ARouter.getInstance().build("/Healthy/QRCode").withBoolean("isHome", false).navigation(mActivity, Constant.REQ_BAR_CODE);
            } else {
                ARouter.getInstance().build("/Healthy/QRCode").withBoolean("isHome", false).navigation(mActivity, Constant.REQ_QR_CODE);
            }
        }
    }

    private Intent getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        // Needed because gotoSystemSetPage starts the intent from the application context, which
        // has no task of its own.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 the app's details page is opened with a package: URI. Below that, the older
        // settings class is named directly and the package is passed as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", HealthyApplication.get().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", HealthyApplication.get().getPackageName());
        }
        return localIntent;
    }

    /**
     * Destination stored by gotoSelectMap and read by the navigation popup's buttons. They stay 0
     * and null until gotoSelectMap has run once.
     */
    private float latitude;
    private float longitude;
    private String name;

    /**
     * Builds the navigation chooser. Each map button starts its map app with the stored
     * destination and then dismisses the popup; cancel and the outside area only dismiss it.
     */
    private void initNavigationPopupWindow() {
        View twoFactorPopupWindow = LayoutInflater.from(HealthyApplication.get())
                .inflate(R.layout.dialog_webview_choose_navigation, null, false);
        navigationPopupWindow = new PopupWindow(twoFactorPopupWindow,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A non-null background is what lets PopupWindow dismiss on outside touches and the back
        // key on older platform versions.
        navigationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        navigationPopupWindow.setOutsideTouchable(true);
        // 设置窗口可触摸，否则无法点击
        navigationPopupWindow.setTouchable(true);
        // Covers the full-screen area around the panel, so a tap outside the buttons dismisses the
        // popup through this view's listener.
        View outsideView = twoFactorPopupWindow.findViewById(R.id.pup_outside_view);
        TextView tencentBtn = twoFactorPopupWindow.findViewById(R.id.tencentMap);
        TextView gaodeBtn = twoFactorPopupWindow.findViewById(R.id.gaodeMap);
        TextView baiduBtn = twoFactorPopupWindow.findViewById(R.id.baiduMap);
        TextView cancelBtn = twoFactorPopupWindow.findViewById(R.id.cancelTv);

        baiduBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBaiduMap(latitude, longitude, name);
                navigationPopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        gaodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGaoDeMap(latitude, longitude, name);
                navigationPopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tencentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTencent(latitude, longitude, name);
                navigationPopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationPopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationPopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Builds the share chooser, laid out and dismissed like the navigation popup. The chat and
     * moments buttons share the current shareData, and copy puts the page URL on the clipboard.
     */
    private void initSharePopupWindow() {
        View twoFactorPopupWindow = LayoutInflater.from(HealthyApplication.get())
                .inflate(R.layout.dialog_webview_choose_share, null, false);
        sharePopupWindow = new PopupWindow(twoFactorPopupWindow,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        sharePopupWindow.setOutsideTouchable(true);
        // 设置窗口可触摸，否则无法点击
        sharePopupWindow.setTouchable(true);
        View outsideView = twoFactorPopupWindow.findViewById(R.id.pup_outside_view);
        TextView cancelBtn = twoFactorPopupWindow.findViewById(R.id.cancelTv);
        TextView wechatBtn = twoFactorPopupWindow.findViewById(R.id.wechatBtn);
        TextView circleBtn = twoFactorPopupWindow.findViewById(R.id.circleBtn);
        TextView copyBtn = twoFactorPopupWindow.findViewById(R.id.copyBtn);

        // shareData is read at tap time, so the button shares whatever showShareIcon or gotoShare
        // last parsed.
        wechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMImage thumb = new UMImage(HealthyApplication.get(), shareData.shareImg);
                UMWeb web = new UMWeb(shareData.shareLink);
                web.setTitle(shareData.shareTitle);
                web.setThumb(thumb);
                web.setDescription(shareData.shareDescr);
                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        circleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMImage thumb = new UMImage(HealthyApplication.get(), shareData.shareImg);
                UMWeb web = new UMWeb(shareData.shareLink);
                web.setTitle(shareData.shareTitle);
                web.setThumb(thumb);
                web.setDescription(shareData.shareDescr);
                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).share();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) HealthyApplication.get().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the URL the WebView shows now, not shareData.shareLink.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("url", mWebView.getUrl()));
                CustomToast.showToast(HealthyApplication.get(), "复制成功");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 启动高德App进行导航
     *
     * @param lat     必填 纬度 GPS 坐标。32.343454
     * @param lon     必填 经度 GPS 坐标。109.343434
     * @param poiname 非必填 POI 名称
     */
    private void openGaoDeMap(double lat, double lon, String poiname) {
        // Each map launcher first checks that its package is installed and shows a toast naming
        // the missing app otherwise.
        if (checkMapAppsIsExist(HealthyApplication.get(), "com.autonavi.minimap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //将功能Scheme以URI的方式传入data
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory("android.intent.category.DEFAULT");
            // The URI is built by plain concatenation, so poiname goes in unencoded. The float
            // fields are widened to double, which may print with more digits than the page sent.
            intent.setData(Uri.parse("androidamap://route?sourceApplication=2131623979&sname=我的位置&dlat=" + lat + "&dlon=" + lon + "&dname=" + poiname + "&dev=0&m=0&t=0"));
            mActivity.startActivity(intent);
        } else {
            CustomToast.showToast(HealthyApplication.get(), "高德地图未安装");
        }
    }

    /**
     * 启动百度App进行导航
     *
     * @param lat 纬度
     * @param lon 经度
     */
    private void openBaiduMap(double lat, double lon, String poiName) {
        if (checkMapAppsIsExist(HealthyApplication.get(), "com.baidu.BaiduMap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The destination name and the lat,lng pair are joined with '|' into one destination
            // parameter, and driving mode is requested.
            intent.setData(Uri.parse("baidumap://map/direction?origin=我的位置&destination=name:" + poiName + "|latlng:" + lat + "," + lon + "&mode=driving&index=0&target=1"));
            mActivity.startActivity(intent);
        } else {
            CustomToast.showToast(HealthyApplication.get(), "百度地图未安装");
        }
    }

    /**
     * 启动腾讯地图
     *
     * @param lat 纬度
     * @param lon 经度
     */
    private void openTencent(double lat, double lon, String poiName) {
        if (checkMapAppsIsExist(HealthyApplication.get(), "com.tencent.map")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The start coordinates are fixed at 0,0 with the from label, and only the destination
            // name and coordinates come from the page.
            intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=0,0&to=" + poiName + "&tocoord=" + lat + "," + lon + "&referer=myapp"));
            mActivity.startActivity(intent);
        } else {
            CustomToast.showToast(HealthyApplication.get(), "腾讯地图未安装");
        }
    }

    /**
     * getPackageInfo throws when the package is not installed. The catch leaves packageInfo null,
     * so that case returns false, as does any other failure.
     */
    public boolean checkMapAppsIsExist(Context context, String packagename) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}
