/*
 * Holds the signed-in user's session as one lazily created instance. It loads the saved user info
 * and token from the "user_sp" preferences and exposes login, user, user-center, store-list and
 * protocol state as LiveData. It keeps those values and the preferences in step as login, token
 * errors and logout happen. Login runs through the one-key login SDK: toLoginView opens its auth
 * page, trades the returned token for a mobile number and logs in with that number. It then hands
 * the user to setUserInfo, which builds the token, saves both and marks the session logged in.
 * Once logged in, refreshMineInfos fetches user-center data and the store list, and each new
 * location fix fetches the store list again while a token is held.
 */
package com.pelnoro.healthy.user;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.elmetro.appframework.util.AppUtil;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.LocationManager;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.login.LoginModel;
import com.pelnoro.healthy.login.data.MobileGetData;
import com.pelnoro.healthy.user.data.StoreListData;
import com.pelnoro.healthy.user.data.UserCenterData;
import com.pelnoro.healthy.user.data.UserInfo;
import com.pelnoro.healthy.user.data.UserToken;
import com.pelnoro.healthy.util.OneKeyLoginUtil;
import com.pelnoro.healthy.widget.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataManager {

    /**
     * Protocol agreement lives in its own preferences file, apart from the "user_sp" file that
     * holds user info and token, so logging out never clears it.
     */
    private  final static String SP_COMMON = "healthy_sp";
    private final static String KEY_IS_AGREED_PROTOCOL = "isAgreedProtocol";
    private final static String KEY_USER_INFO = "key_user_info";
    private final static String KEY_TOKEN= "key_token";



    /**
     * "what" values for messages that the login callbacks post to sHandler.
     */
    private static final int MSG_LOGIN_FAILED = 1;
    private static final int MSG_LOGIN_SUCCESS = 2;
    private static final int MSG_TO_LOGIN_VIEW = 3;

    MutableLiveData<UserInfo> userInfoLiveData;
    MutableLiveData<Boolean> loginLiveData;
    MutableLiveData<Boolean> errorTokenLiveData ;
    MutableLiveData<Boolean> isAgreedProtocolLiveData;
    MutableLiveData<UserCenterData> userCenterLiveData;
    MutableLiveData<StoreListData> storeListLiveData;
    /**
     * Becomes true once the one-key auth page has opened, and returns to false only through
     * resetOpenOneKeyLoginReturn.
     */
    MutableLiveData<Boolean> openOneKeyLoginReturn;

    /**
     * The in-memory session: null means logged out, and the same values are stored as JSON under
     * KEY_TOKEN and KEY_USER_INFO.
     */
    UserToken userToken ;
    UserInfo userInfo ;
    SharedPreferences sharedPref ;

    private static UserDataManager sSelf ;

    /**
     * Bound to the application's main looper, so toasts and navigation run on the main thread even
     * when network callbacks arrive on another thread; it is built at class load, so the
     * application must already exist by then.
     */
    private static Handler sHandler = new SHandler(HealthyApplication.get().getMainLooper()) ;
    /**
     * Starts true and is cleared when the phone-info prefetch fails or the auth page fails to
     * open; once it is false, toLoginView goes straight to code login.
     */
    boolean isOneKeyLoginAvailable ;

    /**
     * On failure it hides the SDK loading view and toasts the error string carried in msg.obj; on
     * success it opens the home page and closes the auth activity.
     */
    private static class SHandler extends Handler {
        public SHandler(Looper looper) {
            super(looper) ;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOGIN_FAILED:
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    String error = (String) msg.obj ;
                    CustomToast.showToast(HealthyApplication.get(), error);
                    break;
                case MSG_LOGIN_SUCCESS:
                    ARouter.getInstance().build("/Healthy/Home").navigation();
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                    break;
            }
        }
    }

    /**
     * The constructor calls setValue and observeForever, which LiveData allows only on the main
     * thread, so the first call to get must come from there.
     */
    public static UserDataManager get() {
        if (sSelf == null) {
            synchronized (UserDataManager.class) {
                if (sSelf == null) {
                    sSelf = new UserDataManager() ;
                }
            }
        }
        return sSelf ;
    }

    private UserDataManager() {
        sharedPref = HealthyApplication.get().getSharedPreferences(
                "user_sp", Context.MODE_PRIVATE);
        userInfoLiveData = new MutableLiveData<>() ;
        // userInfo is still null at this point, so observers first see null until initUserInfo
        // loads saved info.
        userInfoLiveData.setValue(userInfo);
        loginLiveData = new MutableLiveData<>() ;
        errorTokenLiveData = new MutableLiveData<>() ;
        isAgreedProtocolLiveData = new MutableLiveData<>();
        isOneKeyLoginAvailable = true;
        userCenterLiveData = new MutableLiveData<>() ;
        storeListLiveData = new MutableLiveData<>() ;
        openOneKeyLoginReturn = new MutableLiveData<>();
        openOneKeyLoginReturn.setValue(false);
        errorTokenLiveData.setValue(false);
        // Protocol state and the saved session are restored before any caller can read them.
        initCommonData();
        initUserInfo();
        // This observer is never removed, and each non-null fix refetches stores only while a
        // token is held; requestStoreList itself does nothing while both coordinates are zero.
        LocationManager.get().getLocationLiveData().observeForever(new Observer<AMapLocation>() {
            @Override
            public void onChanged(AMapLocation aMapLocation) {
                if(aMapLocation != null){
                    if(userToken != null){
                        requestStoreList();
                    }
                }
            }
        });
    }

    public LiveData<StoreListData> getUserStoreListData(){
        return storeListLiveData;
    }
    public LiveData<Boolean> openOneKeyLoginReturn(){
        return openOneKeyLoginReturn;
    }
    public LiveData<UserCenterData> getUserCenterLiveData(){
        return userCenterLiveData;
    }
    /**
     * setValue delivers at once on the main thread; other threads must use postValue, and the
     * class uses this same split everywhere.
     */
    public void setUserCenterData(UserCenterData data){
        if(AppUtil.isMainThread()){
            userCenterLiveData.setValue(data);
        } else {
            userCenterLiveData.postValue(data);
        }

    }

    public boolean isOneKeyLoginAvailable() {
        return isOneKeyLoginAvailable;
    }

    /**
     * Locks on the SDK instance, the same lock the auth callback and pregetPhoneInfo use, so the
     * callback's check-then-clear cannot interleave with these writes.
     */
    public void setOneKeyLoginAvailable(boolean oneKeyLoginAvailable) {
        synchronized (OneKeyLoginManager.getInstance()) {
            isOneKeyLoginAvailable = oneKeyLoginAvailable;
        }
    }

    public LiveData<UserInfo> getUserInfoLiveData() {
        return userInfoLiveData;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public LiveData<Boolean> getLoginLiveData() {
        return loginLiveData ;
    }

    public LiveData<Boolean> getErrorTokenLiveData() {
        return errorTokenLiveData ;
    }

    /**
     * Unparsable JSON removes its key so the next launch starts clean. The token is read only when
     * user info loaded: a saved token with no saved user info leaves loginLiveData false.
     */
    private void initUserInfo() {
        String infoStr =  sharedPref.getString(KEY_USER_INFO, null);
        if (infoStr != null) {
            try {
                userInfo = new UserInfo(new JSONObject(infoStr)) ;
                userInfoLiveData.setValue(userInfo);
            } catch (JSONException e) {
               e.printStackTrace();
                SharedPreferences.Editor edit = sharedPref.edit();
                edit.remove(KEY_USER_INFO) ;
                edit.commit();
            }
        }
        String tokenStr =  sharedPref.getString(KEY_TOKEN, null);
        if (tokenStr != null && userInfo != null) {
            try {
                userToken = new UserToken(new JSONObject(tokenStr)) ;
                loginLiveData.setValue(true);
                // Links analytics events to this user id and registers the shared event
                // properties.
                SensorsDataAPI.sharedInstance().login(userInfo.userId);
                initSensorSuperProperties();
            } catch (JSONException e) {
                e.printStackTrace();
                SharedPreferences.Editor edit = sharedPref.edit();
                edit.remove(KEY_TOKEN) ;
                edit.commit();
                loginLiveData.setValue(false);
            }
        } else {
            loginLiveData.setValue(false);
        }
    }


    /**
     * Every call adds another permanent observer, so it should run once. Each login change syncs
     * AppConfig, and a change to true also refreshes the user-center data and store list.
     */
    public void initSyncInfo() {
        loginLiveData.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null) {
                    AppConfig.syncFromHttp(aBoolean);
                    if (aBoolean) {
                        refreshMineInfos();
                    }
                }
            }
        });
    }

    public void toLoginView(Context context) {
        if(UserDataManager.get().isOneKeyLoginAvailable()){
            // The auth page UI is rebuilt before each open.
            OneKeyLoginUtil.reInitOneKeyLoginUI(context);

            // 打开授权页
            OneKeyLoginManager.getInstance().setLoadingVisibility(true);
            OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
                @Override
                public void getOpenLoginAuthStatus(int code, String msg) {
                    Log.i("OneKeyLogin", "OpenLoginAuthStatus, code:" + code + ", result:" + msg);
                    // Only 1000 is treated as the page having opened; any other code falls back to
                    // code login.
                    if (code != 1000 ) {
                        // Opening the auth page failed: fall back to code login once
                        synchronized (OneKeyLoginManager.getInstance()) {
                            // Checked again under the lock, so only the first failing callback
                            // navigates and turns one-key login off for later calls.
                            if (UserDataManager.get().isOneKeyLoginAvailable()) {
                                UserDataManager.get().setOneKeyLoginAvailable(false);
                                ARouter.getInstance().build("/Login/Code").navigation();
                            }
                        }
                    } else {
                        // The SDK callback thread is not fixed, hence the setValue/postValue
                        // split.
                        if(AppUtil.isMainThread()){
                            openOneKeyLoginReturn.setValue(true);
                        } else {
                            openOneKeyLoginReturn.postValue(true);
                        }
                    }
                }
            }, new OneKeyLoginListener() {
                @Override
                public void getOneKeyLoginStatus(int code, String msg) {
                    Log.i("OneKeyLogin", "OneKeyLoginStatus, code:" + code + ", result:" + msg);
                    //拉起授权页成功后点击登录按钮时触发回调
                    if (code != 1000 ) {
                        // 用户取消登录或唤起第三方登录
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    } else {
                        //token解析
                        try {
                            // The SDK result is JSON with a "token" field. It is exchanged for the
                            // mobile number, which is then used to log in; a failure at either
                            // step posts MSG_LOGIN_FAILED.
                            String token = new JSONObject(msg).getString("token");
                            LoginModel.requestMobileGet(token, new CommonResponse<MobileGetData>() {
                                @Override
                                public void errorResponse(int errorCode, String error) {
                                    Message.obtain(sHandler, MSG_LOGIN_FAILED, error).sendToTarget();
                                    Log.i("LoginMsg", "requestMobileGet return, code:" + errorCode + ", errorMsg:" + error);
                                }

                                @Override
                                public void dataResponse(int code, MobileGetData data) {
                                    Log.i("LoginMsg", "requestMobileGet return, code:" + code + ", mobile:" + data.mobile);
                                    LoginModel.login(data.mobile, new CommonResponse<UserInfo>() {
                                        @Override
                                        public void errorResponse(int errorCode, String error) {
                                            Message.obtain(sHandler, MSG_LOGIN_FAILED, error).sendToTarget();
                                        }

                                        @Override
                                        public void dataResponse(int code, UserInfo info) {
                                            // The number is copied onto the login result because
                                            // setUserInfo builds a session only when mobile is
                                            // non-empty.
                                            info.mobile = data.mobile;
                                            UserDataManager.get().setUserInfo(info);
                                            // Navigation and closing the auth page are sent to the
                                            // main looper through the handler.
                                            Message.obtain(sHandler, MSG_LOGIN_SUCCESS).sendToTarget();
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        } else {
            // One-key login was turned off earlier, so code login opens directly.
            ARouter.getInstance().build("/Login/Code").navigation();
        }
    }




    /**
     * 门店对象
     */
    public void setMineStoreList(StoreListData data){
        // Always posts, so the value arrives on a later main-loop pass even when this is called on
        // the main thread.
        storeListLiveData.postValue(data);
    }


    private void initCommonData() {
        boolean isAgreed = HealthyApplication.get().getSharedPreferences(SP_COMMON, Context.MODE_PRIVATE)
                .getBoolean(KEY_IS_AGREED_PROTOCOL, false);
        // Reads false when the key has never been written.
        isAgreedProtocolLiveData.setValue(isAgreed);

    }

    public void agreedProtocol() {
        SharedPreferences.Editor edit = HealthyApplication.get().getSharedPreferences(SP_COMMON, Context.MODE_PRIVATE).edit();
        edit.putBoolean(KEY_IS_AGREED_PROTOCOL, true) ;
        // commit writes synchronously, so the flag is on disk before observers hear of the
        // agreement.
        edit.commit();
        if(AppUtil.isMainThread()){
            isAgreedProtocolLiveData.setValue(true);
        } else {
            isAgreedProtocolLiveData.postValue(true);
        }
    }

    public LiveData<Boolean> getIsAgreedProtocolLiveData() {
        return isAgreedProtocolLiveData ;
    }

    /**
     * Warms up the one-key SDK. Only code 1022 counts as success; any other result turns one-key
     * login off, and nothing here turns it back on.
     */
    public void pregetPhoneInfo() {

        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {

            @Override
            public void getPhoneInfoStatus(int code, String result) {
                if(code == 1022){
                    Log.d("oneKeyLogin", "get phone info success, result:" + result);
                } else {
                    Log.d("oneKeyLogin", "get phone info failed, code:" + code + ", result:" + result);
                    synchronized (OneKeyLoginManager.getInstance()) {
                        isOneKeyLoginAvailable = false;
                    }
                }
            }
        });
    }

    /**
     * Marks the session logged in, registers the analytics login only on a false-to-true change of
     * loginLiveData, then refreshes and saves the token. userInfo must already be set, because its
     * userId and refreshMineInfos read it. Example: after a logout the value is false, so the call
     * flips it to true and registers the analytics login; a later refresh with the value already
     * true only clears the token-error flag.
     */
    public void setTokenData(UserToken data) {
        userToken = data ;
        if(AppUtil.isMainThread()){
            if (loginLiveData.getValue() != null && !loginLiveData.getValue()) {
                loginLiveData.setValue(true);
                SensorsDataAPI.sharedInstance().login(userInfo.userId);
                initSensorSuperProperties();
            }
            errorTokenLiveData.setValue(false);
        } else {
            // Off the main thread, getValue still returns the old value until the posted value is
            // delivered.
            if (loginLiveData.getValue() != null && !loginLiveData.getValue()) {
                loginLiveData.postValue(true);
                SensorsDataAPI.sharedInstance().login(userInfo.userId);
                initSensorSuperProperties();
            }
            errorTokenLiveData.postValue(false);
        }
        refreshMineInfos();
        saveToken();
    }

    /**
     * Saved as the object's JSON text, which initUserInfo parses back on the next launch.
     */
    private void saveUserInfo(UserInfo data) {
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(KEY_USER_INFO, data.getJsonObject().toString()) ;
        edit.commit();
    }

    private void saveToken() {
        if (userToken == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(KEY_TOKEN, userToken.getJsonObject().toString()) ;
        edit.commit();
    }

    public UserToken getTokenData() {
        return userToken ;
    }

    /**
     * Clears the session like loginOut, but sets errorTokenLiveData true, leaves the store list in
     * place and opens no login page.
     */
    public void tokenErrorHappen() {
        userToken = null ;
        userInfo = null ;
        if(AppUtil.isMainThread()){
            loginLiveData.setValue(false);
            userInfoLiveData.setValue(null);
            userCenterLiveData.setValue(null);
            errorTokenLiveData.setValue(true);
        } else {
            loginLiveData.postValue(false);
            userInfoLiveData.postValue(null);
            userCenterLiveData.postValue(null);
            errorTokenLiveData.postValue(true);
        }


        SharedPreferences.Editor edit = sharedPref.edit();
        edit.remove(KEY_USER_INFO) ;
        edit.remove(KEY_TOKEN);
        edit.commit();
    }

    /**
     * An empty mobile stores the object in memory only: no token is built, nothing is saved and
     * userInfoLiveData keeps its old value. Otherwise the token is built from the three token
     * fields on the info, saved and passed to setTokenData.
     */
    public void setUserInfo(UserInfo data) {
        this.userInfo = data ;
        if(TextUtils.isEmpty(userInfo.mobile)) {
        }else {
            userToken = new UserToken() ;
            userToken.setAccessToken(data.accessToken);
            userToken.setRefreshToken(data.refreshToken);
            userToken.setWebToken(data.webToken);
            if(AppUtil.isMainThread()){
                userInfoLiveData.setValue(data);
            } else {
                userInfoLiveData.postValue(data);
            }

            saveUserInfo(data);
            setTokenData(userToken);
        }
    }

    /**
     * Clears memory, LiveData and the stored session, resets the token-error flag, then shows the
     * login page.
     */
    public void loginOut(Context context) {
        userToken = null ;
        userInfo = null ;
        if(AppUtil.isMainThread()){
            loginLiveData.setValue(false);
            userInfoLiveData.setValue(null);
            userCenterLiveData.setValue(null);
            storeListLiveData.setValue(null);
            errorTokenLiveData.setValue(false);
        } else {
            loginLiveData.postValue(false);
            userInfoLiveData.postValue(null);
            userCenterLiveData.postValue(null);
            storeListLiveData.postValue(null);
            errorTokenLiveData.postValue(false);
        }


        SharedPreferences.Editor edit = sharedPref.edit();
        edit.remove(KEY_USER_INFO) ;
        edit.remove(KEY_TOKEN);
        edit.commit();

        toLoginView(context);
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    public void resetOpenOneKeyLoginReturn() {
        openOneKeyLoginReturn.setValue(false);
    }

    /**
     * Needs a non-null userInfo. A non-empty drug box MAC is passed to the device manager before
     * both refresh requests start.
     */
    public void refreshMineInfos() {
        if(userInfo.getDrugBoxMac() != null && !userInfo.getDrugBoxMac().equals("")) {
            DrugBoxDeviceManager.Companion.getInstance().setBindDrugBoxMac(userInfo.getDrugBoxMac());
        }
        requestUserCenterData();
        requestStoreList();
    }

    /**
     * The value is stored through setDrugBoxIosMac, then posted to observers and saved to
     * preferences.
     */
    public void setBindDrugBoxMac(String bindDrugBoxMac){
        userInfo.setDrugBoxIosMac(bindDrugBoxMac);
        userInfoLiveData.postValue(userInfo);
        saveUserInfo(userInfo);
        Log.i("drugbox", "user info set ios mac:" + userInfo.getJsonObject().toString());
    }
    /**
     * Errors are ignored, so the last store list stays in place.
     */
    private void requestStoreList() {
        UserModel.requestStoreList(new CommonResponse<StoreListData>() {
            @Override
            public void errorResponse(int errorCode, String error) {

            }

            @Override
            public void dataResponse(int code, StoreListData data) {
                setMineStoreList(data);
            }
        });
    }

    /**
     * Errors are ignored and the previous user-center value stays in place.
     */
    public void requestUserCenterData(){
        UserModel.requestUserCenterData(new CommonResponse<UserCenterData>() {
            @Override
            public void errorResponse(int errorCode, String error) {

            }

            @Override
            public void dataResponse(int code, UserCenterData data) {
                setUserCenterData(data) ;
            }
        });
    }

    /**
     * Registers properties that the analytics SDK attaches to later events; a JSON error is only
     * printed, and then nothing is registered.
     */
    private void initSensorSuperProperties(){
        try{
            JSONObject properties = new JSONObject();
            properties.put("ip", AppUtil.getIpAddressString());
            properties.put("uid", userInfo.userId);
            properties.put("utdid", AppUtil.getDeviceUUid(HealthyApplication.get()));
            properties.put("imei", AppUtil.getAndroidID(HealthyApplication.get()));
            properties.put("platform", "App");
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
