/*
 * Hosts the app's tabbed home screen and acts as the native side of the embedded uni-app mini
 * program runtime. onCreate starts that runtime and routes two launch inputs, a marked clipboard
 * string and a push message body, to router pages, WeChat mini programs or local mini program
 * packages; onNewIntent handles the messageBody of later intents. initViews and initViewObservers
 * wire LiveData from several view models and managers to the tab bar, dialogs, marketing icon and
 * the adviser's rotating tip bubble, whose timing runs through handleMessage. Mini program
 * launches go through MiniAppViewModel: a click URL is stored, storage permission is checked, the
 * applet list is requested, and its OPEN_APP state makes openMiniApp release and start the
 * package.
 */
package com.pelnoro.healthy.home;

import android.Manifest;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.elmetro.commonlib.router.IMessageExportProvider;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.LocationManager;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.FullScreenActivity;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.customview.BubbleTextView;
import com.pelnoro.healthy.data.HostData;
import com.pelnoro.healthy.data.MiniProgramData;
import com.pelnoro.healthy.data.OpenMiniProgramData;
import com.pelnoro.healthy.data.StepData;
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager;
import com.pelnoro.healthy.healthy.HealthyViewModel;
import com.pelnoro.healthy.healthy.NewGiftViewModel;
import com.pelnoro.healthy.healthy.ShowEquityDialogViewModel;
import com.pelnoro.healthy.healthy.constant.Constant;
import com.pelnoro.healthy.healthy.data.RespondNameAuthenticationData;
import com.pelnoro.healthy.healthy.data.NewGiftDialogData;
import com.pelnoro.healthy.home.data.RespondAdviserData;
import com.pelnoro.healthy.stepUtil.StepUtil;
import com.pelnoro.healthy.trading.TradingInStoreManager;
import com.pelnoro.healthy.trading.data.RespondQrCodeData;
import com.pelnoro.healthy.trading.widget.DrugUnionQrCodeDialog;
import com.pelnoro.healthy.umpush.MessageData;
import com.pelnoro.healthy.umpush.UrlDeal;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.user.UserViewModel;
import com.pelnoro.healthy.user.setting.NewVersionData;
import com.pelnoro.healthy.user.setting.SettingManager;
import com.pelnoro.healthy.util.ClickUtil;
import com.pelnoro.healthy.util.JPushLinkManager;
import com.pelnoro.healthy.util.OneKeyLoginUtil;
import com.pelnoro.healthy.util.SpecialTextUtil;
import com.pelnoro.healthy.widget.CustomToast;
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog;
import com.pelnoro.healthy.widget.NameAuthenticationDialog;
import com.pelnoro.healthy.widget.NewVersionDialog;
import com.pelnoro.healthy.widget.WelcomeNewDialog;
import com.pelnoro.uniondrugbox.DrugBox;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPJSCallback;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.MenuActionSheetItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@LayoutInject(R.layout.activity_main)
public class MainActivity extends FullScreenActivity<MainViewModel> {

    /**
     * What codes for the tip bubble messages handled in handleMessage: show starts a rotation at
     * the current pos, next advances it every 4000 ms, hide only hides the bubble view.
     */
    private static final int MSG_TO_SHOW_TIPS = 0;
    private static final int MSG_TO_NEXT_TIPS = 1;
    private static final int MSG_TO_HIDE_TIPS = 2;

    @ViewInject(R.id.layout_bottom)
    View layoutBottom;

    @ViewInject(R.id.tv_tab_healthy)
    TextView tvTabHealthy;

    @ViewInject(R.id.tv_tab_welfare)
    TextView tvTabWelfare;

    @ViewInject(R.id.tv_tab_drug_to_home)
    TextView tvTabDrugToHome;

    @ViewInject(R.id.tv_tab_mine)
    TextView tvTabMine;

    @ViewInject(R.id.marketing_icon)
    ImageView marketingIcon;

    @ViewInject(R.id.adviserIcon)
    ImageView adviserIcon;

    @ViewInject(R.id.bubbleView)
    BubbleTextView bubbleView;

    @ViewInject(R.id.adviserName)
    private TextView adviserName;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * is always more than 3000 ms after it and only shows the toast.
     */
    private long lastBackPressedMillis;
    /**
     * Set by the new gift observer when the gift data has isShow 1; healthyTabClick reads it to
     * bring the icon back when the user returns to the healthy tab.
     */
    boolean showMarketingIcon = false;

    /**
     * True while tab 1 is selected; the new gift observer shows the marketing dialog or icon only
     * while this holds.
     */
    boolean isHealthyTab = true;
    @OnClick(R.id.layout_healthy_tab)
    void healthyTabClick(){
        // Tab indices are the values MainViewModel's tab LiveData carries: 1 healthy, 2 drug to
        // home, 4 mine, 5 welfare, matching the TabObserver numbers set up in initViewObservers.
        viewModel.setTabIndex(1);
        isHealthyTab = true;
        if(showMarketingIcon){
            marketingIcon.setVisibility(View.VISIBLE);
        } else {
            marketingIcon.setVisibility(View.GONE);
        }
        // Home data is refreshed only when user info is loaded, so a logged-out user switching
        // tabs sends no request.
        if(UserDataManager.get().getUserInfoLiveData().getValue() !=null ){
            healthyViewModel.requestHealthyHomeData();
        }
    }

    @OnClick(R.id.layout_drug_tab)
    void drugToHomeTabClick(){
        // Every tab other than healthy hides the marketing icon, but showMarketingIcon keeps its
        // value so the healthy tab can restore it.
        viewModel.setTabIndex(2);
        isHealthyTab = false;
        marketingIcon.setVisibility(View.GONE);
    }

    @OnClick(R.id.layout_welfare_tab)
    void welfareTabClick(){
        viewModel.setTabIndex(5);
        isHealthyTab = false;
        marketingIcon.setVisibility(View.GONE);
    }

    @OnClick(R.id.layout_mine_tab)
    void mineTabClick(){
        viewModel.setTabIndex(4);
        isHealthyTab = false;
        marketingIcon.setVisibility(View.GONE);
        // The mine page data reloads under the same logged-in check as the healthy tab.
        if(UserDataManager.get().getUserInfoLiveData().getValue() !=null ){
            userViewModel.requestMineData();
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come before getNewIntent, which reads the extras through getIntent;
        // without it the first launch intent would be read again.
        super.onNewIntent(intent);
        setIntent(intent);
        getNewIntent();
    }

    /**
     * Filled by the ARouter injector from the launching intent's messageBody extra; onCreate
     * parses it as a push message, while later intents go through getNewIntent.
     */
    @Autowired
    String messageBody;

    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
        // The loading dialog is created before the layout is set; the START_DOWNLOAD state later
        // builds a fresh one before showing it.
        newLoadingDialog("加载中");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The capsule menu gets one custom item whose key is reboot; iMenuButtonClickCallBack
        // matches on that key, so the two strings must stay in step.
        MenuActionSheetItem item1 = new MenuActionSheetItem("重新进入小程序", "reboot");
        List<MenuActionSheetItem> menu = new ArrayList<>();
        menu.add(item1);
        DCSDKInitConfig config;
        config = new DCSDKInitConfig.Builder()
                .setCapsule(true)
                // 设置胶囊按钮，默认显示
                .setMenuDefFontSize("16px")
                // 设置胶囊按钮默认字体大小，可选
                .setMenuDefFontColor("#000000")
                // 设置胶囊按钮默认字体颜色，可选
                .setMenuDefFontWeight("normal")
                // 设置胶囊按钮默认字体粗细值，可选
                //自定义 胶囊按钮自动项列表
                .setMenuActionSheetItems(menu)
                .build();

        // The init result is ignored here; the OPEN_APP observer checks isInitialize and repeats
        // this same setup when needed before opening a package.
        DCUniMPSDK.getInstance().initialize(this, config, new DCUniMPSDK.IDCUNIMPPreInitCallback() {
            @Override
            public void onInitFinished(boolean isSuccess) {

            }
        });

        // The Bluetooth receiver is registered here and unregistered in onDestroy; moving only one
        // of the two calls would leave them unpaired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bleReceiver, filter);
        try
        {
            // Only clipboard text carrying the title marker is treated as a channel link; null,
            // empty or unmarked text skips straight to the push message handling below.
            if(Constant.CLIPBOARD_CONTENT!=null && !Constant.CLIPBOARD_CONTENT.equals("") && Constant.CLIPBOARD_CONTENT.contains("###***title="))
            {
                // textSplit turns the marked text into a key map; a missing channel key makes get
                // return null and the replace below throws, which the catch logs before push
                // handling still runs.
                Map<String, String> oclipboard = SpecialTextUtil.textSplit(Constant.CLIPBOARD_CONTENT);
                // An empty channel returns from onCreate itself, not just from this block, so in
                // that case the push message body below is not handled.
                if(oclipboard.get("channel").replace("***###","")==null || oclipboard.get("channel").replace("***###","").equals("")){
                    return;
                }

                // Each branch compares the channel with its closing marker stripped; for example
                // o2o***### becomes o2o and opens the to-home web page.
                if(oclipboard.get("channel").replace("***###","").equals("uniondrugbox"))
                {
                    // A bound drug box, shown by a non-empty stored MAC, goes to its home page;
                    // without one the user is sent to device search first.
                    if(UserDataManager.get().getUserInfo().getDrugBoxMac()!=null && !UserDataManager.get().getUserInfo().getDrugBoxMac().equals("")){
                        ARouter.getInstance().build("/Devices/DrugBoxHome").navigation();
                    }else{
                        ARouter.getInstance().build("/Device/Search").navigation();
                    }

                }
                else if(oclipboard.get("channel").replace("***###","").equals("o2o"))
                {
                    ARouter.getInstance().build("/Healthy/Web").withString("url", AppConfig.getToHomeUrl()).navigation();
                }
                else if(oclipboard.get("channel").replace("***###","").equals("recyclebin"))
                {
                    ARouter.getInstance().build("/Devices/RecycleBinHome").navigation();
                }else {
                    // Any channel not named above is passed as it stands to requestJumpDevicePage.
                    viewModel.requestJumpDevicePage(oclipboard.get("channel").replace("***###",""));
                }

                // The same stripped channel is reported as both card_id and material_name in the
                // view_material event, after whichever page was opened.
                JSONObject properties = new JSONObject();
                properties.put("page_type", "app_allpage");
                properties.put("current_page_url", "PelnoRoHealthy://Healthy/Home");
                properties.put("sell_from", "yljkapp");
                properties.put("sell_type", "app_user_channel");
                properties.put("card_id", oclipboard.get("channel").replace("***###",""));
                properties.put("material_name", oclipboard.get("channel").replace("***###",""));
                SensorsDataAPI.sharedInstance().track("view_material", properties);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        //处理推送消息的跳转链接
        try {
            // A push message from the launching intent is parsed into MessageData and its
            // extra.linkUrl picks the target; a parse failure or missing extra throws into the
            // catch and nothing opens.
            if(messageBody!=null){
                Gson gson = new Gson();
                Type type = new TypeToken<MessageData>() {
                }.getType();
                MessageData jsonBean = gson.fromJson(messageBody, type);

                String clickUrl = jsonBean.extra.linkUrl;

                // Branch order matters: the message list and mini program checks come before the
                // bare scheme prefixes, which would otherwise also match those links. The
                // startsWith checks are case-sensitive except for the lower- and upper-cased
                // uniondrughealthy forms.
                if(clickUrl.contains("PelnoRoHealthy://User/Message/List")){
                    HashMap<String,String> params = new HashMap<>();

                    // Query parsing keeps only the text between the first and any second question
                    // mark, and a pair without = maps to an empty string;
                    // ...?category_id=7&messagetype=2 gives category_id 7 and messagetype 2. A ?
                    // at index 0 is not treated as a query start.
                    if(clickUrl.indexOf("?")>0){
                        String[] split = clickUrl.split("\\?");
                        String[] params_kv = split[1].split("&");
                        for(int i = 0;i<params_kv.length;i++){
                            String[] p = params_kv[i].split("=");
                            params.put(p[0],p.length > 1 ? p[1] : "");
                        }
                    }
                    // messagetype from the link is passed on under the name category_type; a key
                    // absent from the link passes null.
                    ARouter.getInstance().build("/User/Message/List")
                            .withString("category_id",params.get("category_id"))
                            .withString("category_type",params.get("messagetype"))
                            .withString("topBarTitle","服务提醒")
                            .navigation();
                }else if(clickUrl.contains("PelnoRoHealthy://WxMiniProgram")){
                    HashMap<String,String> params = new HashMap<>();
                    // The whole link is decoded before splitting, so the keys and values read
                    // below are already decoded.
                    String path = UrlDeal.decodeURIComponent(clickUrl);
                    if(path.indexOf("?")>0){
                        String[] split = path.split("\\?");
                        String[] params_kv = split[1].split("&");
                        for(int i = 0;i<params_kv.length;i++){
                            String[] p = params_kv[i].split("=");
                            params.put(p[0],p.length > 1 ? p[1] : "");
                        }
                    }
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = params.get("userName");// 填小程序原始ID
                    req.path = params.get("path");//拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                    // A missing or empty miniProgramType means the release build, 0; an unknown
                    // non-empty value leaves the request's default type untouched.
                    if(params.get("miniProgramType")!=null&&!params.get("miniProgramType").equals("")){
                        if(params.get("miniProgramType").equals("WXMiniProgramTypeTest")){
                            req.miniprogramType =WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
                        }else if(params.get("miniProgramType").equals("WXMiniProgramTypePreview")){
                            req.miniprogramType =WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
                        }else if(params.get("miniProgramType").equals("WXMiniProgramTypeRelease")){
                            req.miniprogramType = 0;// 正式版
                        }
                    }else{
                        req.miniprogramType = 0;// 正式版
                    }
                    // The request goes through the app-wide WeChat API object; no result is
                    // awaited here.
                    HealthyApplication.get().getWXAPI().sendReq(req);//等于跳转到微信小程序了
                }else if(clickUrl.startsWith("uniondrughealthy://MiniProgram") || clickUrl.startsWith("pelnoRoHealthy://MiniProgram") ||clickUrl.toLowerCase().startsWith("uniondrughealthy://miniprogram") ||clickUrl.toUpperCase().startsWith("UNIONDRUGHEALTHY://MINIPROGRAM")){
                    //打开小程序
                    miniAppViewModel.setClickUrl(clickUrl);
                    // The click URL is stored before the permission check so
                    // onRequestPermissionsResult can use it under WRITE_AND_READ_REQUEST_CODE once
                    // storage access is granted.
                    if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},WRITE_AND_READ_REQUEST_CODE);
                    }else{
                        // With permission already held the applet list is requested at once; the
                        // OPEN_APP state later opens the stored URL.
                        miniAppViewModel.requestAppletList(clickUrl);

                    }
                }else if(clickUrl.startsWith("uniondrughealthy://")){
                    String url = clickUrl.replace("uniondrughealthy:/","");
                    ARouter.getInstance().build(url).navigation();
                }else if(clickUrl.startsWith("PelnoRoHealthy://")){
                    String url = clickUrl.replace("PelnoRoHealthy:/","");
                    ARouter.getInstance().build(url).navigation();
                }else {
                    // Any other link, such as a plain web address, opens in the app's web page.
                    ARouter.getInstance().build("/Healthy/Web").withString("url", clickUrl).navigation();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Reconnects the drug box whenever Bluetooth turns fully on; off and transitional states are
     * ignored, and a missing state, read as -1, or any unknown one only logs an error.
     */
    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON: {
                        Log.i("StepService", "蓝牙开启，连接药盒");
                        DrugBoxDeviceManager.Companion.getInstance().connectDrugBox();
                        break;
                    }
                    default:
                        Log.e("BlueToothError", "蓝牙状态未知");
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Matches registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(bleReceiver);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Closes any one-key login page still open and reinitialises its UI for later use, then
        // asks JPushLinkManager to route a link path it may hold.
        OneKeyLoginManager.getInstance().finishAuthActivity();
        OneKeyLoginUtil.reInitOneKeyLoginUI(this);
        JPushLinkManager.get().routeToLinkPathIfHas();


        // The error token, marketing, name and pay code dialogs are built here as non-cancelable,
        // so they close only through code; later show and dismiss calls use these instances, while
        // showMarketingDialog builds a new marketing dialog.
        errorTokenNotifyDialog = new ErrorTokenNotifyDialog();
        errorTokenNotifyDialog.setCancelable(false);

        // dialog stays non-null from here until hideMarketingDialog clears it, and that gates the
        // marketing icon in the new gift observer.
        dialog = new WelcomeNewDialog();
        dialog.setCancelable(false);

        nameAuthenticationDialog = new NameAuthenticationDialog();
        nameAuthenticationDialog.setCancelable(false);
        drugUnionQrCodeDialog = new DrugUnionQrCodeDialog();
        drugUnionQrCodeDialog.setCancelable(false);

        // Every non-null drug box the manager publishes is told to connect, while this activity is
        // at least started.
        DrugBoxDeviceManager.Companion.getInstance().getDrugBoxLiveData().observe(this, new Observer<DrugBox>() {
            @Override
            public void onChanged(DrugBox drugBox) {
                if(drugBox!=null){
                    drugBox.connectDrugBox();
                }
            }
        });


        DCUniMPSDK.getInstance().setDefMenuButtonClickCallBack(iMenuButtonClickCallBack);
        // The close callback restarts the same mini program only when the capsule reboot item
        // closed it; isReboot is cleared after every close, so a normal close does not restart.
        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(new DCUniMPSDK.IUniMPOnCloseCallBack() {
            @Override
            public void onClose(String appid) {
                try {
                    if(isReboot){
                        JSONObject userinfo = new JSONObject();
                        // The restart passes the same four user fields openMiniApp sends, so the
                        // restarted package sees the same login.
                        userinfo.put("token", UserDataManager.get().getTokenData().getWebToken());
                        userinfo.put("mobile", UserDataManager.get().getUserInfo().mobile);
                        userinfo.put("nickName", UserDataManager.get().getUserInfo().nickname);
                        userinfo.put("avatarUrl", UserDataManager.get().getUserInfo().avatar);
                        DCUniMPSDK.getInstance().startApp(HealthyApplication.get(), appid, userinfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isReboot = false;
            }
        });
        // Native bridge for mini program events: each case builds a reply with errno 0 and invokes
        // jsCallback at its end; the type string picks the case.
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack(new DCUniMPSDK.IOnUniMPEventCallBack() {
            @Override
            public void onUniMPEventReceive(String type, Object data, DCUniMPJSCallback jsCallback) {
                switch(type){
                    //通过点击事件传递参数可以设置跳转H5界面，
                    case "openHostPage":
                        // With null data the previous hostData is kept, starting from an empty
                        // HostData, so its url from the last call is used again.
                        if (data != null) {
                            Gson gson = new Gson();
                            Type type2 = new TypeToken<HostData>() {
                            }.getType();
                            hostData = gson.fromJson(data.toString(), type2);
                        }
                        String url = hostData.url;
                        // The login link, in any of these spellings, is never routed; the
                        // comparisons are exact, so one with a query string falls through to the
                        // router or web branches.
                        if (url.equals("PelnoRoHealthy://Login/Home") || url.equals("uniondrughealthy://Login/Home") || url.toLowerCase().equals("uniondrughealthy://login/home") || url.toUpperCase().equals("UNIONDRUGHEALTHY://LOGIN/HOME")) {
                            DCUniMPSDK.getInstance().closeCurrentApp();
                            UserDataManager.get().tokenErrorHappen();
                            Constant.position = -1;
                        } else if(url.contains("PelnoRoHealthy://Prescription/Apply")){
                            // Prescription apply opens with trading false, whatever else follows
                            // in the link.
                            ARouter.getInstance().build("/Prescription/Apply").withBoolean("trading",false).navigation();
                        }else {
                            // Other app-scheme links become router paths once the scheme is cut;
                            // anything else, including non-login uniondrughealthy links, opens in
                            // the web page.
                            if (url.startsWith("PelnoRoHealthy://")) {
                                String url2 = url.replace("PelnoRoHealthy:/", "");
                                ARouter.getInstance().build(url2).navigation();
                            } else {
                                ARouter.getInstance().build("/Healthy/Web").withString("url", url).navigation();
                            }
                        }
                        JSONObject returnData2 = new JSONObject();
                        try {
                            returnData2.put("errno", "0");
                            returnData2.put("error", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The reply is sent after routing, whichever page opened.
                        jsCallback.invoke(returnData2);
                        break;
                    case "getUserInfo":

                        // If reading the token or user info throws, a restart toast is shown and
                        // the reply still goes out with the fields put before the failure.
                        JSONObject userinfo = new JSONObject();
                        try {
                            userinfo.put("errno", "0");
                            userinfo.put("error", "");
                            userinfo.put("token", UserDataManager.get().getTokenData().getWebToken());
                            userinfo.put("mobile", UserDataManager.get().getUserInfo().mobile);
                            userinfo.put("nickName", UserDataManager.get().getUserInfo().nickname);
                            userinfo.put("avatarUrl", UserDataManager.get().getUserInfo().avatar);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.showToast(getApplicationContext(),"系统异常请重启应用");
                        }
                        jsCallback.invoke(userinfo);
                        break;
                    case "getDeviceInfo":
                        // Starts from the analytics SDK's preset device properties and adds the
                        // current location as strings, turned from numbers by concatenation.
                        JSONObject deviceInfo = SensorsDataAPI.sharedInstance().getPresetProperties();
                        String lon = LocationManager.get().getLongitude() + "";
                        String lat = LocationManager.get().getLatitude() + "";
                        try {
                            deviceInfo.put("errno", "0");
                            deviceInfo.put("error", "");
                            deviceInfo.put("user_location_lng", lon);
                            deviceInfo.put("user_location_lat", lat);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.showToast(getApplicationContext(),"系统异常请重启应用");
                        }
                        jsCallback.invoke(deviceInfo);
                        break;
                    case "share":
                        // Share data is parsed fresh each time; with null data nothing is shared
                        // but the reply is still sent.
                        MiniProgramData shareData = null;
                        if (data != null) {
                            Gson gson = new Gson();
                            Type type3 = new TypeToken<MiniProgramData>() {
                            }.getType();
                            shareData = gson.fromJson(data.toString(), type3);
                        }
                        if (shareData != null) {
//小程序跳转信息
                        UMImage image = new UMImage(HealthyApplication.get(), shareData.imageUrl);//标题图片
                        UMMin umMin = new UMMin(shareData.webpageUrl);// 兼容低版本网页地址
                        umMin.setThumb(image);
                        umMin.setUserName(shareData.userName);// 小程序原始ID
                        umMin.setTitle(shareData.title);
                        umMin.setDescription(shareData.description);
                        umMin.setPath(shareData.path);//微信小程序路径
                        // Test and preview types switch the share library's static Config to that
                        // mini program mode before sharing; any other value sets nothing here.
                        if("WXMiniProgramTypeTest".equals(shareData.miniprogramType)){
                            Config.setMiniTest();//设置测试状态的分享
                        }else if("WXMiniProgramTypePreview".equals(shareData.miniprogramType)){
                            Config.setMiniPreView();//或指定为体验版去分享
                        }

                        new ShareAction(MainActivity.this)
                                .withMedia(umMin)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .share();//如果分享小程序就只能分享到微信才行
                        }
                        JSONObject shareResult = new JSONObject();
                        try {
                            shareResult.put("errno", "0");
                            shareResult.put("error", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.showToast(getApplicationContext(),"系统异常请重启应用");
                        }
                        jsCallback.invoke(shareResult);
                        break;
                    case "openMiniProgram":
                        if (data != null) {
                            Gson gson = new Gson();
                            Type type3 = new TypeToken<OpenMiniProgramData>() {
                            }.getType();
                            // Unlike share, the parsed data is kept in a field, so a later call
                            // with null data reopens the previous mini program.
                            openMiniProgramData = gson.fromJson(data.toString(), type3);
                        }
                        if (openMiniProgramData != null) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = openMiniProgramData.userName;// 填小程序原始ID
                        req.path = openMiniProgramData.path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                        // Release maps to 0; an unknown or missing type leaves the request's
                        // default type.
                        if("WXMiniProgramTypeTest".equals(openMiniProgramData.miniprogramType)){
                            req.miniprogramType =WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
                        }else if("WXMiniProgramTypePreview".equals(openMiniProgramData.miniprogramType)){
                            req.miniprogramType =WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
                        }else if("WXMiniProgramTypeRelease".equals(openMiniProgramData.miniprogramType)){
                            req.miniprogramType = 0;// 正式版
                        }
                        HealthyApplication.get().getWXAPI().sendReq(req);//等于跳转到微信小程序了
                        }
                        JSONObject runMiniProResult = new JSONObject();
                        try {
                            runMiniProResult.put("errno", "0");
                            runMiniProResult.put("error", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.showToast(getApplicationContext(),"系统异常请重启应用");
                        }
                        jsCallback.invoke(runMiniProResult);
                        break;
                    case "getUdRunStep":
                        JSONObject stepResult = new JSONObject();
                        try {
                            stepResult.put("errno", "0");
                            stepResult.put("error", "");
                            // The step count is StepUtil's stored count for today.
                            stepResult.put("step", StepUtil.getTodayStep(HealthyApplication.get()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.showToast(getApplicationContext(),"系统异常请重启应用");
                        }
                        jsCallback.invoke(stepResult);
                        break;
                    case "gotoSystemSetPage":
                        // Opens this app's system details page through getAppDetailSettingIntent
                        // before replying.
                        startActivity(getAppDetailSettingIntent());
                        JSONObject setResult = new JSONObject();
                        try {
                            setResult.put("errno", "0");
                            setResult.put("error", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.showToast(getApplicationContext(),"系统异常请重启应用");
                        }
                        jsCallback.invoke(setResult);
                        break;
                    case "gotoSyncRunStep":
                        if (data != null) {
                            Gson gson = new Gson();
                            Type type3 = new TypeToken<StepData>() {
                            }.getType();
                            // stepData is also kept between calls, so null data reuses the
                            // previous step value.
                            stepData = gson.fromJson(data.toString(), type3);
                        }
                        // The outside count must be an integer string. Only a higher outside count
                        // changes anything: with 5000 outside and 3000 local, setTodayStep gets
                        // the difference 2000; an equal or lower count leaves the local one alone.
                        int todayOutterStep = Integer.parseInt(stepData.step);
                        if(todayOutterStep > StepUtil.getTodayStep(MainActivity.this)){
                            StepUtil.setTodayStep(MainActivity.this,todayOutterStep - StepUtil.getTodayStep(MainActivity.this));
                        }
                        JSONObject syncStepResult = new JSONObject();
                        try {
                            syncStepResult.put("errno", "0");
                            syncStepResult.put("error", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.showToast(getApplicationContext(),"系统异常请重启应用");
                        }
                        jsCallback.invoke(syncStepResult);
                        break;
                    case "statistics":
                        try{
                            // data must be a JSON object with an event name and a properties
                            // object; any parse or track failure is only logged and the reply is
                            // still errno 0.
                            JSONObject vessel = new JSONObject(data.toString());
                            String name = vessel.getString("event");
                            JSONObject properties = vessel.getJSONObject("properties");
                            //上报事件
                            SensorsDataAPI.sharedInstance().track(name, properties);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        JSONObject staticResult = new JSONObject();
                        try {
                            staticResult.put("errno", "0");
                            staticResult.put("error", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.showToast(getApplicationContext(),"系统异常请重启应用");
                        }
                        jsCallback.invoke(staticResult);
                        break;
                    default:
                        // Unknown types still answer errno 0, with a not-supported text in error,
                        // so callers must read error to tell them apart.
                        JSONObject returnData = new JSONObject();
                        try {
                            returnData.put("errno", "0");
                            returnData.put("error", "该功能暂不支持");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsCallback.invoke(returnData);
                        break;
                }
            }
        });

        // A new version dialog shows when the data reports one and the application allows the
        // dialog at that moment.
        SettingManager.get().getNewVersionLiveData().observe(this, new Observer<NewVersionData>() {
            @Override
            public void onChanged(NewVersionData newVersionData) {
                if(newVersionData!=null){
                if (newVersionData.hasNewVersion()&&HealthyApplication.get().showNewVersionDialog()){
                    NewVersionDialog dialog = new NewVersionDialog();
                    dialog.show(getSupportFragmentManager(),"NewVersionDialog");
                }
            }}
        });
        // A true value turns off background downloading and shows the same update dialog.
        SettingManager.get().getPopUpdateAfterDownFinishLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showDialog) {
                if(showDialog != null && showDialog){
                    SettingManager.get().setDownloadBackground(false);
                    NewVersionDialog dialog = new NewVersionDialog();
                    dialog.show(getSupportFragmentManager(),"NewVersionDialog");
                }
            }
        });
        
        miniAppViewModel.getMiniAppState().observe(this,new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                // state is unboxed by the switch, so the view model must not post null here.
                switch(state){
                    case MiniAppState.IDE:
                        dismissLoadingDialog();
                        break;
                    case MiniAppState.OPEN_APP:// 小程序包已就绪，打开小程序
                        dismissLoadingDialog();
                        // If the runtime is no longer initialised, it is set up again with the
                        // same one-item menu as onCreate, and the stored URL opens only if that
                        // succeeds.
                        if(DCUniMPSDK.getInstance().isInitialize()){
                            // A null or empty stored click URL skips the open, though the loading
                            // dialog above is still dismissed.
                            if(miniAppViewModel.getClickUrl().getValue()!=null && !miniAppViewModel.getClickUrl().getValue().equals("")){
                                openMiniApp(miniAppViewModel.getClickUrl().getValue());
                            }
                        }else{
                            MenuActionSheetItem item1 = new MenuActionSheetItem("重新进入小程序", "reboot");
                            List<MenuActionSheetItem> menu = new ArrayList<>();
                            menu.add(item1);
                            DCSDKInitConfig config;
                            config = new DCSDKInitConfig.Builder()
                                    .setCapsule(true)
                                    // 设置胶囊按钮，默认显示
                                    .setMenuDefFontSize("16px")
                                    // 设置胶囊按钮默认字体大小，可选
                                    .setMenuDefFontColor("#000000")
                                    // 设置胶囊按钮默认字体颜色，可选
                                    .setMenuDefFontWeight("normal")
                                    // 设置胶囊按钮默认字体粗细值，可选
                                    //自定义 胶囊按钮自动项列表
                                    .setMenuActionSheetItems(menu)
                                    .build();

                            DCUniMPSDK.getInstance().initialize(MainActivity.this, config, new DCUniMPSDK.IDCUNIMPPreInitCallback() {
                                @Override
                                public void onInitFinished(boolean isSuccess) {
                                    if(isSuccess){
                                        if(miniAppViewModel.getClickUrl().getValue()!=null && !miniAppViewModel.getClickUrl().getValue().equals("")){
                                            openMiniApp(miniAppViewModel.getClickUrl().getValue());
                                        }
                                    }
                                }
                            });

                        }
                        break;
                    case MiniAppState.START_DOWNLOAD:// 开始下载小程序包
                        // A new loading dialog is built and shown for each download start.
                        newLoadingDialog("加载中");
                        showLoadingDialog();
                        break;
                    case MiniAppState.APP_ERROR:// 下载失败
                        // A failed download closes the loading dialog and shows a not-found toast.
                        dismissLoadingDialog();
                        CustomToast.showToast(MainActivity.this,"未找到对应页面");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Capsule menu handler: about opens the about page, reboot closes the running mini program and
     * then sets isReboot so the close callback starts it again; if closing throws the flag stays
     * false and nothing restarts. Other keys do nothing.
     */
    private DCUniMPSDK.IMenuButtonClickCallBack iMenuButtonClickCallBack = new DCUniMPSDK.IMenuButtonClickCallBack() {

        @Override
        public void onClick(String appId, String key) {
            switch(key){
                case "about":
                    ARouter.getInstance().build("/User/AboutUs").navigation();
                    break;
                case "reboot":
                    try {
                        DCUniMPSDK.getInstance().closeCurrentApp();
                        isReboot =true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Shared between the reboot menu item and the close callback; true only between a reboot click
     * and the next close.
     */
    private boolean isReboot = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The welfare tab's JS bridge starts the scanner on this activity, not on the tab (whose own requests super
        // hands back): such a result goes on to the tab shown, the one that asked.
        Fragment tab = shownTab();
        // Codes with any upper 16 bits set are the support library's fragment-tagged requests,
        // which super has already delivered; only plain activity codes go on to the shown tab, so
        // it sees each result once.
        if (requestCode >> 16 == 0 && tab != null) {
            tab.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The home's tab page shown now, or null. */
    private Fragment shownTab() {
        // Several fragments may share the container, so hidden ones are skipped; with none visible
        // the result is null and nothing is forwarded.
        for (Fragment tab : getSupportFragmentManager().getFragments()) {
            if (tab.getId() == R.id.layout_fragment && !tab.isHidden()) {
                return tab;
            }
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The welfare tab's JS bridge asks for the camera on this activity too: its answer goes on to the tab shown.
        Fragment tab = shownTab();
        // WRITE_AND_READ_REQUEST_CODE has no upper bits set either, so the shown tab also receives
        // the storage result before it is handled below.
        if (requestCode >> 16 == 0 && tab != null) {
            tab.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if(requestCode == WRITE_AND_READ_REQUEST_CODE){
            // On grant the applet list is fetched for the click URL stored before asking; a denial
            // or an empty result array only shows a toast.
            if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                miniAppViewModel.requestAppletList(miniAppViewModel.getClickUrl().getValue()) ;
            }else{
                CustomToast.showToast(this,"您拒绝了读写权限，该功能不可用\n您可在应用设置里授权");
            }
        }

    }

    @Override
    protected void initViewObservers() {
        // Read before any bubble logic runs; onAdviserClick writes false to the same key, so once
        // the adviser page has been opened the bubble stays off on later launches.
        Constant.showBubble = sharedPref.getBoolean("bubble", true);
        LiveData<Integer> tab = ((MainViewModel) viewModel).getTabIndexData();
        // Each tab label observes the same index and is matched by its number: 1 healthy, 5
        // welfare, 2 drug to home, 4 mine.
        tab.observe(this, new TabObserver(1, tvTabHealthy));
        tab.observe(this, new TabObserver(5, tvTabWelfare));
        tab.observe(this, new TabObserver(2, tvTabDrugToHome));
        tab.observe(this, new TabObserver(4, tvTabMine));

        // The fragment switcher gets the message provider the ARouter injector fills, so that
        // injection must have run before this method.
        MainFragmentObserver observer =  new MainFragmentObserver(getSupportFragmentManager(), R.id.layout_fragment);
        observer.setMessageExportProvider(messageExportProvider);
        tab.observe(this, observer);
        // The first tab is set after every observer is attached, so each one receives index 1 as
        // its starting value.
        viewModel.setTabIndex(1);

        // A successful login closes a showing error token dialog; dismiss can throw
        // IllegalStateException after state is saved, hence the catch.
        UserDataManager.get().getLoginLiveData().observe(MainActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean!=null && aBoolean){
                    if(errorTokenNotifyDialog!=null && errorTokenNotifyDialog.isShowing()){
                        try{
                            errorTokenNotifyDialog.dismiss();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        newGiftViewModel.observerMainData(this, new Observer<NewGiftDialogData>() {
            @Override
            public void onChanged(NewGiftDialogData newGiftDialogData) {
                // isShow 1 turns the offer on. The dialog opens by itself only the first time,
                // tracked by the static Constant flag, while on the healthy tab; afterwards the
                // icon shows instead, but only once hideMarketingDialog has cleared dialog, since
                // initViews leaves it non-null.
                if(newGiftDialogData!=null){
                    if(newGiftDialogData.isShow == 1){
                        showMarketingIcon = true;
                        if(Constant.firstTimeShowMarketingDialog) {
                            if (isHealthyTab) {
                                ((MainViewModel) viewModel).showMarketingDialog();
                                Constant.firstTimeShowMarketingDialog = false;
                                marketingIcon.setVisibility(View.GONE);
                            }
                        } else {
                            if(dialog==null && isHealthyTab){
                                marketingIcon.setVisibility(View.VISIBLE);
                            }
                        }

                    }else{
                        // Any isShow other than 1 removes the icon and stops healthyTabClick from
                        // restoring it.
                        showMarketingIcon = false;
                        marketingIcon.setVisibility(View.GONE);
                    }
                }
            }
        });

        UserDataManager.get().getErrorTokenLiveData().observe(MainActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean errorToken) {
                // A true value shows the error token dialog unless it is already up; false or null
                // dismisses a showing one.
                if(errorToken!=null && errorToken){
                    if(!errorTokenNotifyDialog.isShowing()){
                        errorTokenNotifyDialog.show(getSupportFragmentManager(),"ErrorToken");
                    }
                }else{
                    if(errorTokenNotifyDialog!=null && errorTokenNotifyDialog.isShowing()){
                        try{
                            errorTokenNotifyDialog.dismiss();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });


        ((MainViewModel) viewModel).getHideBottomTabData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hide) {
                // Hiding the bottom bar also hides the adviser icon and name; the bubble is only
                // brought back when the user still allows it and there are tips to show.
                if(hide != null){
                    layoutBottom.setVisibility(hide? View.GONE:View.VISIBLE);
                    adviserIcon.setVisibility(hide?View.GONE:View.VISIBLE);
                    adviserName.setVisibility(hide?View.GONE:View.VISIBLE);
                    if(Constant.showBubble) {
                        if(tipSize>0) {
                            bubbleView.setVisibility(hide ? View.GONE : View.VISIBLE);
                        }
                    }
                }
            }
        });

        ((MainViewModel) viewModel).observerMainData(this, new Observer<RespondAdviserData>() {
            @Override
            public void onChanged(RespondAdviserData respondAdviserData) {
                if(respondAdviserData != null){
                    // New tips restart the rotation from the first one, cancelling a pending
                    // next-tip message so the old rotation does not go on beside the new one; no
                    // tips clear the list and hide the bubble.
                    if(respondAdviserData.tips!=null && respondAdviserData.tips.size() > 0) {
                        adviserTips = respondAdviserData.tips;
                        tipSize = respondAdviserData.tips.size();
                        pos = 0;
                        handler.removeMessages(MSG_TO_NEXT_TIPS);
                        handler.sendEmptyMessage(MSG_TO_SHOW_TIPS);
                    } else {
                        bubbleView.setVisibility(View.GONE);
                        adviserTips.clear();
                        handler.removeMessages(MSG_TO_NEXT_TIPS);
                        handler.sendEmptyMessage(MSG_TO_HIDE_TIPS);
                    }
                    // The link is what onAdviserClick opens; without an adviser the name slot
                    // shows a greeting in bold italic instead.
                    adviserUrl = respondAdviserData.linkUrl;
                    isBindAdviser = respondAdviserData.hasAdviser;
                    if(respondAdviserData.hasAdviser){
                        adviserName.setText(respondAdviserData.name);
                        adviserName.setTypeface(null, Typeface.NORMAL);
                    } else{
                        adviserName.setText("欢迎咨询");
                        adviserName.setTypeface(null, Typeface.BOLD_ITALIC);
                    }
                }
            }
        });

        // A row's PelnoRoHealthy://Dialog link runs this view model's chain: a name not yet checked gets the name
        // dialog, a code the pay code dialog (joined to the user's room, as the health centre's code is).
        showEquityDialogViewModel.getNameAuthenticationLiveData().observe(this, new Observer<RespondNameAuthenticationData>() {
            @Override
            public void onChanged(RespondNameAuthenticationData data) {
                // Each non-null response opens the name dialog unless it already shows, so
                // repeated posts do not stack dialogs.
                if (data != null && !nameAuthenticationDialog.isShowing()) {
                    nameAuthenticationDialog.show(getSupportFragmentManager(), "NameAuthenticationDialog");
                }
            }
        });
        showEquityDialogViewModel.getQrCodeLiveData().observe(this, new Observer<RespondQrCodeData>() {
            @Override
            public void onChanged(RespondQrCodeData data) {
                if (data != null && !drugUnionQrCodeDialog.isShowing()) {
                    // The user room is joined with the code's type and equity number before the
                    // pay code dialog opens.
                    TradingInStoreManager.get().connectToUserRoom(data.type, data.equityNo);
                    drugUnionQrCodeDialog.show(getSupportFragmentManager(), "QrCodeDialog");
                }
            }
        });
        showEquityDialogViewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                if (msg != null) {
                    CustomToast.showToast(MainActivity.this, msg);
                }
            }
        });
        showEquityDialogViewModel.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (show != null && show) {
                    showLoadingDialog();
                } else {
                    dismissLoadingDialog();
                }
            }
        });
        // Both dialogs close with their own buttons, through HealthyViewModel's flags.
        healthyViewModel.getNameAuthFlagLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // Only a false flag closes the dialog; state loss is allowed so the close also
                // works after the activity saved its state.
                if (show != null && !show && nameAuthenticationDialog.isShowing()) {
                    nameAuthenticationDialog.dismissAllowingStateLoss();
                }
            }
        });
        healthyViewModel.getQRCodeFlagLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (show != null && !show && drugUnionQrCodeDialog.isShowing()) {
                    drugUnionQrCodeDialog.dismissAllowingStateLoss();
                }
            }
        });

        ((MainViewModel) viewModel).getShowMarketingDialogFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // MainViewModel's flag drives both ways: true builds a new marketing dialog, false
                // hides it and asks for fresh gift data.
                if(show != null){
                    if(show){
                        showMarketingDialog();
                    }else{
                        hideMarketingDialog();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A tab implementing IOnBackPressed gets the press first and returns true to let the
        // activity handle it. Two presses within 3000 ms exit: a press at 0 ms shows the toast,
        // one at 2500 ms exits, one at 3500 ms only restarts the window.
        if(getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof  IOnBackPressed){
            IOnBackPressed backPressed = (IOnBackPressed) getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
            if (backPressed == null || backPressed.onBackPressed()) {
                long pressMillis = System.currentTimeMillis();
                if ((pressMillis - lastBackPressedMillis) > 3000) {
                    lastBackPressedMillis = pressMillis;
                    CustomToast.showToast(this, "3秒内再次按下退出键退出应用");
                } else {
                    HealthyApplication.get().exitAPP();
                }
            }
        }else{
            // A tab without IOnBackPressed, or an empty container, goes straight to the same
            // double-press exit check.
            long pressMillis = System.currentTimeMillis();
            if ((pressMillis - lastBackPressedMillis) > 3000) {
                lastBackPressedMillis = pressMillis;
                CustomToast.showToast(this, "3秒内再次按下退出键退出应用");
            } else {
                HealthyApplication.get().exitAPP();
            }
        }
    }

    /**
     * Index of the tip the bubble shows next; reset to 0 when new tips arrive.
     */
    private int pos = 0;

    /**
     * Runs the tip bubble rotation. With three tips a, b, c: show displays a and sets pos 1; each
     * next message 4000 ms later shows b, then c, then wraps pos from 3 to 0 and shows a, queuing
     * itself again each time. Hide only hides the view and leaves a queued next message in place.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TO_SHOW_TIPS:
                if(Constant.showBubble) {
                    // The bubble becomes visible only when the bottom bar is known to be shown;
                    // the text is set either way while bubbles are allowed.
                    if(((MainViewModel) viewModel).getHideBottomTabData().getValue() != null && !((MainViewModel) viewModel).getHideBottomTabData().getValue()) {
                        bubbleView.setVisibility(View.VISIBLE);
                    }
                    bubbleView.setText(adviserTips.get(pos));
                }
                // The next message is queued even when bubbles are off, so the rotation keeps
                // going with the view hidden.
                handler.sendEmptyMessageDelayed(MSG_TO_NEXT_TIPS, 4000);
                pos++;
                break;
            case MSG_TO_NEXT_TIPS:
                if (pos >= tipSize) {
                    pos = 0;
                }
                bubbleView.setText(adviserTips.get(pos));
                // A fresh message is obtained because the incoming one is recycled once this
                // method returns.
                msg = Message.obtain(handler, MSG_TO_NEXT_TIPS);
                handler.sendMessageDelayed(msg, 4000);
                pos++;
                break;
            case MSG_TO_HIDE_TIPS:
                bubbleView.setVisibility(View.GONE);
                break;
            case 99:
                // Opens the stored mini program click URL if one is set, as OPEN_APP does.
                if(miniAppViewModel.getClickUrl().getValue()!=null && !miniAppViewModel.getClickUrl().getValue().equals("")){
                    openMiniApp(miniAppViewModel.getClickUrl().getValue());
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserDataManager.get().getLoginLiveData().observe(MainActivity.this, registrationObserver);
    }

    // One observer for every resume: observing it again adds nothing, so each login sends one update.
    private final Observer<Boolean> registrationObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean != null && aBoolean){
                    ((MainViewModel) viewModel).updateRegistration();
                }
            }
        };

    private void trackInstallation() {
        try {
            JSONObject properties = new JSONObject();
            properties.put("install_channel", HealthyApplication.get().getChannel());
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.marketing_icon)
    void onMarketingDialogClick() {
        // Taps that ClickUtil treats as too fast are ignored, so one burst asks for the dialog
        // once.
        if(ClickUtil.isNotFastClick()){
            viewModel.showMarketingDialog();
            marketingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Empty until adviser data arrives; onAdviserClick shows a wait toast while it is empty.
     */
    private String adviserUrl = "";

    private List<String> adviserTips = new ArrayList<>();
    /**
     * Mirrors adviserTips.size() when tips arrive; the rotation wraps at it and the bottom-bar
     * observer reads it.
     */
    private int tipSize = 0;

    /**
     * Built through the application context, so it can be created during field initialisation
     * before onCreate.
     */
    private SharedPreferences sharedPref
            = HealthyApplication.get().getSharedPreferences("user_sp", MODE_PRIVATE);

    private boolean isBindAdviser = false;

    @OnClick(R.id.adviserIcon)
    void onAdviserClick() {
        // Opening the adviser page turns the bubble off for good: the preference is written with
        // commit, synchronously, and the in-memory flag and hide message take effect at once.
        if(adviserUrl != null && !adviserUrl.equals("")) {
            ARouter.getInstance().build("/Healthy/Web").withString("url", adviserUrl).navigation();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("bubble", false);
            editor.commit();
            Constant.showBubble = false;
            handler.sendEmptyMessage(MSG_TO_HIDE_TIPS);
        } else {
            CustomToast.showToast(HealthyApplication.get(), "请稍候...");
        }
    }

    /**
     * Filled by the ARouter injector through the /Message/Provider route and handed to the
     * fragment switcher in initViewObservers.
     */
    @Autowired(name = "/Message/Provider")
    IMessageExportProvider messageExportProvider;

    WelcomeNewDialog dialog;

    HealthyViewModel healthyViewModel;

    NewGiftViewModel newGiftViewModel;

    UserViewModel userViewModel;

    ErrorTokenNotifyDialog errorTokenNotifyDialog = null;

    MiniAppViewModel miniAppViewModel;

    private ShowEquityDialogViewModel showEquityDialogViewModel;

    NameAuthenticationDialog nameAuthenticationDialog;

    DrugUnionQrCodeDialog drugUnionQrCodeDialog;

    private OpenMiniProgramData openMiniProgramData;

    private StepData stepData;

    /**
     * Fits in the lower 16 bits, so the shown tab also receives this code's permission result.
     */
    private static final int WRITE_AND_READ_REQUEST_CODE = 999;

    /**
     * Opens a downloaded mini program package: the appid query value, upper-cased, names both the
     * package file and the app to start. For ...?appid=__uni__abc the file is <external
     * storage>/PelnoRoHealthy/__UNI__ABC.wgt. The URL must carry appid, since a missing one is
     * null when upper-cased.
     */
    private void openMiniApp( final String clickUrl) {
        HashMap<String,String> params = new HashMap<>();
        if(clickUrl.indexOf("?")>0){
            String[] split = clickUrl.split("\\?");
            String[] params_kv = split[1].split("&");
            for(int i = 0;i<params_kv.length;i++){
                String[] p = params_kv[i].split("=");
                params.put(p[0],p.length > 1 ? p[1] : "");
            }
        }
        String appId = params.get("appid");
            // The package sits on external storage, which is why the storage permission is
            // requested before the applet list is fetched.
            String wgtPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PelnoRoHealthy/"+appId.toUpperCase()+".wgt";
        // The user fields are put before the release so the start call can carry them; a failed
        // put stops at that field and is only logged.
        JSONObject userinfo = new JSONObject();
        try {
            userinfo.put("token",UserDataManager.get().getTokenData().getWebToken());
            userinfo.put("mobile",UserDataManager.get().getUserInfo().mobile);
            userinfo.put("nickName",UserDataManager.get().getUserInfo().nickname);
            userinfo.put("avatarUrl",UserDataManager.get().getUserInfo().avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
            // The release result arrives in the callback; the open or failed state goes back to
            // the view model, which the OPEN_APP observer and loading dialog follow.
            DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath(appId.toUpperCase(), wgtPath, new ICallBack() {
                @Override
                public Object onCallBack(final int pCode, final Object pArgs) {
                    // pCode 1 leads to startApp; any other code is reported as failure with the
                    // SDK's pArgs in the toast.
                    if (pCode == 1) {
                        try {
                            // miniAppOpen is reported only after startApp returns without
                            // throwing.
                            DCUniMPSDK.getInstance().startApp(HealthyApplication.get(), appId.toUpperCase(), userinfo);
                            miniAppViewModel.miniAppOpen();
                        } catch (Exception e) {
                            e.printStackTrace();
                            miniAppViewModel.miniAppOpenFail();
                        }
                    } else {
                        miniAppViewModel.miniAppOpenFail();
                        CustomToast.showToast(getApplicationContext(),"释放失败，请重启应用重新尝试"+pArgs.toString());
                    }
                    return null;
                }
            });
        }
    /**
     * Replaces dialog with a new non-cancelable marketing dialog each time.
     */
    private void showMarketingDialog(){
        dialog = new WelcomeNewDialog();
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(),"Marketing");
    }

    /**
     * Closing clears dialog, which lets the new gift observer show the icon, and asks for gift
     * data again so that observer runs with the new state.
     */
    private void hideMarketingDialog(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismissAllowingStateLoss();
            dialog = null;
            newGiftViewModel.requestNewGift();
        }
    }

    private void showErrorToken() {
        errorTokenNotifyDialog = new ErrorTokenNotifyDialog();
        errorTokenNotifyDialog.setCancelable(false);
        errorTokenNotifyDialog.show(getSupportFragmentManager(),"ErrorToken");
    }

    private void hideErrorToke() {
        if(errorTokenNotifyDialog != null && errorTokenNotifyDialog.isShowing()){
            errorTokenNotifyDialog.dismissAllowingStateLoss();
            errorTokenNotifyDialog = null;
        }
    }

    /**
     * Keeps the last openHostPage payload; starts as an empty HostData.
     */
    private HostData hostData = new HostData();
    /**
     * Builds an intent to this app's system details page: API 9 and up uses the details settings
     * action with a package URI, older versions the legacy settings activity with the package as
     * an extra.
     */
    private Intent getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
     * Handles later intents: unlike onCreate, the messageBody extra itself is taken as the mini
     * program click URL, without JSON parsing. Null or empty does nothing; otherwise it follows
     * the same permission then applet list path as onCreate's mini program branch.
     */
    public void getNewIntent(){
        Intent i = getIntent();
        try {
            String newMessageBody = i.getStringExtra("messageBody");
            if(newMessageBody==null || newMessageBody.equals("")){
                return;
            }
            miniAppViewModel.setClickUrl(newMessageBody);
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},WRITE_AND_READ_REQUEST_CODE);
            }else{
                miniAppViewModel.requestAppletList(newMessageBody) ;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }




}
