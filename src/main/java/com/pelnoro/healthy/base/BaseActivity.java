/*
 * Base for the app's activities. It builds a view model from the subclass's generic type argument
 * and shows or hides a loading dialog as that view model's loading state changes. It also holds
 * the system font scale at its default and reports page view timing to Sensors analytics.
 * bindViewsAndViewModels creates the view model and initDataAndViewModel initialises and observes
 * it, so the latter does nothing if the former found no type. Page url and page type come from the
 * subclass's ARouter Route and TrackInject annotations.
 */
package com.pelnoro.healthy.base;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.TrackInject;
import com.elmetro.appframework.mvvm.view.MvvmBaseActivity;
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.elmetro.appframework.util.StatusBarUtil;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.umeng.message.PushAgent;
import com.pelnoro.healthy.LocationManager;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.widget.LoadingDialog;
import com.pelnoro.operationtracker.OperationTracker;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity<T extends BaseViewModel> extends MvvmBaseActivity implements ScreenAutoTracker,IHandleMsg {

    /**
     * Stays null when the direct superclass carries no usable type argument; see
     * bindViewsAndViewModels.
     */
    public T viewModel;

    private View topBarLayout;
    private TextView tvTopBarTitle;
    private View btnTopBarBack;
    private ImageView btnTopBarRight;
    private TextView tvTopBarRight;
    /**
     * Created before super.onCreate, so it is already set while the superclass's onCreate runs. It
     * delivers messages to this activity's handleMessage.
     */
    public BaseHandler handler;
    /**
     * The dialog currently in use. It is set back to null on dismiss, so the next show builds a
     * new one with the current loadingMsg.
     */
    private LoadingDialog loadingDialog;
    /**
     * Message for the next dialog created. Null or empty hides the message text.
     */
    String loadingMsg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OperationTracker.INSTANCE.init(this,true);
        handler = new BaseHandler(this);
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void beforeSetContentView() {
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SensorsDataAPI.sharedInstance().trackViewScreen(this);
        // Paired with trackTimerEnd in onPause, which sends $pageview with getTrackProperties.
        SensorsDataAPI.sharedInstance().trackTimerStart("$pageview");
        LocationManager.get().checkLocation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SensorsDataAPI.sharedInstance().trackTimerStart("$pageview");
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // getTrackProperties may throw or return null. Any exception is swallowed so that
            // pausing is not interrupted by analytics.
            SensorsDataAPI.sharedInstance().trackTimerEnd("$pageview", getTrackProperties());
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Fills ARouter-injected fields from the intent after the superclass has processed it.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void bindViewsAndViewModels() {
        super.bindViewsAndViewModels();
        Class<? extends BaseViewModel> vmClass = null;
        try {
            // For "class FooActivity extends BaseActivity<FooViewModel>", argument 0 is
            // FooViewModel. Subclasses of FragmentActivity, which extends BaseActivity without an
            // argument, see an unparameterized superclass, so viewModel stays null. A
            // type-variable argument fails the Class cast, and that is printed.
            Type genericSuperclass = getClass().getGenericSuperclass();
            if (genericSuperclass instanceof ParameterizedType) {
                Type[] actualTypeArguments = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
                if (actualTypeArguments != null && actualTypeArguments.length > 0) {
                    vmClass = ((Class<? extends BaseViewModel>) actualTypeArguments[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (vmClass != null) {
            viewModel = (T) mViewModelProvider.get(vmClass);
        }
    }

    @Override
    protected void initDataAndViewModel() {
        super.initDataAndViewModel();
        if (viewModel != null) {
            viewModel.init(this);
            viewModel.observerLoading(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isLoading) {
                    // Null values are ignored. True shows a dialog only when none is showing, and
                    // false dismisses only a showing one, so repeated equal values do nothing.
                    if (isLoading != null) {
                        if (!isLoading && loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismissAllowingStateLoss();
                            loadingDialog = null;
                        } else if (isLoading && (loadingDialog == null || !loadingDialog.isShowing())) {
                            loadingDialog = new LoadingDialog();
                            loadingDialog.setMsg(loadingMsg);
                            loadingDialog.setMsgVisible(!TextUtils.isEmpty(loadingMsg));
                            loadingDialog.show(getSupportFragmentManager());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources() re-applies the default font scale before the superclass handles
        // the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any non-default scale, e.g. 1.3, is reset to 1.0 on every fetch, so text ignores the
        // user's font size setting. The update uses a fully default Configuration, not only a
        // default fontScale.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void initViews() {
        // Each top bar view may be null when the layout lacks that id, which is why later uses
        // check for null.
        topBarLayout = findViewById(R.id.layout_top_bar);
        tvTopBarTitle = (TextView) findViewById(R.id.tv_top_bar_title);
        btnTopBarBack = findViewById(R.id.btn_top_bar_back);
        btnTopBarRight = (ImageView) findViewById(R.id.btn_top_bar_right);
        tvTopBarRight = (TextView) findViewById(R.id.tv_top_bar_right);
        initTopBarViews();
    }

    private void initTopBarViews() {
        if (btnTopBarBack != null) {
            btnTopBarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onBackPressed so subclass overrides, such as FragmentActivity's
                    // stack handling, also apply to this button.
                    onBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Only stores the text. It affects the next dialog created, not one already showing.
     */
    public void newLoadingDialog(String msg) {
        loadingMsg = msg;
    }

    public void showLoadingDialog() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog();
            loadingDialog.setMsg(loadingMsg);
            loadingDialog.setMsgVisible(!TextUtils.isEmpty(loadingMsg));
            loadingDialog.show(getSupportFragmentManager());
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (tvTopBarTitle != null) {
            tvTopBarTitle.setText(title);
        }
    }

    /**
     * Set from this activity's own TrackInject value after each call. The first call sends no
     * referrer, and later calls send this same page type.
     */
    private String lastReferrerType;

    @Override
    public String getScreenUrl() {
        Class<?> aClass = getClass();
        Route annotation = aClass.getAnnotation(Route.class);
        return annotation != null ? "PelnoRoHealthy:/" + annotation.path() + "?selltype=&selllable=&sellfrom=yljkapp" : "PelnoRoHealthy:/";
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The version here never returns null, but an override may. A null url makes this method
        // return null.
        if (getScreenUrl() != null) {
            try {
                jsonObject.put("$url", getScreenUrl());
                Class<?> clazz = this.getClass();
                TrackInject annotation = clazz.getAnnotation(TrackInject.class);
                if (annotation != null) {
                    jsonObject.put("page_type", annotation.value());
                }
                if (lastReferrerType != null) {
                    jsonObject.put("referrer_page_type", lastReferrerType);
                }
                if (annotation != null) {
                    // Updated only after the referrer is written, so this page type appears as the
                    // referrer on the next call, not this one.
                    lastReferrerType = annotation.value();
                }
                return jsonObject;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the url is null or building the object failed.
        return null;
    }


}
