/*
 * Loads two kinds of gift data from HealthyModel and exposes each through its own LiveData:
 * requestNewGift fills mainLiveData with NewGiftDialogData, and requestGetAllNewGift fills
 * welcomeGiftLiveData. Both requests share the base class's loading and error state. Because an
 * error from either request goes through the same setErrorMsg, a caller cannot tell from that
 * message alone which request failed.
 */
package com.pelnoro.healthy.healthy;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.healthy.data.NewGiftDialogData;
import com.pelnoro.healthy.healthy.data.RespondGetAllWelcomeGift;
import com.pelnoro.healthy.http.response.CommonResponse;

public class NewGiftViewModel extends BaseViewModel<NewGiftDialogData> {

    private MutableLiveData<NewGiftDialogData> mainLiveData = new MutableLiveData<>();
    /**
     * Kept separate from mainLiveData, so the full welcome gift reply never replaces the dialog
     * data.
     */
    private MutableLiveData<RespondGetAllWelcomeGift> welcomeGiftLiveData = new MutableLiveData<>();

    public LiveData<NewGiftDialogData> onCreateMainLiveData() {
        return mainLiveData;
    }

    public LiveData<RespondGetAllWelcomeGift> getAllWelcomeGiftLiveData() {
        return welcomeGiftLiveData;
    }

    public void requestNewGift() {
        waitLoading();
        HealthyModel.requestNewGift(new CommonResponse<NewGiftDialogData>() {
            @Override
            public void dataResponse(int code, NewGiftDialogData data) {
                mainLiveData.postValue(data);
            }

            @Override
            public void errorResponse(int code, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }
        });
    }

    public void requestGetAllNewGift() {
        waitLoading();
        HealthyModel.requestGeAllNewGift(new CommonResponse<RespondGetAllWelcomeGift>() {
            @Override
            public void dataResponse(int code, RespondGetAllWelcomeGift data) {
                // finishLoading runs before postValue, so the loading state is cleared before
                // observers receive the gift list.
                finishLoading();
                welcomeGiftLiveData.postValue(data);
            }

            @Override
            public void errorResponse(int code, String msg) {
                finishLoading();
                setErrorMsg(msg);
            }
        });
    }

    @Override
    protected void onMainLiveDataValueChanged(NewGiftDialogData mainLiveDataValue) {

    }
}
