// Stand-in for the DCloud uni-MP SDK (not served here): there is no mini program runtime in this
// build. initialize() succeeds, a .wgt package is "released" when its file exists, and startApp and
// closeCurrentApp run nothing.
package io.dcloud.feature.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;

import io.dcloud.common.DHInterface.ICallBack;

public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    private boolean initialized;
    private IMenuButtonClickCallBack menuButtonClickCallBack;
    private IUniMPOnCloseCallBack onCloseCallBack;
    private IOnUniMPEventCallBack eventCallBack;

    public interface IDCUNIMPPreInitCallback {
        void onInitFinished(boolean isSuccess);
    }

    public interface IMenuButtonClickCallBack {
        void onClick(String appId, String key);
    }

    public interface IUniMPOnCloseCallBack {
        void onClose(String appId);
    }

    public interface IOnUniMPEventCallBack {
        void onUniMPEventReceive(String event, Object data, DCUniMPJSCallback callback);
    }

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUNIMPPreInitCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onInitFinished(true);
        }
    }

    public boolean isInitialize() {
        return initialized;
    }

    public void setDefMenuButtonClickCallBack(IMenuButtonClickCallBack callBack) {
        menuButtonClickCallBack = callBack;
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        onCloseCallBack = callBack;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        eventCallBack = callBack;
    }

    /** Answers 1 when the package file exists, else -1 with a message. */
    public void releaseWgtToRunPathFromePath(String appId, String wgtPath, ICallBack callBack) {
        if (wgtPath != null && new File(wgtPath).isFile()) {
            callBack.onCallBack(1, null);
        } else {
            callBack.onCallBack(-1, "no package at " + wgtPath);
        }
    }

    public void startApp(Context context, String appId, JSONObject arguments) {
    }

    public void closeCurrentApp() {
    }
}
