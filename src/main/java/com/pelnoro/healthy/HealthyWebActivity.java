/*
 * Hosts a web page in the X5 web view, adds a JavaScript bridge to it and turns selected
 * navigations into in-app routes, external apps, payments or mini-programs. url and title arrive
 * as intent extras through the router's injector; initViews sets the login cookie and the view
 * clients, then loads url. shouldOverrideUrlLoading stores every intercepted address in
 * overLoadUrl, which the mini-program permission result and the MiniAppViewModel observer read
 * back later. A page's file input stores a callback, and takePhoto, the permission checks, the
 * camera or gallery and onActivityResult hand a result back and clear it. A long press on an image
 * opens a popup whose save action runs SaveImage.
 */
package com.pelnoro.healthy;

import android.Manifest;
import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.util.AppUtil;
import com.elmetro.appframework.util.SizeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.common.HybridBinarizer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.data.RespondWhiteListData;
import com.pelnoro.healthy.healthy.constant.Constant;
import com.pelnoro.healthy.healthy.zxing.camera.BitmapLuminanceSource;
import com.pelnoro.healthy.healthy.zxing.decoding.DecodeFormatManager;
import com.pelnoro.healthy.home.MiniAppState;
import com.pelnoro.healthy.home.MiniAppViewModel;
import com.pelnoro.healthy.trading.TradingInStoreManager;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.util.WebUtil;
import com.pelnoro.healthy.widget.CustomToast;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.DCUniMPSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

@LayoutInject(R.layout.activity_web)
public class HealthyWebActivity extends BaseActivity {
    /**
     * Receives the outcome of analyzeBitmap: the decoded bitmap with its text on success, or a
     * bare failure call.
     */
    public interface AnalyzeCallback {
        /**
         * 解析二维码图片成功
         */
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        /**
         * 解析二维码图片失败
         */
        void onAnalyzeFailed();
    }

    /**
     * Address of the first page to load, filled from the "url" extra; initViews may append
     * location parameters to it, and it is also the cookie domain source and the screen URL
     * reported for tracking.
     */
    String url;

    /**
     * Bar title from the "topBarTitle" extra; set as the title only when non-empty, and sent as
     * the "$title" tracking property.
     */
    String title;

    @ViewInject(R.id.webview)
    WebView webView;

    @ViewInject(R.id.progress)
    ProgressBar progressBar;

    @ViewInject(R.id.closeBtn)
    ImageView closeBtn;

    @ViewInject(R.id.btn_top_bar_back)
    ImageView btn_top_bar_back;
    @ViewInject(R.id.btn_top_bar_right)
    ImageView btn_top_bar_right;

    // 首次加载web完成标志
    boolean firstLoadFinished = false;
    // 记录最近一次拦截的链接地址
    private String overLoadUrl;
    /**
     * Built once in initPopupWindow, shown by showPopWindow after an image long press, and
     * dismissed by its outside area, its cancel button or the end of SaveImage.
     */
    private PopupWindow popupWindow;

    /**
     * Last bitmap drawn from the drawable that analyzeBitmap loaded; it is passed to the callback
     * together with the decoded text.
     */
    private Bitmap mBitmap;
    /**
     * Kept so the "recognise code" entry of the popup can be reached after initPopupWindow
     * returns.
     */
    private TextView discernTv;
    /**
     * Extra value of the last long-pressed image hit, either a fetchable address or a
     * "data:image/png;base64," string; SaveImage branches on that prefix.
     */
    private String imagePath;
    /**
     * Target of the most recent SaveImage run, written in doInBackground and read in onPostExecute
     * to tell the media scanner which file to index.
     */
    File file;

    MiniAppViewModel miniAppViewModel;
    /**
     * Entries whose apkWhiteList text, when found inside a URL, sends that URL to an installed
     * app; left as an empty list when AppConfig has none, so isInWhiteList can always iterate it.
     */
    private List<RespondWhiteListData> whiteList;

    /**
     * Single-URI upload callback from the older openFileChooser hooks; set before takePhoto and
     * nulled once onActivityResult delivers a URI or null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-URI upload callback from onShowFileChooser; the cancel, denial and result paths pass
     * it null or an array and then null the field so the next chooser request starts fresh.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Address of the last page that finished loading; it stays null until the first
     * onPageFinished, and while null the top-bar back button leaves the activity.
     */
    String currUrl = null;
    /**
     * The request codes 1 to 6, with 999 for the mini-program storage request, keep permission and
     * activity results apart in onRequestPermissionsResult and onActivityResult.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private static final int REQ_CAMERA = 2;//拍照
    /**
     * File URI that showCamera asks the camera to write to; onActivityResultAboveL returns it when
     * a successful capture comes back without an intent.
     */
    private Uri imageUri;
    private static final int REQ_CHOOSE = 3;//相册
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 4;//相机权限
    private static final int ABLUM_PERMISSIONS_REQUEST_CODE = 5;//读写权限
    private static final int WRITE_ABLUM_PERMISSIONS_REQUEST_CODE = 6;//保存图片读写权限
    /**
     * 显示标题
     */
    private static final int MSG_SHOW_TITLE = 1;
    /**
     * 显示分享按钮
     */
    private static final int MSG_SHOW_SHARE = 2;
    /**
     * 隐藏分享按钮
     */
    private static final int MSG_HIDE_SHARE = 3;


    /**
     * 小程序读写权限
     */
    private static final int WRITE_AND_READ_REQUEST_CODE = 999;

    /**
     * Handles messages sent through the handler given to WebJs in initWebView: MSG_SHOW_SHARE and
     * MSG_HIDE_SHARE toggle the share button, and MSG_SHOW_TITLE has no effect.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_TITLE://显示標題
                break;
            case MSG_SHOW_SHARE://顯示分享按鈕
                btn_top_bar_right.setVisibility(View.VISIBLE);
                break;
            case MSG_HIDE_SHARE://隱藏分享按鈕
                btn_top_bar_right.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Gives the tracking layer the initial url, not the page currently shown.
     */
    @Override
    public String getScreenUrl() {
        return url;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        try {
            if (!TextUtils.isEmpty(title)) {
                properties.put("$title", title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    @Override
    protected void initViews() {
        super.initViews();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        //获取白名单列表
        whiteList = new ArrayList<>();
        // The list is replaced only when AppConfig returns a non-empty list, so a null from
        // AppConfig still leaves whiteList non-null.
        if (AppConfig.getWhiteList() != null && AppConfig.getWhiteList().size() > 0) {
            whiteList = AppConfig.getWhiteList();
        }

        btn_top_bar_right.setImageDrawable(getResources().getDrawable(R.mipmap.share_icon));
        int r_total = SizeUtil.dipToPx(this, 13);
        int offer = SizeUtil.dipToPx(this, 15);
        // The share icon gets 15dp of padding on every side.
        btn_top_bar_right.setPadding(offer, offer, offer, offer);
        // The close button finishes the activity at once, whatever the web history, unlike the
        // back button below.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HealthyWebActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //初始化webView
        initWebView();
        //初始化popupWindow弹窗
        initPopupWindow();
        TradingInStoreManager.get().clearStatus();
        Map<String, String> wxExtraHeaders = new HashMap<>();
        wxExtraHeaders.put("Referer", AppConfig.getWxpayCallbackUrl());
        // When a token exists, the cookie "union_token =<web token>" is set on the domain of url
        // and written through (sync below API 21, flush from 21), then mirrored by
        // WebUtil.syncCookie; this happens before loadUrl so the first request carries the token.
        if (UserDataManager.get().getTokenData() != null) {
            String cookieStr = "union_token =" + UserDataManager.get().getTokenData().getWebToken();
            CookieManager.getInstance().setCookie(WebUtil.getDomain(url), cookieStr);
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
            WebUtil.syncCookie(this.getApplicationContext(), WebUtil.getDomain(url), cookieStr);
        }

        // For the three configured auth addresses, the current position is appended when both
        // coordinates are non-zero, e.g. "...auth?a=1" with longitude 121.5 and latitude 31.2
        // becomes "...auth?a=1&longitude=121.5&latitude=31.2"; if either is 0 the address is
        // unchanged. The "&" assumes url already has a query string.
        if (url != null && (url.contains("https://wx.alpha.example/client/auth")
                || url.contains("https://wx.beta.example/client/auth")
                || url.contains("https://wx.gamma.example/client/auth"))) {
            LocationManager locationManager = LocationManager.get();
            if (locationManager.getLongitude() != 0 && locationManager.getLatitude() != 0) {
                url = url + "&longitude=" + locationManager.getLongitude() + "&latitude=" + locationManager.getLatitude();
            }
        }
        webView.loadUrl(url);
        // Sends the same load through the analytics helper so the tracker sees the page.
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // Logs which engine serves the page: the X5 core when its extension is present, otherwise
        // the system web view.
        if (webView.getX5WebViewExtension() != null) {
            Log.i("mWebView", "x5 core on");
        } else {
            Log.i("mWebView", "system core on");
        }
        // The top-bar back leaves the activity when no page has finished yet or when the current
        // page is a customer or login page on one of the listed hosts; otherwise it steps back in
        // web history when it can, and falls back to onBackPressed.
        btn_top_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currUrl == null) {
                    onBackPressed();
                } else if (currUrl.contains("https://wx.alpha.example/v/customer") || currUrl.contains("https://wx.beta.example/v/customer") || currUrl.contains("https://wx.gamma.example/v/customer") || currUrl.contains("https://jwt-frontend.gamma.example/login") || currUrl.contains("https://jwt-frontend.beta.example/login") || currUrl.contains("https://jwt-frontend.alpha.example/login")) {
                    onBackPressed();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The hardware back key steps back in web history first and otherwise calls onBackPressed;
     * unlike the top-bar button it has no customer or login page exception. Other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化webView
     */
    private void initWebView() {
        // 初始化js交互
        new WebJs(HealthyWebActivity.this, webView, handler, btn_top_bar_right);


        // JavaScript, DOM storage, database storage, app cache and geolocation are on; file and
        // content access are allowed, but file URLs may not reach other file URLs or other
        // origins.
        WebSettings mWebSettings = webView.getSettings();
        // 支持viewport
        mWebSettings.setUseWideViewPort(true);
        // 缩放至屏幕大小
        mWebSettings.setLoadWithOverviewMode(true);
        // 开启缓存功能
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setLoadWithOverviewMode(true);
        //开启本地Dom存储
        mWebSettings.setDomStorageEnabled(true);
        // 指定编码格式
        mWebSettings.setDefaultTextEncodingName("UTF-8");

        mWebSettings.setAllowContentAccess(true);
        mWebSettings.setAllowFileAccess(true);

        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);

        //支持JS
        mWebSettings.setJavaScriptEnabled(true);
        //支持自动打开窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置ua
        String dafaultUserAgent = mWebSettings.getUserAgentString() + " pelnoro_app/" + HealthyApplication.get().getReleaseVersionName();
        // The user agent gets " pelnoro_app/" and the release version name appended, so pages can
        // see they run inside this app and which release it is.
        mWebSettings.setUserAgent(dafaultUserAgent);

        /** 将webView的混合模式开启，确保https和http可以互通 **/
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Mode 0 is MIXED_CONTENT_ALWAYS_ALLOW, so an https page may load http resources; the
            // test is strictly greater than Lollipop, so API 21 keeps the default.
            mWebSettings.setMixedContentMode(0);
        }
        // 允许从网络加载图片
        mWebSettings.setBlockNetworkImage(false);
        //允许webView 使用位置系统 js 相关的调用
        mWebSettings.setGeolocationEnabled(true);
        //设置定位数据库路径
        String dir = this.getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
        // The geolocation database lives in the app-private "database" directory from getDir.
        mWebSettings.setGeolocationDatabasePath(dir);
        // 开启数据库存储
        mWebSettings.setDatabaseEnabled(true);

        // MyWebChromeClient drives the title, the progress bar, the upload choosers and
        // geolocation prompts.
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // The bridge script in injectJs runs at page start, again at page finish and on
                // each progress tick. It defines PelnoRoHealthy only when absent, and each of its
                // methods forwards to the PelnoRoAndroid object. Methods that take a callback
                // first store it on window (setScanQrcode, setScanBarcode, setDeviceInfo,
                // setUserInfo, getLocationState), which is how onActivityResult can later call
                // window.setScanQrcode with a scan result.
                HealthyWebActivity.this.webView.loadUrl(injectJs, null);
            }

            @Override
            public void onPageFinished(WebView view, String currUrl) {
                Log.i("WebViewClient", "onPageFinished, url:" + currUrl);
                // Stores the finished address for the top-bar back button; firstLoadFinished is
                // set on the first finished page that is not the authority page.
                HealthyWebActivity.this.currUrl = currUrl;
                String title = view.getTitle();
                if (!firstLoadFinished && !HealthyWebActivity.this.currUrl.contains("https://jwt-frontend.alpha.example/authority")) {
                    firstLoadFinished = true;
                    if (!TextUtils.isEmpty(HealthyWebActivity.this.title) || title.startsWith("http")) {
                    }
                }
                if (firstLoadFinished && title.startsWith("http")) {
                }
                webView.loadUrl(injectJs, null);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks run in this order: no URL, no hit-test result, logout link, recording
                // link, prescription link, mini-program link, other custom-scheme links,
                // white-listed apps, external schemes, the pay page, map routes and the map
                // landing page. The first match consumes the URL, and anything left over gets the
                // default handling.
                if (url == null) {
                    return false;
                }
                // Stored before any branch so the mini-program flow can reread it after the
                // storage permission result or the OPEN_APP state.
                overLoadUrl = url;
                Log.i("WebViewClient", "loadUrl:" + url);
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // With no hit-test result, the URL loads in this same view at once, and none of
                // the custom-scheme or external-app branches below run.
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {

                    view.loadUrl(url);
                    return true;
                }
                // The logout link reports a token error, resets Constant.position to -1 and closes
                // the page.
                if (url.equals("uniondrughealthy://Login/Home")) {
                    UserDataManager.get().tokenErrorHappen();
                    Constant.position = -1;
                    HealthyWebActivity.this.finish();
                    return true;
                }
                if (url.contains("uniondrughealthy://Drug/Recording")) {
                    Map<String, String> map = new HashMap();
                    // The query is the text after the first "?", split on "&" and then "=", e.g.
                    // "...Recording?roomid=12&type=a&balance=5" gives roomid 12, type a and
                    // balance 5. A pair without "=" maps to "", and values are not URL-decoded.
                    if (url.indexOf("?") > 0) {
                        String str = url.split("\\?")[1];
                        String[] args = str.split("&");

                        for (int i = 0; i < args.length; i++) {
                            String[] param = args[i].split("=");
                            map.put(param[0], param.length > 1 ? param[1] : "");
                        }
                    }
                    TradingInStoreManager.get().newConnectToRoom(map.get("roomid"));
                    // Earlier observers are removed first so a repeated tap does not stack
                    // handlers; the new observer opens the in-store page on the first true value
                    // and then removes itself, so it fires once.
                    TradingInStoreManager.get().getConnectLiveData().removeObservers(HealthyWebActivity.this);
                    TradingInStoreManager.get().getConnectLiveData().observe(HealthyWebActivity.this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean aBoolean) {
                            if (aBoolean != null && aBoolean) {
                                ARouter.getInstance().build("/Trading/InStore")
                                        .withString("type", map.get("type"))
                                        .withString("balanceValue", map.get("balance"))
                                        .navigation();
                                TradingInStoreManager.get().getConnectLiveData().removeObserver(this);
                            }
                        }
                    });
                    return true;
                }
                if (url.contains("uniondrughealthy://Prescription/Apply")) {
                    ARouter.getInstance().build(
                            "/Prescription/Apply")
                            .withBoolean("trading", false)
                            .navigation();
                    return true;
                }
                if (url.startsWith("uniondrughealthy://MiniProgram")) {
                    // openMiniApp reads the package from external storage, so without write
                    // permission the request code 999 result reruns requestAppletList with
                    // overLoadUrl; with permission the list is requested now.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //申请读写权限
                        ActivityCompat.requestPermissions(HealthyWebActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                WRITE_AND_READ_REQUEST_CODE);
                    } else {
                        miniAppViewModel.requestAppletList(url);
                    }
                    return true;
                }
                if (url.startsWith("uniondrughealthy://")) {
                    String goUrl = url.replace("uniondrughealthy:/", "");
                    ARouter.getInstance().build(goUrl).navigation();
                    return true;
                }


                // isInWhiteList picks the first matching entry. If its package is installed, the
                // URL opens in a new task through ACTION_VIEW; if not, a toast shows the entry's
                // apkTitle followed by "not installed". The URL is consumed in both cases.
                if (isInWhiteList(url) != -1) {
                    if (checkPackInfo(whiteList.get(isInWhiteList(url)).apkPackageName)) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        CustomToast.showToast(HealthyApplication.get(), whiteList.get(isInWhiteList(url)).apkTitle + "未安装");
                    }
                    return true;
                } else {
                    try {
                        // Wallet, mail, phone and review-app schemes go to whichever app handles
                        // them; if none does, startActivity throws and the catch consumes the URL
                        // so the page stays put.
                        if (url.startsWith("weixin://wap/pay?")
                                || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel:")
                                || url.startsWith("dianping://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                        // The pay page is reloaded with a Referer header set to the configured
                        // callback address.
                        if (url.startsWith("https://wx.tenpay.com")) {
                            Map<String, String> extraHeaders = new HashMap<>();
                            Log.i("wxDebug", "Referer:" + AppConfig.getWxpayCallbackUrl());
                            extraHeaders.put("Referer", AppConfig.getWxpayCallbackUrl());
                            view.loadUrl(url, extraHeaders);
                            return true;
                        }
                        if (url.startsWith("androidamap://route?")) {
                            WebUtil.toGaoDeMapOrToast(HealthyWebActivity.this, url);
                            return true;
                        }
                        // This exact map landing page is swallowed and never loaded.
                        if (url.equals("https://wap.amap.com/?from=m&type=m")) {
                            return true;
                        }
                    } catch (Exception e) {
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                Log.i("WebViewClient", "InterceptRequest, loadUrl:" + webResourceRequest.getUrl().toString());
                // Returning null lets every request load normally; the method only logs.
                return null;
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                Log.i("WebViewClient", "onLoadResource, loadUrl:" + s);
                Log.i("WebViewClient", "onLoadResource, webUrl:" + webView.getUrl());
                super.onLoadResource(webView, s);
            }

        });

        // For image, image-anchor and source-image-anchor hits, the image address is kept and the
        // save popup shown; returning false leaves the default long-press handling in place.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webView.getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        result.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE ||
                        result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    imagePath = result.getExtra();
                    showPopWindow();
                }
                return false;
            }
        });

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the view; each one is opened in a browser by
                // downloadByBrowser.
                downloadByBrowser(url);

            }

        });
    }


    private boolean isInitialize() {
        // Reports whether the mini-program SDK has been initialised.
        return DCUniMPSDK.getInstance().isInitialize();
    }

    /**
     * 打开小程序
     */
    private void openMiniApp(String url) {
        try {
            Map map = new HashMap();
            // Parses the query the same way as the recording link and returns quietly when appid
            // is missing or empty.
            if (url.indexOf("?") > 0) {
                String str = url.split("\\?")[1];
                String[] args = str.split("&");

                for (int i = 0; i < args.length; i++) {
                    String[] param = args[i].split("=");
                    map.put(param[0], param.length > 1 ? param[1] : "");
                }
            }
            if (map.get("appid") == null || map.get("appid").equals("")) {
                return;
            }
            final String appid = (String) map.get("appid");
            // The package path is external storage + "/PelnoRoHealthy/" + the upper-cased appid +
            // ".wgt", e.g. appid "ab12" reads ".../PelnoRoHealthy/AB12.wgt".
            String wgtPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PelnoRoHealthy/" + appid.toUpperCase() + ".wgt";

            // Login data from UserDataManager is passed to the mini-program as its start
            // arguments: token, mobile, nickname and avatar.
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", UserDataManager.get().getTokenData().getWebToken());
            jsonObject.put("mobile", UserDataManager.get().getUserInfo().mobile);
            jsonObject.put("nickName", UserDataManager.get().getUserInfo().nickname);
            jsonObject.put("avatarUrl", UserDataManager.get().getUserInfo().avatar);
            DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath(appid.toUpperCase(), wgtPath, new ICallBack() {
                @Override
                public Object onCallBack(int i, Object o) {
                    // Code 1 from the release call means the package was unpacked, so the app
                    // starts and the view model is told it opened; a start failure or any other
                    // code marks the open as failed, and the other codes also show a "load failed,
                    // restart and retry" toast.
                    if (i == 1) {
                        try {
                            DCUniMPSDK.getInstance().startApp(HealthyApplication.get(),
                                    appid.toUpperCase(), jsonObject);
                            miniAppViewModel.miniAppOpen();
                        } catch (Exception e) {
                            e.printStackTrace();
                            miniAppViewModel.miniAppOpenFail();
                        }
                    } else {
                        miniAppViewModel.miniAppOpenFail();
                        CustomToast.showToast(getApplicationContext(), "加载失败，请重启应用重新尝试");
                    }
                    return null;
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setLoadProgress(int progress) {
        // The bar appears once progress is 2 or less and hides at 100; values in between only move
        // it, e.g. 1 shows it, 50 keeps it shown and 100 hides it.
        progressBar.setProgress(progress);
        if (progress >= 100) {
            progressBar.setVisibility(View.GONE);
        } else if (progress <= 2) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViewObservers() {
        // START_DOWNLOAD shows a loading dialog; OPEN_APP closes it and opens overLoadUrl, the
        // last intercepted address; APP_ERROR closes it with a "page not found" toast; IDE only
        // closes it.
        miniAppViewModel.getMiniAppState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                switch (integer) {
                    case MiniAppState.START_DOWNLOAD:
                        // 请求中
                        newLoadingDialog("加载中");
                        showLoadingDialog();
                        break;
                    case MiniAppState.OPEN_APP:
                        // 已获取, 打开小程序
                        dismissLoadingDialog();
                        openMiniApp(overLoadUrl);
                        break;
                    case MiniAppState.APP_ERROR:
                        // 未找到
                        dismissLoadingDialog();
                        CustomToast.showToast(HealthyWebActivity.this, "未找到对应页面");
                        break;
                    case MiniAppState.IDE:
                        dismissLoadingDialog();
                        break;

                }
            }
        });
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A "weixin" title becomes the WeChat Pay label; titles containing "http" are ignored
            // so a bare address never replaces the bar title; any other title is shown.
            if (title.equals("weixin")) {
                setTitle("微信支付");
            } else if (title.contains("http") || title.contains("https")) {
                return;
            } else {
                setTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // Each progress tick updates the bar and re-runs the bridge script; a failure there is
            // only logged.
            setLoadProgress(progress);

            try {
                webView.loadUrl(injectJs, null);
                SensorsDataAutoTrackHelper.loadUrl2(webView, injectJs, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The three openFileChooser overloads serve older engines: each stores the single-URI
         * callback and shows the camera/album dialog.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            mUploadMessage = valueCallback;
            takePhoto();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            mUploadMessage = valueCallback;
            takePhoto();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            mUploadMessage = valueCallback;
            takePhoto();
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true means this activity now owns filePathCallback and must pass it a
            // value later.
            mUploadCallbackAboveL = filePathCallback;
            takePhoto();
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissionsCallback callback) {
            //当加载的网页需要访问地理位置时，会回调此方法。
            //webView 需要在 setting 中 开启 适当的允许参数。否则不会调用当前接口
            //这里暂时默认授权
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            super.getVisitedHistory(callback);
        }
    }

    /**
     * 弹出框选择
     */
    public void takePhoto() {
        // The positive button starts the camera path and the negative one the album path;
        // cancelling the dialog by back or an outside tap gives the multi-URI callback null.
        AlertDialog.Builder alb = new AlertDialog.Builder(HealthyWebActivity.this);
        alb.setTitle("选择");
        alb.setCancelable(true);
        alb.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkCameraPermission();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        alb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }
        });
        alb.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkAblumPermission();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        alb.create().show();
    }

    /**
     * 检查拍照权限
     */
    public void checkCameraPermission() {
        // The camera path needs both camera and storage permission because the photo is written to
        // a file on external storage; if either is missing, both are requested with code 4.
        if (ContextCompat.checkSelfPermission(HealthyWebActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HealthyWebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showCamera();
        } else {
            //申请相机权限
            ActivityCompat.requestPermissions(HealthyWebActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * 调起相机
     */
    public void showCamera() {
        // The photo always goes to "image.jpg" at the external storage root, so each capture
        // overwrites the last one.
        imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * 检查相册权限
     */
    public void checkAblumPermission() {
        // Only storage permission is checked, but camera and storage are both requested; the
        // result handler looks only at grantResults[0], which here is camera.
        if (ContextCompat.checkSelfPermission(HealthyWebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请读写权限
            ActivityCompat.requestPermissions(HealthyWebActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    ABLUM_PERMISSIONS_REQUEST_CODE);
        } else {
            showAblum();
        }
    }

    /**
     * 调起相册
     */
    public void showAblum() {
        // Opens a picker limited to openable images; the choice comes back under REQ_CHOOSE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_CHOOSE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showCamera();
            } else {
                // Permission Denied
                CustomToast.showToast(HealthyWebActivity.this, "你拒绝了权限，该功能不可用\n" + "您可在应用设置里授权拍照哦");
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }
            return;
        } else if (requestCode == ABLUM_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showAblum();
            } else {
                // Permission Denied
                CustomToast.showToast(HealthyWebActivity.this, "你拒绝了权限，该功能不可用\n" + "您可在应用设置里授权查看相册哦");
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }
            return;
        } else if (requestCode == WRITE_ABLUM_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new SaveImage().execute();
            } else {
                // Permission Denied
                CustomToast.showToast(HealthyWebActivity.this, "你拒绝了权限，该功能不可用\n" + "您可在应用设置里授权");
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }
            return;
        } else if (requestCode == Constant.REQ_PERM_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CustomToast.showToast(HealthyWebActivity.this, "授权成功，您可以继续进行扫描");
            } else {
                // Permission Denied
                CustomToast.showToast(HealthyWebActivity.this, "请至权限中心打开本应用的相机访问权限");
            }

        } else if (requestCode == WRITE_AND_READ_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                miniAppViewModel.requestAppletList(overLoadUrl);
            } else {
                // Permission Denied
                CustomToast.showToast(HealthyWebActivity.this, "您拒绝了读写权限，该功能不可用\n" + "您可在应用设置里授权");
            }
        } else {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Camera and album results return early when no callback is waiting; the multi-URI
        // callback is served by onActivityResultAboveL, and the single one gets the intent data,
        // which is null for a canceled or data-less result.
        if (requestCode == REQ_CAMERA || requestCode == REQ_CHOOSE) {
            if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                return;
            }
            Uri uri = null;
            if (intent != null && resultCode == RESULT_OK) {
                uri = intent.getData();
            }
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
            }
            return;
        } else {
            // For other codes, a cancel releases the multi-URI callback. A successful QR or bar
            // code scan calls the page's stored handler, and JSONObject.quote turns the scanned
            // text into a quoted JavaScript string, e.g. a"b becomes "a\"b".
            if (resultCode == RESULT_CANCELED) {
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            } else if (requestCode == Constant.REQ_QR_CODE && resultCode == RESULT_OK) {
                callJsOnMainThread(String.format("javascript:window.setScanQrcode(%s);", JSONObject.quote(intent.getExtras().getString("qr_scan_result"))));
            } else if (requestCode == Constant.REQ_BAR_CODE && resultCode == RESULT_OK) {
                callJsOnMainThread(String.format("javascript:window.setScanBarcode(%s);", JSONObject.quote(intent.getExtras().getString("qr_scan_result"))));
            }
            return;
        }
    }

    /**
     * A successful capture with no intent returns imageUri. With an intent, every ClipData item is
     * collected, but a non-null data string replaces that list with its single URI. A failed or
     * empty result sends an empty array instead of null, and the callback is always cleared
     * afterwards.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data == null) {
                // If there is not data, then we may have taken a photo
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            results = new Uri[]{};
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
        return;
    }


    @Override
    protected void onDestroy() {
        // The web view is destroyed, removed from its parent and nulled before the activity's own
        // teardown.
        if (webView != null) {
            webView.destroy();

            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView = null;
        }
        super.onDestroy();
    }


    /**
     * Saves the long-pressed image to external storage under "/Download/<current millis>.jpg" on a
     * background thread and reports the outcome with a toast.
     */
    private class SaveImage extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "保存失败！";
            // 保存的地址
            String localPath = null;
            try {
                // When storage is mounted, localPath becomes the external storage root.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // Environment.getExternalStorageDirectory()表示的就是:/storage/emulated/0,所以无需在指定/storage/emulated/0了
                    localPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                } else {
                    CustomToast.showToast(HealthyWebActivity.this, "存储空间不可用");
                }

                file = new File(localPath + "/Download");
                if (!file.exists()) {
                    file.mkdirs();
                }
                file = new File(localPath + "/Download/" + new Date().getTime() + ".jpg");
                // Data URIs with the PNG prefix are decoded straight to bytes; the file keeps its
                // .jpg name.
                if(imagePath.startsWith("data:image/png;base64,")){
                    byte[] bytes = Base64.decode(imagePath.replace("data:image/png;base64,",""), Base64.DEFAULT);
                    FileOutputStream outputStream = new FileOutputStream(file);
                    outputStream.write(bytes);
                    outputStream.close();
                }else{
                    // Other addresses are fetched with a GET and a 20 s connect timeout, then
                    // copied in 4 KB chunks.
                    URL url = new URL(imagePath);
                    // 打开连接
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    //设置请求方式为"GET"
                    con.setRequestMethod("GET");
                    //连接超时时间为20秒
                    con.setConnectTimeout(20 * 1000);
                    InputStream is = null;
                    // Only a 200 response opens the stream; any other code reaches the read with
                    // no stream, which throws and leaves the "save failed" result.
                    if (con.getResponseCode() == 200) {

                        is = con.getInputStream();
                    }

                    byte[] buffer = new byte[1024 * 4];
                    int len;
                    FileOutputStream fos = new FileOutputStream(file);
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                }
                result = "图片已保存";
            } catch (Exception e) {

            }
            // Any exception in the block leaves the initial "save failed" text; reaching the end
            // gives "image saved".
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // From API 19 only the saved file is sent to the media scanner; older versions get a
            // mounted broadcast for the whole external storage.
            popupWindow.dismiss();
            if (Build.VERSION.SDK_INT >= 19) {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.fromFile(file));
                sendBroadcast(scanIntent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            CustomToast.showToast(HealthyWebActivity.this, result);
        }
    }

    public void analyzeBitmap(String path, final AnalyzeCallback analyzeCallback) {
        // Glide loads path into a drawable, which is cast to BitmapDrawable, and ZXing decodes the
        // bitmap limited to 1D, QR and Data Matrix formats. A decode exception leaves the result
        // null and leads to onAnalyzeFailed, and a null callback is ignored.
        Glide.with(this)
                .load(path)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        BitmapDrawable bd = (BitmapDrawable) resource;
                        mBitmap = bd.getBitmap();
                        MultiFormatReader multiFormatReader = new MultiFormatReader();

                        // 解码的参数
                        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
                        // 可以解析的编码类型
                        Vector<BarcodeFormat> decodeFormats = null;
                        // decodeFormats starts as null, so this branch always fills the list.
                        if (decodeFormats == null || decodeFormats.isEmpty()) {
                            decodeFormats = new Vector<BarcodeFormat>();

                            // 设置可扫描的类型
                            decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
                            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
                            decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
                        }
                        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
                        // 设置解析配置参数
                        multiFormatReader.setHints(hints);
                        com.google.zxing.Result rawResult = null;
                        try {
                            //开始对图像资源解码
                            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(mBitmap))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (rawResult != null) {
                            if (analyzeCallback != null) {
                                analyzeCallback.onAnalyzeSuccess(mBitmap, rawResult.getText());
                            }
                        } else {
                            if (analyzeCallback != null) {
                                analyzeCallback.onAnalyzeFailed();
                            }
                        }

                    }
                });
    }

    private void initPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_webview_save_picture, null, false);
        // The popup fills the window; setting a background drawable is what lets the outside-touch
        // setting dismiss it on older platforms.
        popupWindow = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        View viewOutside = v.findViewById(R.id.pup_outside_view);
        TextView savePicTv = v.findViewById(R.id.savePicTv);
        discernTv = v.findViewById(R.id.discernTv);
        TextView cancelTv = v.findViewById(R.id.cancelTv);

        viewOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        savePicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs storage permission; without it, code 6 is requested and a grant
                // starts SaveImage from onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(HealthyWebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //申请读写权限
                    ActivityCompat.requestPermissions(HealthyWebActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_ABLUM_PERMISSIONS_REQUEST_CODE);
                } else {
                    //保存图片
                    new SaveImage().execute();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        discernTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "recognise code" entry only shows a "not supported yet" toast.
                CustomToast.showToast(HealthyWebActivity.this, "暂不支持识别二维码功能");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void showPopWindow() {
        View rootview = getWindow().getDecorView();
        //设置Popupwindow显示位置（从底部弹出）
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    private void downloadByBrowser(String url) {
        // Hands the download address to any browsable app through ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    private void callJsOnMainThread(final String jsStr) {
        // Web view calls must run on the UI thread, so calls from other threads are posted to the
        // view; each call is also sent through the analytics helper.
        if (AppUtil.isMainThread()) {
            webView.loadUrl(jsStr);
            SensorsDataAutoTrackHelper.loadUrl2(webView, jsStr);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(jsStr);
                    SensorsDataAutoTrackHelper.loadUrl2(webView, jsStr);
                }
            });
        }

    }

    /**
     * 判断url是否在白名单列表
     */
    private int isInWhiteList(String url) {
        // Returns the index of the first entry whose apkWhiteList text occurs in url, or -1 when
        // none matches or the list is empty.
        for (int i = 0; i < whiteList.size(); i++) {
            if (url.contains(whiteList.get(i).apkWhiteList)) {
                return i;
            }
        }
        return -1;
    }

    private boolean checkPackInfo(String packName)  {
        PackageInfo packageInfo = null;
        try {
            // An unknown package throws NameNotFoundException, which is logged and leaves
            // packageInfo null, so the method returns false.
            packageInfo = getPackageManager().getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * 注入的Js脚本
     */
    private final String injectJs = "javascript:if(!PelnoRoHealthy){var PelnoRoHealthy={};PelnoRoHealthy.isCanSameScreen = true;PelnoRoHealthy.getDeviceInfo = function(callback) { if(callback){window.setDeviceInfo = callback;}  PelnoRoAndroid.getDeviceInfo();};PelnoRoHealthy.getUserInfo = function(callback) { if(callback){window.setUserInfo = callback;}  PelnoRoAndroid.getUserInfo();};PelnoRoHealthy.scanBarcode = function(callback) { if(callback){window.setScanBarcode = callback;}  PelnoRoAndroid.scanBarcode();};PelnoRoHealthy.getLocationState = function(callback) { if(callback){window.getLocationState = callback;}  PelnoRoAndroid.getLocationState();};PelnoRoHealthy.gotoSystemSetPage = function() { PelnoRoAndroid.gotoSystemSetPage();};PelnoRoHealthy.gotoSelectMap = function(latitude,longitude,name) { PelnoRoAndroid.gotoSelectMap(latitude,longitude,name);};PelnoRoHealthy.showShareIcon = function(sharObj) { PelnoRoAndroid.showShareIcon(sharObj);};PelnoRoHealthy.gotoShare = function(sharObj) { PelnoRoAndroid.gotoShare(sharObj);};PelnoRoHealthy.shareMiniProgram = function(obj) { PelnoRoAndroid.shareMiniProgram(obj);};PelnoRoHealthy.openMiniProgram = function(obj) { PelnoRoAndroid.openMiniProgram(obj);};PelnoRoHealthy.hiddenShareIcon = function() { PelnoRoAndroid.hiddenShareIcon();};PelnoRoHealthy.goback = function() { PelnoRoAndroid.goback();};PelnoRoHealthy.gotoWxpay=function(request){PelnoRoAndroid.gotoWxpay(request);};PelnoRoHealthy.gotoAlipay=function(orderStr){PelnoRoAndroid.gotoAlipay(orderStr);};PelnoRoHealthy.scanQrcode = function(callback) { if(callback){window.setScanQrcode = callback;}  PelnoRoAndroid. scanQrcode();};};";

}
