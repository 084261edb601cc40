/*
 * Shows a scrollable web page in a tab fragment using the X5 WebView, and links that page to
 * native features. The page-side bridge object is injected by script on page start, page finish
 * and each progress change, and forwards calls to a native interface that WebJs sets up.
 * shouldOverrideUrlLoading sends app-scheme and some third-party URLs to in-app routes or other
 * apps. It shares firstLoadFinished and lastUrl with onPageFinished and onLoadResource to decide
 * when the bottom tab bar is visible. A file input on the page stores a callback, then goes
 * through takePhoto's dialog, the permission checks and onActivityResult, whose paths hand that
 * callback a result or null and then clear it. A long press on an image opens a popup whose save
 * action runs SaveImage off the main thread, and scan results from other screens come back through
 * onActivityResult into page JavaScript.
 */
package com.pelnoro.healthy.welfare;

import android.Manifest;
import android.app.Activity;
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
import android.os.Bundle;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.TrackInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.util.AppUtil;
import com.elmetro.appframework.util.SizeUtil;
import com.elmetro.appframework.util.StatusBarUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.WebJs;
import com.pelnoro.healthy.base.BaseFragment;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.data.RespondWhiteListData;
import com.pelnoro.healthy.drugToHome.DrugToHomeFragment;
import com.pelnoro.healthy.healthy.constant.Constant;
import com.pelnoro.healthy.healthy.zxing.camera.BitmapLuminanceSource;
import com.pelnoro.healthy.healthy.zxing.decoding.DecodeFormatManager;
import com.pelnoro.healthy.home.IOnBackPressed;
import com.pelnoro.healthy.home.MainViewModel;
import com.pelnoro.healthy.message.UnreadMsgViewModel;
import com.pelnoro.healthy.trading.TradingInStoreManager;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.util.WebUtil;
import com.pelnoro.healthy.widget.CustomToast;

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

import org.json.JSONObject;

@LayoutInject(R.layout.fragment_welfare)
@TrackInject("app_walfarecenter")
public class WelfareFragment extends BaseFragment implements IOnBackPressed {
    /**
     * Message codes read by handleMessage; the fragment's handler is passed to WebJs in
     * initWebView, and these two codes show or hide the top-right share icon.
     */
    private static final int MSG_SHOW_SHARE = 2;
    private static final int MSG_HIDE_SHARE = 3;
    private static final int FILECHOOSER_RESULTCODE = 1; // 表单的结果回调
    /**
     * File Uri the camera is told to write into; onActivityResultAboveL falls back to it when the
     * camera returns no data Intent.
     */
    private Uri imageUri;
    /**
     * Request codes for startActivityForResult; onActivityResult handles camera and picker results
     * the same way. REQ_CAMERA shares its value with MSG_SHOW_SHARE, but one goes to activity
     * results and the other to the handler, so they do not clash.
     */
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;
    /**
     * Holds the bitmap most recently loaded by analyzeBitmap.
     */
    private Bitmap mBitmap;//当前线程直接处理，不开子进程处理
    /**
     * Permission request codes; onRequestPermissionsResult uses them to pick the camera, picker or
     * save-image path after the user answers.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 4;//相机权限请求码
    private static final int ABLUM_PERMISSIONS_REQUEST_CODE = 5;//读取相册权限请求码
    private static final int WRITE_ABLUM_PERMISSIONS_REQUEST_CODE = 6;// 写入相册
    /**
     * Pending file chooser callbacks: the single-Uri one comes from the openFileChooser overloads
     * and the array one from onShowFileChooser. Whichever is set is answered and then set to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    @ViewInject(R.id.layout_top_bar)
    View layoutTopBar;
    @ViewInject(R.id.iv_top_bar_back)
    ImageView ivTopBarBack;
    @ViewInject(R.id.iv_top_bar_right)
    ImageView ivTopBarRight;
    @ViewInject(R.id.v_status_bar_holder)
    View statusBarHolder;
    @ViewInject(R.id.tv_top_bar_title)
    TextView tvTopBarTitle; //标题
    @ViewInject(R.id.progress)
    ProgressBar progressBar;
    @ViewInject(R.id.webview)
    WebView webView;

    /**
     * The recognise-code button in the save-image popup, bound in initPopupWindow; clicking it
     * only shows a toast.
     */
    private TextView discernTv;

    /**
     * Built once in initPopupWindow and reused for every long press on an image.
     */
    private PopupWindow popupWindow; //H5图片分享

    /**
     * setBottomTabVisible is called on it whenever the page URL checks decide whether the bottom
     * tab bar should show.
     */
    MainViewModel viewModel;
    /**
     * Set by the long-press handler from the hit-test extra and read by SaveImage; it may be an
     * http URL or a base64 PNG data URI.
     */
    private String imagePath;//最近点击的图片资源地址
    /**
     * Target file of the last save; doInBackground assigns it and onPostExecute passes it to the
     * media scanner.
     */
    File file;
    /**
     * Starts empty in initViews so isInWhiteList can call size() without a null check; only the
     * first entry is ever matched.
     */
    private List<RespondWhiteListData> whiteList;
    /**
     * 第一次加载
     */
    boolean firstLoadFinished = false;
    /**
     * The page URL for which bottom tab visibility was last decided, so the same URL is not
     * handled twice.
     */
    String lastUrl = null;//记录上一次的
    /**
     * Asked to refresh the unread message count after the login scheme URL is caught.
     */
    UnreadMsgViewModel unreadMsgViewModel;

    @Override
    protected void initViewObservers() {

    }

    /**
     * Codes other than the two share codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_SHARE:
                ivTopBarRight.setVisibility(View.VISIBLE);
                break;
            case MSG_HIDE_SHARE:
                ivTopBarRight.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sets up the top bar, the WebView and the popup, writes the login token as a cookie, then
     * loads the start page. The cookie must be written before loadUrl so that the first request
     * already carries it.
     */
    @Override
    protected void initViews() {
        //解决7.0版本webView
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Makes the holder view as tall as the status bar so the top bar sits below it.
        statusBarHolder.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getContext());
        statusBarHolder.setBackgroundColor(getResources().getColor(R.color.white));
        // Clears the first-load flag so bottom tab switching waits until the start page has
        // finished loading again.
        firstLoadFinished = false;
        tvTopBarTitle.setText(R.string.tab_welfare);
        ivTopBarRight.setImageDrawable(getResources().getDrawable(R.mipmap.share_icon));
        int rightOffset = SizeUtil.dipToPx(HealthyApplication.get(), 15);
        //通过设置这个属性来扩大右侧分享点击区域
        ivTopBarRight.setPadding(rightOffset, rightOffset, rightOffset, rightOffset);
        // The share icon stays hidden until a page asks for it through the handler codes above.
        ivTopBarRight.setVisibility(View.GONE);

        whiteList = new ArrayList<>();

        // The configured list replaces the empty default only when it is non-null and non-empty.
        if (AppConfig.getWhiteList() != null && AppConfig.getWhiteList().size() > 0)
            whiteList = AppConfig.getWhiteList();

        // The clients and the bridge must be in place before the first loadUrl below, or the first
        // page would load without them.
        initWebView();
        //加载保存图片pop
        initPopupWindow();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", AppConfig.getWxpayCallbackUrl());

        //同步cookies
        if (UserDataManager.get().getTokenData() != null) {
            // The cookie is set only when token data exists; it goes on the domain of the start
            // URL, so pages on other domains do not receive it.
            String uinionToken = "union_token =" + UserDataManager.get().getTokenData().getWebToken();
            CookieManager.getInstance().setCookie(WebUtil.getDomain(AppConfig.getStrictSelection()), uinionToken);
            // Below Lollipop the cookie store is written out through CookieSyncManager; from
            // Lollipop on CookieManager.flush does this.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
            // The same domain and cookie string are also passed to WebUtil.syncCookie with the
            // application context.
            WebUtil.syncCookie(HealthyApplication.get(), WebUtil.getDomain(AppConfig.getStrictSelection()), uinionToken);
        }

        webView.loadUrl(AppConfig.getStrictSelection());
        SensorsDataAutoTrackHelper.loadUrl2(webView, AppConfig.getStrictSelection());
        // A null X5 extension means the page runs on the system WebView core instead of the X5
        // core; only a log line records which.
        if (webView.getX5WebViewExtension() != null) {
            Log.i("mWebView", "x5 core on");
        } else {
            Log.i("mWebView", "system core on");
        }
    }

    /**
     * WebJs is given the activity, this WebView, the fragment's handler and the share icon; no
     * reference to it is kept here.
     */
    private void initWebView() {
        new WebJs(getActivity(), webView, handler, ivTopBarRight);

        WebSettings webSetting = webView.getSettings();
        webSetting.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        // setLoadWithOverviewMode is called twice with the same value; once is enough for the
        // setting to apply.
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setAllowContentAccess(true);
        webSetting.setAllowFileAccess(true);
        // file URLs may not read other files or reach other origins, while plain file and content
        // access stay allowed.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        //2.添加js接口需要加上这一句代码
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript。
        webSetting.setJavaScriptEnabled(true);
        //是否允许通过javascript打开新页面
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Appends a space, an app marker and the release version name to the engine's user agent,
        // so pages can tell they are inside the app.
        webSetting.setUserAgent(webSetting.getUserAgentString() + " pelnoro_app/" + HealthyApplication.get().getReleaseVersionName());
        // 5.0以上允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
        if (Build.VERSION.SDK_INT > 21) {
            // The check is SDK_INT > 21, so this runs from API 22 up; mode 0 is
            // MIXED_CONTENT_ALWAYS_ALLOW, letting https pages load http resources.
            webSetting.setMixedContentMode(0);
        }
        webSetting.setBlockNetworkImage(false);
        //启用地理定位
        webSetting.setGeolocationEnabled(true);
        //设置定位的数据库路径
        webSetting.setGeolocationDatabasePath(getContext().getDir("database", 0).getPath());
        webSetting.setDatabaseEnabled(true);

        // MyWebChromeClient handles title, progress, geolocation prompts and file choosers.
        webView.setWebChromeClient(new MyWebChromeClient());
        // 打开网页时不调用系统浏览器， 而是在本WebView中显示
        //添加客户端支持
        webView.setWebViewClient(new WebViewClient() {
            // The script creates the page-side bridge object only when the page has none. Each
            // member forwards to the native interface, and members that take a callback first
            // store it on window under a fixed name (setDeviceInfo, setScanQrcode, and so on) that
            // native code later calls. The same script is also injected in onPageFinished and on
            // each progress change; the guard stops repeats from rebuilding it.
            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                super.onPageStarted(view, s, bitmap);
                webView.loadUrl("javascript:if(!PelnoRoHealthy){var PelnoRoHealthy={};" +
                        "PelnoRoHealthy.isCanSameScreen = true;" +
                        "PelnoRoHealthy.getDeviceInfo = function(callback) { if(callback){window.setDeviceInfo = callback;}  PelnoRoAndroid.getDeviceInfo();};" +
                        "PelnoRoHealthy.getUserInfo = function(callback) { if(callback){window.setUserInfo = callback;}  PelnoRoAndroid.getUserInfo();};" +
                        "PelnoRoHealthy.scanBarcode = function(callback) { if(callback){window.setScanBarcode = callback;}  PelnoRoAndroid.scanBarcode();};" +
                        "PelnoRoHealthy.getLocationState = function(callback) { if(callback){window.getLocationState = callback;}  PelnoRoAndroid.getLocationState();};" +
                        "PelnoRoHealthy.gotoSystemSetPage = function() { PelnoRoAndroid.gotoSystemSetPage();};" +
                        "PelnoRoHealthy.gotoSelectMap = function(latitude,longitude,name) { PelnoRoAndroid.gotoSelectMap(latitude,longitude,name);};" +
                        "PelnoRoHealthy.showShareIcon = function(sharObj) { PelnoRoAndroid.showShareIcon(sharObj);};" +
                        "PelnoRoHealthy.gotoShare = function(sharObj) { PelnoRoAndroid.gotoShare(sharObj);};" +
                        "PelnoRoHealthy.shareMiniProgram = function(obj) { PelnoRoAndroid.shareMiniProgram(obj);};" +
                        "PelnoRoHealthy.openMiniProgram = function(obj) { PelnoRoAndroid.openMiniProgram(obj);};" +
                        "PelnoRoHealthy.hiddenShareIcon = function() { PelnoRoAndroid.hiddenShareIcon();};" +
                        "PelnoRoHealthy.goback = function() { PelnoRoAndroid.goback();};" +
                        "PelnoRoHealthy.gotoWxpay=function(request){PelnoRoAndroid.gotoWxpay(request);};" +
                        "PelnoRoHealthy.gotoAlipay=function(orderStr){PelnoRoAndroid.gotoAlipay(orderStr);};" +
                        "PelnoRoHealthy.scanQrcode = function(callback) { if(callback){window.setScanQrcode = callback;}  PelnoRoAndroid. scanQrcode();};" +
                        "};", null);
            }

            // Every certificate error is cancelled, so a page with a bad certificate does not
            // load.
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }

            // Routes a URL in a fixed order: redirects, app-scheme URLs, the white-listed app,
            // external schemes, the payment page, map links, and finally normal pages. Returning
            // true means the URL is handled here and the WebView does not load it; false lets the
            // WebView load it.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String urlStr) {
                // A null hit-test result is treated as a redirect: the URL is loaded directly in
                // this view and none of the routing below runs for it.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                //hitTestResult==null解决重定向问题
                if (!TextUtils.isEmpty(urlStr) && hitTestResult == null) {
                    view.loadUrl(urlStr);
                    return true;
                }
                // Login scheme: Constant.position is set to -1 and the token is marked as failed;
                // if user info is still present, the unread count is refreshed.
                if (urlStr.equals("uniondrughealthy://Login/Home")) {
                    //去登录
                    Constant.position = -1;
                    UserDataManager.get().tokenErrorHappen();
                    if (UserDataManager.get().getUserInfo() != null) {
                        //查阅消息
                        unreadMsgViewModel.requestUnreadMsgNum();
                    }
                    return true;
                } else if (urlStr.contains("uniondrughealthy://Drug/Recording")) {
                    //开单咨询
                    HashMap<String, String> urlArgs = new HashMap<>();
                    // Parses the query by hand, with no URL-decoding. Example:
                    // "...Recording?roomid=12&type=a&balance" splits after "?" into "roomid=12",
                    // "type=a" and "balance", which gives roomid=12, type=a and balance="" because
                    // "balance" has no "=". A value that itself contains "=" keeps only the text
                    // up to the next "=".
                    if (urlStr.indexOf("?") > 0) {
                        String data = urlStr.split("\\?")[1];
                        String[] datas = data.split("&");
                        for (int i = 0; i < datas.length; i++) {
                            String[] values = datas[i].split("=");
                            urlArgs.put(values[0], values.length > 1 ? values[1] : "");
                        }
                    }
                    // roomid is null when the query has none; it is passed on as it is.
                    TradingInStoreManager.get().newConnectToRoom(urlArgs.get("roomid"));
                    // Removing this fragment's earlier observers first stops repeated room links
                    // from stacking up observers that would each navigate.
                    TradingInStoreManager.get().getConnectLiveData().removeObservers(WelfareFragment.this);
                    TradingInStoreManager.get().getConnectLiveData().observe(WelfareFragment.this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean aBoolean) {
                            // Navigation happens only on a true value; the observer then removes
                            // itself, while false or null leaves it waiting. Missing type or
                            // balance arguments are passed on as null.
                            if (aBoolean != null && aBoolean) {
                                ARouter.getInstance().build("/Trading/InStore")
                                        .withString("type", urlArgs.get("type"))
                                        .withString("balanceValue", urlArgs.get("balance"))
                                        .navigation();
                                TradingInStoreManager.get().getConnectLiveData().removeObserver(this);
                            }
                        }
                    });
                    return true;
                } else if (urlStr.contains("uniondrughealthy://Prescription/Apply")) {
                    //重新开处方
                    ARouter.getInstance().build("/Prescription/Apply").withBoolean("trading", false).navigation();
                    return true;
                } else if (urlStr.startsWith("uniondrughealthy://")) {
                    ////处理业务跳转
                    String path = urlStr.replace("uniondrughealthy:/", "");
                    ARouter.getInstance().build(path).navigation();
                    return true;
                } else if (isInWhiteList(urlStr) != -1) {
                    ////调起第三方应用
                    if (checkPackInfo(whiteList.get(isInWhiteList(urlStr)).apkPackageName)) {
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(urlStr));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // When the package is missing, a toast shows the entry's title followed by
                        // a not-installed message.
                        CustomToast.showToast(HealthyApplication.get(), whiteList.get(isInWhiteList(urlStr)).apkTitle + "未安装");
                    }
                    return true;
                }
                try {
                    // Payment, mail, phone and other app schemes go to whichever app handles them.
                    // If none does, startActivity throws and the catch below ends in returning
                    // true, so the WebView never tries to load the scheme.
                    if (urlStr.startsWith("weixin://wap/pay?")
                            || urlStr.startsWith("alipays://")
                            || urlStr.startsWith("mailto://")
                            || urlStr.startsWith("tel:")
                            || urlStr.startsWith("dianping://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                        startActivity(intent);
                        return true;
                    } else if (urlStr.startsWith("https://wx.tenpay.com")) {
                        Map<String, String> extraHeaders = new HashMap<>();
                        Log.i("wxDebug", "Referer:" + AppConfig.getWxpayCallbackUrl());
                        extraHeaders.put("Referer", AppConfig.getWxpayCallbackUrl());
                        view.loadUrl(urlStr, extraHeaders);
                        return true;
                    } else if (urlStr.startsWith("androidamap://route?")) {
                        //高德地图,官方会提示到应用市场下载
                        WebUtil.toGaoDeMapOrToast(getContext(), urlStr);
                        return true;
                    } else if (urlStr.equals("https://wap.amap.com/?from=m&type=m")) {
                        //这个也不提供返回处理
                        return true;
                    }
                    // currUrl is the page now shown, not urlStr, the page being requested.
                    String currUrl = view.getUrl();

                    String currEndUrl = AppConfig.getStrictSelectionEnd();
                    //第一次加载完成后 才处理逻辑
                    if (firstLoadFinished && !currUrl.equals(lastUrl)) {
                        lastUrl = currUrl;
                        if (!currUrl.startsWith(currEndUrl)) {
                            viewModel.setBottomTabVisible(false);
                        } else {
                            viewModel.setBottomTabVisible(true);
                        }
                    }

                    //返回false,交给WebView自行加载
                    return false;
                } catch (Exception e) {
                }
                // Reached only when the try block throws, so a failing URL is blocked rather than
                // loaded.
                return true;
            }

            // Besides injecting the bridge, this is the only place that sets firstLoadFinished, so
            // tab switching starts once a page under the end prefix has finished.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // lastUrl is set to the start page here, so the next tab check fires only when the
                // URL changes from it.
                if (url != null && url.startsWith(AppConfig.getStrictSelectionEnd())) {
                    lastUrl = url;
                    firstLoadFinished = true;
                }
                webView.loadUrl("javascript:if(!PelnoRoHealthy){var PelnoRoHealthy={};" +
                        "PelnoRoHealthy.isCanSameScreen = true;" +
                        "PelnoRoHealthy.getDeviceInfo = function(callback) { if(callback){window.setDeviceInfo = callback;}  PelnoRoAndroid.getDeviceInfo();};" +
                        "PelnoRoHealthy.getUserInfo = function(callback) { if(callback){window.setUserInfo = callback;}  PelnoRoAndroid.getUserInfo();};" +
                        "PelnoRoHealthy.scanBarcode = function(callback) { if(callback){window.setScanBarcode = callback;}  PelnoRoAndroid.scanBarcode();};" +
                        "PelnoRoHealthy.getLocationState = function(callback) { if(callback){window.getLocationState = callback;}  PelnoRoAndroid.getLocationState();};" +
                        "PelnoRoHealthy.gotoSystemSetPage = function() { PelnoRoAndroid.gotoSystemSetPage();};" +
                        "PelnoRoHealthy.gotoSelectMap = function(latitude,longitude,name) { PelnoRoAndroid.gotoSelectMap(latitude,longitude,name);};" +
                        "PelnoRoHealthy.showShareIcon = function(sharObj) { PelnoRoAndroid.showShareIcon(sharObj);};" +
                        "PelnoRoHealthy.gotoShare = function(sharObj) { PelnoRoAndroid.gotoShare(sharObj);};" +
                        "PelnoRoHealthy.shareMiniProgram = function(obj) { PelnoRoAndroid.shareMiniProgram(obj);};" +
                        "PelnoRoHealthy.openMiniProgram = function(obj) { PelnoRoAndroid.openMiniProgram(obj);};" +
                        "PelnoRoHealthy.hiddenShareIcon = function() { PelnoRoAndroid.hiddenShareIcon();};" +
                        "PelnoRoHealthy.goback = function() { PelnoRoAndroid.goback();};" +
                        "PelnoRoHealthy.gotoWxpay=function(request){PelnoRoAndroid.gotoWxpay(request);};" +
                        "PelnoRoHealthy.gotoAlipay=function(orderStr){PelnoRoAndroid.gotoAlipay(orderStr);};" +
                        "PelnoRoHealthy.scanQrcode = function(callback) { if(callback){window.setScanQrcode = callback;}  PelnoRoAndroid. scanQrcode();};" +
                        "};", null);
            }

            // Repeats the bottom tab check on every resource load, this time with a null guard on
            // the URL; the lastUrl comparison makes most calls for the same page do nothing.
            @Override
            public void onLoadResource(WebView webView, String url) {
                String currUrl = webView.getUrl();
                String currEndUrl = AppConfig.getStrictSelectionEnd();
                if (currUrl != null && firstLoadFinished && !currUrl.equals(lastUrl)) {
                    //处理用户可能刷新页面入口
                    lastUrl = currUrl;
                    if (!currUrl.startsWith(currEndUrl)) {
                        viewModel.setBottomTabVisible(false);
                    } else {
                        viewModel.setBottomTabVisible(true);
                    }
                }
                super.onLoadResource(webView, url);
            }
        });

        //webview长按事件,打开图片保存dialog
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Only image hit types open the popup; getExtra gives the image's address.
                // Returning false leaves the long press unconsumed.
                WebView.HitTestResult result = webView.getHitTestResult();
                switch (result.getType()) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        imagePath = result.getExtra();
                        showPopWindow();
                        break;
                }
                return false;
            }
        });

        // Every download is handed to an external app through downloadByBrowser instead of being
        // saved here.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                downloadByBrowser(url);
            }
        });
    }

    /**
     * Worked values: progress 1 or 2 shows the bar, 3 to 99 only moves it, and 100 hides it. A
     * hidden bar therefore comes back only when a new load reports 2 or less.
     */
    private void setLoadProgress(int progress) {
        progressBar.setProgress(progress);

        if (progress >= 100) {
            progressBar.setVisibility(View.GONE);
        } else if (progress <= 2) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Goes back only when there is an earlier entry (current index 1 or more) and the current
     * page's URL does not contain the end prefix; on the start page the button does nothing.
     */
    @OnClick(R.id.iv_top_bar_back)
    void onWebBackClick() {
        //获取webView的浏览记录
        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();

        //mWebBackForwardList.getSize()判断此webview有没有上一页 即有没有浏览记录
        if (mWebBackForwardList != null && mWebBackForwardList.getSize() > 0) {
            int currIndex = mWebBackForwardList.getCurrentIndex();
            if (currIndex >= 1) {
                //当前页不是首页时才返回
                WebHistoryItem webHistoryItem = mWebBackForwardList.getItemAtIndex(currIndex);
                // getItemAtIndex(currIndex) is the page now shown, not the one that goBack would
                // return to.
                if (webHistoryItem != null && !webHistoryItem.getUrl().contains(AppConfig.getStrictSelectionEnd())) {
                    webView.goBack();
                }
            }
        }
    }

    /**
     * The positive button runs the camera path and the negative button runs the album path.
     * Cancelling answers only mUploadCallbackAboveL, with null; a pending mUploadMessage is left
     * as it is.
     */
    public void takePhoto() {
        //Android6.0需要动态获取权限
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("选择");
        builder.setCancelable(true);
        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkCameraPermission();
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }
        });
        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkAblumPermission();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 检查相机权限
     */
    public void checkCameraPermission() {
        // The camera path needs both camera and storage access, since the photo is written to
        // external storage; if either is missing, both are requested together.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 先判断有没有权限
            //没有权限自动请求权限，弹出对话框
            //第一个参数是上下文活动 也可以传递一个fragment
            //第二个参数是String... 表示可以传递多个申请权限
            //第三个参数是请求码
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_PERMISSIONS_REQUEST_CODE);
        } else {
            showCamera();
        }
    }

    /**
     * 打开相机
     */
    public void showCamera() {
        // Every capture writes to the same image.jpg at the root of external storage, replacing
        // the previous one. The file Uri is kept in imageUri because the camera result usually
        // carries no data Intent.
        File imagePicture = new File(Environment.getExternalStorageDirectory(), "image.jpg");
        imageUri = Uri.fromFile(imagePicture);
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, REQ_CAMERA);
    }

    /**
     * 检查相册权限
     */
    public void checkAblumPermission() {
        // Only storage access is checked before the picker opens.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 先判断有没有权限
            //没有权限自动请求权限，弹出对话框
            //第一个参数是上下文活动 也可以传递一个fragment
            //第二个参数是String... 表示可以传递多个申请权限
            //第三个参数是请求码
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    ABLUM_PERMISSIONS_REQUEST_CODE);
        } else {
            showAblum();
        }
    }

    /**
     * 打开相册
     */
    public void showAblum() {
        //打开本地文件
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        //Category 分类信息(选择要打开的文件类型)
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        //type 文件类型
        intent.setType("image/*");
        // The result comes back to onActivityResult under REQ_CHOOSE.
        startActivityForResult(intent, REQ_CHOOSE);
    }

    /**
     * Dispatches on request code. On a denial in the upload paths, the pending array callback gets
     * null, so the page's file input gets an answer instead of waiting; unknown codes release it
     * too.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSIONS_REQUEST_CODE) {
            //权限授予结果的判断
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许权限
                showCamera();
            } else {
                CustomToast.showToast(getContext(), "你拒绝了权限，该功能不可用\n可在应用设置里授权拍照哦");
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }
        } else if (requestCode == ABLUM_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许权限
                showAblum();
            } else {
                CustomToast.showToast(getContext(), "你拒绝了权限，该功能不可用\n可在应用设置里授权查看相册哦");
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }
        } else if (requestCode == WRITE_ABLUM_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许权限
                new SaveImage().execute();
            } else {
                CustomToast.showToast(getContext(), "你拒绝了权限，该功能不可用\n可在应用设置里授权");
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }
        } else if (requestCode == Constant.REQ_PERM_CAMERA) {
            // For the scan permission only a toast is shown; the scan is not restarted from here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许权限
                CustomToast.showToast(getContext(), "授权成功，您可以继续进行扫描");
            } else {
                CustomToast.showToast(getContext(), "请至权限中心打开本应用的相机访问权限");
            }
        } else {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }
    }

    /**
     * 回调接口补充处理打开相机或文件选择器
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri result = null;
        // Returns early when no upload callback is waiting, for example when a stale result
        // arrives after one was already answered.
        if (requestCode == REQ_CAMERA || requestCode == REQ_CHOOSE) {
            if (null == mUploadMessage
                    && null == mUploadCallbackAboveL)
                return;
            // result stays null unless the activity returned OK with a data Intent, so the
            // single-Uri callback gets null for a cancel or a camera shot with no data.
            if (data != null && resultCode == Activity.RESULT_OK)
                result = data.getData();

            // The array callback, when set, takes over and gets its value from
            // onActivityResultAboveL.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);

            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        } else if (requestCode == Constant.REQ_QR_CODE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String contents = bundle.getString("qr_scan_result");
            //切换到主线程调用js
            callJsOnMainThread(String.format("javascript:window.setScanQrcode(%s);", JSONObject.quote(contents)));
        } else if (requestCode == Constant.REQ_BAR_CODE && resultCode == Activity.RESULT_OK) {
            //处理扫描结果
            Bundle bundle = data.getExtras();
            // Barcode results use the same extra key as QR results and go to
            // window.setScanBarcode.
            String contents = bundle.getString("qr_scan_result");
            //切换到主线程调用js
            callJsOnMainThread(String.format("javascript:window.setScanBarcode(%s);", JSONObject.quote(contents)));
        }
    }

    /**
     * Worked cases: OK with no Intent gives {imageUri} (the camera); OK with ClipData gives one
     * Uri per item; a non-null data string then replaces that with a single Uri, so 3 clip items
     * plus a data Uri end up as just that Uri. A non-OK result gives an empty array instead of
     * null. mUploadCallbackAboveL must be non-null on entry, and it is cleared before returning.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {

            if (data == null) {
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
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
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
    }

    /**
     * Returning false means the back press was used to go back in the web history; true lets the
     * caller handle it.
     */
    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true; //交给管理者处理
    }

    /**
     * Destroys the WebView, removes it from its parent if it has one, and nulls the field before
     * the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Loads the image at path with Glide, then decodes a barcode from it in onResourceReady. The
     * loaded drawable must be a BitmapDrawable for the cast to work. A decode with no code found
     * throws, the catch leaves rawResult null, and onAnalyzeFailed is called; a null callback is
     * skipped on both paths.
     */
    public void analyzeBitmap(String path, final DrugToHomeFragment.AnalyzeCallback callback) {
        Glide.with(this).load(path).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                BitmapDrawable bd = (BitmapDrawable) resource;
                mBitmap = bd.getBitmap();
                MultiFormatReader multiFormatReader = new MultiFormatReader();

                // 解码的参数
                Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
                // 可以解析的编码类型
                Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
                if (decodeFormats == null || decodeFormats.isEmpty()) {
                    decodeFormats = new Vector<BarcodeFormat>();

                    // 这里设置可扫描的类型
                    decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
                    decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
                    decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
                }
                hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
                // 设置解析配置参数
                multiFormatReader.setHints(hints);

                // 开始对图像资源解码
                Result rawResult = null;
                try {
                    rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(mBitmap))));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (rawResult != null) {
                    if (callback != null) {
                        callback.onAnalyzeSuccess(mBitmap, rawResult.getText());
                    }
                } else {
                    if (callback != null) {
                        callback.onAnalyzeFailed();
                    }
                }
            }
        });
    }

    /**
     * Result contract for decoding: success receives the bitmap and the decoded text, failure
     * receives nothing.
     */
    public interface AnalyzeCallback {
        void onAnalyzeFailed();

        void onAnalyzeSuccess(Bitmap mBitmap, String result);
    }

    /**
     * 保存长按的图片到Download目录
     */
    private class SaveImage extends AsyncTask<String, Void, String> {
        /**
         * result keeps the failure text unless every step below finishes; any exception skips the
         * success line and is swallowed, so the caller gets only this string.
         */
        @Override
        protected String doInBackground(String... strings) {
            String result = "保存失败！";
            try {
                String filePath = null;
                // The storage state is read before any path is built.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                } else{
                    CustomToast.showToast(getContext(),  "存储空间不可用");
                }
                // Files go into Download under the external storage root, and the folder is
                // created when it is missing.
                file = new File(filePath + "/Download");
                if(!file.exists()){
                    file.mkdirs();
                }
                // The file name is the current time in milliseconds plus .jpg, so two saves in the
                // same millisecond would share one name.
                file = new File(filePath + "/Download/" + new Date().getTime() + ".jpg");
                //imagePath中可能存在base64格式
                if (!imagePath.startsWith("data:image/png;base64,")) {
                    // 获取网络图片
                    URL url = new URL(imagePath);
                    // Plain GET with a 20-second connect timeout. For any status other than 200,
                    // inStream stays null, the read below throws, and the failure text is
                    // returned.
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(20 * 1000);
                    InputStream inStream = null;
                    if (conn.getResponseCode() == 200) {
                        inStream = conn.getInputStream();
                    }
                    // 创建一个Buffer字符串
                    byte[] buffer = new byte[1024 * 4];
                    // 每次读取的字符串长度，如果为-1，代表全部读取完毕
                    int len = 0;
                    // 使用一个输入流从buffer里把数据读取出来
                    // 使用一个输出流从buffer里把数据写入到文件中
                    FileOutputStream fos = new FileOutputStream(file);
                    // 在文件输出流关闭之前不断地写入数据
                    while ((len = inStream.read(buffer)) != -1) {
                        // Copies the response in 4 KB chunks until read returns -1.
                        fos.write(buffer, 0, len);
                    }
                    // 关闭文件输出流
                    fos.close();
                } else {
                    //base64
                    byte[] bytes = Base64.decode(imagePath.replace("data:image/png;base64,", "")
                            , Base64.DEFAULT);
                    FileOutputStream fos = new FileOutputStream(file);
                    // 在文件输出流关闭之前不断地写入数据
                    fos.write(bytes);
                    // 关闭文件输出流
                    fos.close();
                }
                result = "图片已保存";
            } catch (Exception e) {
            }
            return result;
        }

        /**
         * Runs on the main thread: it dismisses the popup, asks the media scanner to index the
         * file (or, before KitKat, rescan all of external storage), then toasts the result text.
         * The scan broadcast is sent whether or not the save worked.
         */
        @Override
        protected void onPostExecute(String aBoolean) {
            popupWindow.dismiss();
            // 最后通知图库更新
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 判断Build的版本，这里的Build.VERSION_CODES.KITKAT为版本号19
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                getActivity().sendBroadcast(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                getActivity().sendBroadcast(intent);
            }

            CustomToast.showToast(getContext(), aBoolean);
        }
    }

    /**
     * Chrome client that updates the top bar from page events and answers geolocation and file
     * chooser requests.
     */
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title "weixin" is shown as a fixed title; titles containing "http" are ignored,
            // which also covers "https", so the old title stays.
            if (title.equals("weixin")) {
                tvTopBarTitle.setText("微信支付");
            } else if ((!title.contains("http") && !title.contains("https"))) {
                tvTopBarTitle.setText(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);

            setLoadProgress(progress);
            try {
                webView.loadUrl("javascript:if(!PelnoRoHealthy){var PelnoRoHealthy={};" +
                        "PelnoRoHealthy.isCanSameScreen = true;" +
                        "PelnoRoHealthy.getDeviceInfo = function(callback) { if(callback){window.setDeviceInfo = callback;}  PelnoRoAndroid.getDeviceInfo();};" +
                        "PelnoRoHealthy.getUserInfo = function(callback) { if(callback){window.setUserInfo = callback;}  PelnoRoAndroid.getUserInfo();};" +
                        "PelnoRoHealthy.scanBarcode = function(callback) { if(callback){window.setScanBarcode = callback;}  PelnoRoAndroid.scanBarcode();};" +
                        "PelnoRoHealthy.getLocationState = function(callback) { if(callback){window.getLocationState = callback;}  PelnoRoAndroid.getLocationState();};" +
                        "PelnoRoHealthy.gotoSystemSetPage = function() { PelnoRoAndroid.gotoSystemSetPage();};" +
                        "PelnoRoHealthy.gotoSelectMap = function(latitude,longitude,name) { PelnoRoAndroid.gotoSelectMap(latitude,longitude,name);};" +
                        "PelnoRoHealthy.showShareIcon = function(sharObj) { PelnoRoAndroid.showShareIcon(sharObj);};" +
                        "PelnoRoHealthy.gotoShare = function(sharObj) { PelnoRoAndroid.gotoShare(sharObj);};" +
                        "PelnoRoHealthy.shareMiniProgram = function(obj) { PelnoRoAndroid.shareMiniProgram(obj);};" +
                        "PelnoRoHealthy.openMiniProgram = function(obj) { PelnoRoAndroid.openMiniProgram(obj);};" +
                        "PelnoRoHealthy.hiddenShareIcon = function() { PelnoRoAndroid.hiddenShareIcon();};" +
                        "PelnoRoHealthy.goback = function() { PelnoRoAndroid.goback();};" +
                        "PelnoRoHealthy.gotoWxpay=function(request){PelnoRoAndroid.gotoWxpay(request);};" +
                        "PelnoRoHealthy.gotoAlipay=function(orderStr){PelnoRoAndroid.gotoAlipay(orderStr);};" +
                        "PelnoRoHealthy.scanQrcode = function(callback) { if(callback){window.setScanQrcode = callback;}  PelnoRoAndroid. scanQrcode();};" +
                        "};", null);
                SensorsDataAutoTrackHelper.loadUrl2(webView,  "javascript:if(!PelnoRoHealthy){var PelnoRoHealthy={};" +
                        "PelnoRoHealthy.isCanSameScreen = true;" +
                        "PelnoRoHealthy.getDeviceInfo = function(callback) { if(callback){window.setDeviceInfo = callback;}  PelnoRoAndroid.getDeviceInfo();};" +
                        "PelnoRoHealthy.getUserInfo = function(callback) { if(callback){window.setUserInfo = callback;}  PelnoRoAndroid.getUserInfo();};" +
                        "PelnoRoHealthy.scanBarcode = function(callback) { if(callback){window.setScanBarcode = callback;}  PelnoRoAndroid.scanBarcode();};" +
                        "PelnoRoHealthy.getLocationState = function(callback) { if(callback){window.getLocationState = callback;}  PelnoRoAndroid.getLocationState();};" +
                        "PelnoRoHealthy.gotoSystemSetPage = function() { PelnoRoAndroid.gotoSystemSetPage();};" +
                        "PelnoRoHealthy.gotoSelectMap = function(latitude,longitude,name) { PelnoRoAndroid.gotoSelectMap(latitude,longitude,name);};" +
                        "PelnoRoHealthy.showShareIcon = function(sharObj) { PelnoRoAndroid.showShareIcon(sharObj);};" +
                        "PelnoRoHealthy.gotoShare = function(sharObj) { PelnoRoAndroid.gotoShare(sharObj);};" +
                        "PelnoRoHealthy.shareMiniProgram = function(obj) { PelnoRoAndroid.shareMiniProgram(obj);};" +
                        "PelnoRoHealthy.openMiniProgram = function(obj) { PelnoRoAndroid.openMiniProgram(obj);};" +
                        "PelnoRoHealthy.hiddenShareIcon = function() { PelnoRoAndroid.hiddenShareIcon();};" +
                        "PelnoRoHealthy.goback = function() { PelnoRoAndroid.goback();};" +
                        "PelnoRoHealthy.gotoWxpay=function(request){PelnoRoAndroid.gotoWxpay(request);};" +
                        "PelnoRoHealthy.gotoAlipay=function(orderStr){PelnoRoAndroid.gotoAlipay(orderStr);};" +
                        "PelnoRoHealthy.scanQrcode = function(callback) { if(callback){window.setScanQrcode = callback;}  PelnoRoAndroid. scanQrcode();};" +
                        "};", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progress == 100) {
                //解决webView载入的时候出现两个箭头的问题
                if (webView.canGoBack()) {
                    //显示后退
                    ivTopBarBack.setVisibility(View.VISIBLE);
                } else {
                    //隐藏后退
                    ivTopBarBack.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            super.getVisitedHistory(callback);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = filePath;
            takePhoto();
            return true;
        }

        /**
         * Older engines call these openFileChooser overloads; all three store the single-Uri
         * callback and open the same dialog, ignoring acceptType and capture.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            takePhoto();

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            takePhoto();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            takePhoto();
        }
    }

    /**
     * The popup fills the screen. Setting a background drawable makes outside touches work on
     * older platform versions, and a tap on the outside view also dismisses it.
     */
    private void initPopupWindow() {
        View pupView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_webview_save_picture, null, false);
        popupWindow = new PopupWindow(pupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        View outSideView = (View) pupView.findViewById(R.id.pup_outside_view);
        outSideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView savePicTv = (TextView) pupView.findViewById(R.id.savePicTv);
        discernTv = (TextView) pupView.findViewById(R.id.discernTv);
        TextView cancelTv = (TextView) pupView.findViewById(R.id.cancelTv);

        savePicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage access, the save waits for WRITE_ABLUM_PERMISSIONS_REQUEST_CODE
                // in onRequestPermissionsResult; with it, SaveImage starts at once.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{
                                    Manifest.permission.CAMERA
                                    , Manifest.permission.WRITE_EXTERNAL_STORAGE}
                            , WRITE_ABLUM_PERMISSIONS_REQUEST_CODE);
                } else {
                    new SaveImage().execute();
                }
            }
        });

        discernTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code recognition is not offered from this popup; the button only shows a
                // not-supported toast.
                CustomToast.showToast(getContext(), "暂不支持识别二维码功能");
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The newly inflated layout is used only as the argument to showAtLocation; the popup itself
     * is pinned to the bottom.
     */
    private void showPopWindow() {
        View pupView = LayoutInflater.from(getContext()).inflate(R.layout.activity_web, null);
        popupWindow.showAtLocation(pupView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 调用系统/其它app下载
     */
    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 切换到主线程调用js
     *
     * @param jsStr
     */
    private void callJsOnMainThread(final String jsStr) {
        // loadUrl must run on the UI thread, so off-thread callers have it posted to the WebView;
        // either way the same script is also passed to the tracking helper.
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
     * 判断是否适合调起第三方应用
     *
     * @param urlStr
     * @return
     */
    private int isInWhiteList(String urlStr) {
        if (whiteList.size() > 0 && urlStr.contains(whiteList.get(0).apkWhiteList)) {
            return 0;
        }
        return -1;
    }

    /**
     * 检测安卓本地是否安装了所要选择的应用
     *
     * @param packageName
     * @return
     */
    private boolean checkPackInfo(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = HealthyApplication.get().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    @Override
    public String getScreenUrl() {
        return "PelnoRoHealthy://Healthy/Welfare?selltype=&selllable=&sellfrom=yljkapp";
    }
}
