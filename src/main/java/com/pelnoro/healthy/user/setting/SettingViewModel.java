/*
 * View model for SettingActivity. It passes the auto-download status straight through from
 * SettingManager and runs a manual version check. The check reports through the loading state, an
 * error message, or a Boolean LiveData.
 */
package com.pelnoro.healthy.user.setting;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.http.response.CommonResponse;

public class SettingViewModel extends BaseViewModel {

    /**
     * Assigned only in onCreateMainLiveData, so getNewVerLiveData returns null until that hook has
     * run.
     */
    private MutableLiveData<Boolean> hasNewVersionLiveData;

    public LiveData<Integer> getAutoDownloadStatus() {
        return SettingManager.get().getAutoDownloadStatus();
    }

    @Override
    public LiveData onCreateMainLiveData() {
        hasNewVersionLiveData = new MutableLiveData<>();
        // Returning null means no main LiveData drives onMainLiveDataValueChanged.
        return null;
    }

    @Override
    protected void onMainLiveDataValueChanged(Object value) {

    }

    public void checkNewVersion() {
        waitLoading();
        // Before asking the server, it calls resetShowNewVersionDialog on the application.
        HealthyApplication.get().resetShowNewVersionDialog();
        SettingManager.get().checkNewVersion(new CommonResponse<NewVersionData>() {
            @Override
            public void errorResponse(int errCode, String message) {
                // Loading ends first, then the failure notice "查询新版本失败" goes out on the message
                // channel.
                finishLoading();
                setErrorMsg("查询新版本失败");
            }

            @Override
            public void dataResponse(int code, NewVersionData responseData) {
                // Unlike SettingManager.checkNewVersion(), this path stores the result but never
                // starts an automatic download.
                SettingManager.get().setNewVersionInfo(responseData);
                if (!responseData.hasNewVersion()) {
                    // The up-to-date notice "当前为最新版本" travels through the error-message channel,
                    // so the activity shows it as a toast.
                    setErrorMsg("当前为最新版本");
                } else {
                    // postValue is used because the callback thread is not fixed here.
                    hasNewVersionLiveData.postValue(true);
                }
                finishLoading();
            }
        });
    }

    public LiveData<Boolean> getNewVerLiveData() {
        return hasNewVersionLiveData;
    }
}
