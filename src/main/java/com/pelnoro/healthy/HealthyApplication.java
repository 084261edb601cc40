package com.pelnoro.healthy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.elmetro.appframework.util.AppUtil;
import com.pelnoro.healthy.stepUtil.StepUtil;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.user.setting.SettingManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * The application: a static get() for code that needs a Context outside any screen, the activity
 * stack behind exitAPP, app version data, and the start-up of the route tables, the version check
 * and the SDKs.
 */
public class HealthyApplication extends Application {

    private static final String TAG = "HealthyApplication";

    /**
     * Route tables that the ARouter register plugin would hand to LogisticsCenter on a device: the
     * tables checked into this project and the ones arouter-api ships for its own services.
     */
    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$message",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$message",
    };

    private static HealthyApplication sInstance;

    private final LinkedList<Activity> activityStack = new LinkedList<>();
    private IWXAPI wxApi;
    /**
     * The new-version dialog is shown once a session; a manual check in the settings resets it.
     */
    private boolean newVersionDialogShown = false;
    private SensorEventListener stepListener;

    public static HealthyApplication get() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before onCreate: singletons read get() in their static initialisers.
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(new ActivityStackCallbacks());
        initRouter();
        initSdk();
        UserDataManager.get().initSyncInfo();
        SettingManager.get().checkNewVersion();
    }

    private void initRouter() {
        if (isDebug()) {
            ARouter.openLog();
        }
        // Registered before init, so that init finds the interceptor service in the tables.
        for (String table : ROUTE_TABLES) {
            try {
                Class.forName(table);
            } catch (ClassNotFoundException e) {
                Log.i(TAG, "route table not in the build: " + table);
                continue;
            }
            try {
                Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
                register.setAccessible(true);
                register.invoke(null, table);
            } catch (Exception e) {
                Log.e(TAG, "route table not registered: " + table, e);
            }
        }
        ARouter.init(this);
    }

    /**
     * SDKs the screens use without setting them up: one-key login (SplashActivity pre-fetches the
     * phone number through it).
     */
    private void initSdk() {
        OneKeyLoginManager.getInstance().init(this, getString(R.string.shanyan_app_id), new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.i(TAG, "one-key login init: " + code + " " + result);
            }
        });
    }

    /**
     * Finishes every activity that is still open.
     */
    public void exitAPP() {
        LinkedList<Activity> activities = new LinkedList<>(activityStack);
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    public IWXAPI getWXAPI() {
        if (wxApi == null) {
            String appId = getString(R.string.wx_app_id);
            wxApi = WXAPIFactory.createWXAPI(this, appId, true);
            wxApi.registerApp(appId);
        }
        return wxApi;
    }

    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public long getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        if (info == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return info.getLongVersionCode();
        }
        return info.versionCode;
    }

    /**
     * The version name without any build suffix ("1.2.3-debug" gives "1.2.3"), as the
     * new-version check compares it number by number.
     */
    public String getReleaseVersionName() {
        String versionName = getAppVersionName();
        int end = 0;
        while (end < versionName.length()
                && (Character.isDigit(versionName.charAt(end)) || versionName.charAt(end) == '.')) {
            end++;
        }
        return versionName.substring(0, end);
    }

    public String getDeviceUUid() {
        return AppUtil.getDeviceUUid(this);
    }

    /**
     * The install channel, from the manifest meta-data UMENG_CHANNEL; empty when none is set.
     */
    public String getChannel() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True the first time it is asked in a session (until resetShowNewVersionDialog).
     */
    public boolean showNewVersionDialog() {
        if (newVersionDialogShown) {
            return false;
        }
        newVersionDialogShown = true;
        return true;
    }

    public void resetShowNewVersionDialog() {
        newVersionDialogShown = false;
    }

    /**
     * Counts steps from the step detector sensor into StepUtil's count of the day. A running
     * detector is kept unless restart is true.
     */
    public void startStepDetector(boolean restart) {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        if (stepListener != null) {
            if (!restart) {
                return;
            }
            sensorManager.unregisterListener(stepListener);
            stepListener = null;
        }
        Sensor detector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (detector == null) {
            return;
        }
        stepListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                StepUtil.setTodayStep(HealthyApplication.this, (int) event.values[0]);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorManager.registerListener(stepListener, detector, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private class ActivityStackCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityStack.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityStack.remove(activity);
        }
    }
}
