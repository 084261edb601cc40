/*
 * Fragment counterpart of BaseActivity: a weak-reference handler, a loading dialog on the child
 * fragment manager, and Sensors page view timing. getScreenUrl returns null here, so
 * getTrackProperties returns null until a subclass overrides getScreenUrl. handleMessage does
 * nothing unless overridden.
 */
package com.pelnoro.healthy.base;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.elmetro.appframework.TrackInject;
import com.elmetro.appframework.mvvm.view.MvvmBaseFragment;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.pelnoro.healthy.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends MvvmBaseFragment implements ScreenAutoTracker,IHandleMsg{
    protected BaseHandler handler;

    private LoadingDialog loadingDialog;
    private String loadingMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it exists while the superclass's onCreate runs.
        handler = new BaseHandler(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAPI.sharedInstance().trackViewScreen(this);
        // Started only here, not in onStart, and ended in onPause.
        SensorsDataAPI.sharedInstance().trackTimerStart("$pageview");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Properties are null when there is no screen url. Any exception is swallowed.
            SensorsDataAPI.sharedInstance().trackTimerEnd("$pageview", getTrackProperties());
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void newLoadingDialog(String msg){
        loadingMsg = msg;
    }

    public void showLoadingDialog() {
        // The instance is reused until dismissed, and show is called even when it is already
        // showing. The message is read only on creation, so newLoadingDialog takes effect after
        // the next dismiss.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
            loadingDialog.setMsg(loadingMsg);
            loadingDialog.setMsgVisible(!TextUtils.isEmpty(loadingMsg));
        }
        loadingDialog.show(getChildFragmentManager());
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAllowingStateLoss();
            // Clearing the field makes the next show build a new dialog with the current
            // loadingMsg.
            loadingDialog = null;
        }
    }


    @Override
    public void onDestroy() {
        // Closes a showing dialog before the fragment is destroyed.
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * Same rule as in BaseActivity: each call sends the previous call's own page type as the
     * referrer.
     */
    private String lastReferrerType;

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        if (getScreenUrl() != null) {
            JSONObject jsonObject = new JSONObject();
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
                    lastReferrerType = annotation.value();
                }
                return jsonObject;
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return null;
    }

    @Override
    public String getScreenUrl() {
        // Subclasses override this to get $pageview properties.
        return null;
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
