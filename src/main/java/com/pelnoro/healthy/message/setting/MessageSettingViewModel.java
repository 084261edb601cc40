/*
 * Exposes the stored do-not-disturb flag. Its main LiveData comes from SettingManager, and writes
 * go straight to SettingManager, so the activity sees a change once SettingManager's LiveData
 * emits it.
 */
package com.pelnoro.healthy.message.setting;

import android.arch.lifecycle.LiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.user.setting.SettingManager;

public class MessageSettingViewModel extends BaseViewModel<Boolean> {

    @Override
    public LiveData<Boolean> onCreateMainLiveData() {
        return SettingManager.get().getMessageUndisturbedLiveData();
    }

    @Override
    protected void onMainLiveDataValueChanged(Boolean data) {

    }

    public void setUndisturbedOn(boolean isOn) {
        SettingManager.get().setMessageUndisturbed(isOn);
    }
}
