/*
 * Holds the main screen's state as LiveData: the selected tab, whether the bottom bar is hidden,
 * two dialog flags, and the adviser info as its main data. Requests go through MainModel. Their
 * results are either posted to LiveData or turned straight into ARouter navigation. setTabIndex
 * records the index in currTabIndex before posting it, and setBottomTabVisible reads that record.
 * As a result, the bottom bar can only be hidden while the drug-to-home or welfare tab is current.
 */
package com.pelnoro.healthy.home;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.home.data.RespondAdviserData;
import com.pelnoro.healthy.home.data.RespondChannelUrlData;
import com.pelnoro.healthy.home.data.RespondJumpToDeviceData;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

/**
 * 主页面
 *
 */
public class MainViewModel extends BaseViewModel<RespondAdviserData> {
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;

    private MutableLiveData<RespondAdviserData> mainLiveData = new MutableLiveData<>();
    /**
     * Has no value until setTabIndex is first called; the constructor sets only currTabIndex.
     */
    final MutableLiveData<Integer> tabIndexData = new MutableLiveData<>();
    final MutableLiveData<Boolean> hideBottomTabData = new MutableLiveData<>();

    /**
     * Mirrors the last index passed to setTabIndex and starts as TAB_HEALTHY.
     */
    int currTabIndex;

    /**
     * Both dialog flags stay empty until the first show or hide call.
     */
    private MutableLiveData<Boolean> showMarketingDialogFlag;
    private MutableLiveData<Boolean> showAdviserDialogFlag;

    public MainViewModel() {
        // setValue requires the main thread, so this view model must be constructed there.
        hideBottomTabData.setValue(false);
        currTabIndex = TabIndex.TAB_HEALTHY;

        showMarketingDialogFlag = new MutableLiveData<>();
        showAdviserDialogFlag = new MutableLiveData<>();
    }

    @Override
    protected void onMainLiveDataValueChanged(RespondAdviserData data) {
    }

    public LiveData<Boolean> getHideBottomTabData() {
        return hideBottomTabData;
    }

    public LiveData<Boolean> getShowMarketingDialogFlag() {
        return showMarketingDialogFlag;
    }

    public LiveData<Boolean> getShowAdviserDialogFlag() {
        return showAdviserDialogFlag;
    }

    /**
     * The flag is the inverse of visible. For example, with TAB_WELFARE current,
     * setBottomTabVisible(false) posts true (hide). On any other tab the call is ignored.
     */
    public void setBottomTabVisible(boolean visible) {
        if (currTabIndex == TabIndex.TAB_DRUG_TO_HOME || currTabIndex == TabIndex.TAB_WELFARE) {
            hideBottomTabData.postValue(!visible);
        }
    }

    @Override
    public LiveData<RespondAdviserData> onCreateMainLiveData() {
        return mainLiveData;
    }

    /**
     * Success posts the adviser data as the main LiveData value; failure passes the message to
     * BaseViewModel's setErrorMsg.
     */
    public void requestAdviserInfo() {
        MainModel.requestAdviserInfo(new CommonResponse<RespondAdviserData>() {
            @Override
            public void errorResponse(int code, String msg) {
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int code, RespondAdviserData data) {
                mainLiveData.postValue(data);
            }
        });
    }

    /**
     * Both callbacks are empty, so neither the result nor any error reaches the view.
     */
    public void updateRegistration() {
        MainModel.updateRegistration(new CommonResponse<JsonObjectData>() {
            @Override
            public void dataResponse(int code, JsonObjectData data) {
            }

            @Override
            public void errorResponse(int code, String msg) {
            }
        });
    }

    public void requestJumpChannelUrl(String channel) {
        MainModel.requestJumpChannelUrl(channel, new CommonResponse<RespondChannelUrlData>() {
            @Override
            public void dataResponse(int code, RespondChannelUrlData data) {
                // A null or empty URL leads to no navigation at all.
                if (data.url == null || data.url.equals("")) {
                    return;
                }
                if (data.url.startsWith("uniondrughealthy://")) {
                    String routeUrl = data.url.replace("uniondrughealthy:/", "");
                    ARouter.getInstance().build(routeUrl).navigation();
                } else if (data.url.startsWith("PelnoRoHealthy://")) {
                    String routeUrl = data.url.replace("PelnoRoHealthy:/", "");
                    ARouter.getInstance().build(routeUrl).navigation();
                }else {
                    ARouter.getInstance()
                            .build("/Healthy/Web")
                            .withString("url", data.url)
                            .navigation();
                }
            }

            @Override
            public void errorResponse(int code, String msg) {

            }
        });
    }

    /**
     * The server's isBind of "1" opens the device's data page with bindProduct. Any other value
     * opens its binding page with bindInfo's product code, brand and model. The bind branch
     * returns without navigating when bindInfo is null.
     */
    public void requestJumpDevicePage(String channel) {
        MainModel.requestJumpDevicePage(channel, new CommonResponse<RespondJumpToDeviceData>() {
            @Override
            public void dataResponse(int code, RespondJumpToDeviceData data) {
                // A channel matching none of the three cases causes no navigation.
                switch (data.channel) {
                    case "om_u32j":
                        if (data.isBind.equals("1")) {
                            ARouter.getInstance()
                                    .build("/Devices/GetBloodPressure")
                                    .withSerializable("bindDeviceData", data.bindProduct)
                                    .withBoolean("closeActivityFlag", true)
                                    .navigation();
                        } else {
                            if (data.bindInfo == null) {
                                return;
                            }
                            ARouter.getInstance()
                                    .build("/Devices/BindBloodPressureMonitor")
                                    .withString("productCode", data.bindInfo.getProductCode())
                                    .withString("brand", data.bindInfo.getBrand())
                                    .withString("model", data.bindInfo.getModel())
                                    .navigation();
                        }
                        break;
                    // Unlike the other two bind routes, the glucometer bind route also passes
                    // closeActivityFlag.
                    case "anwen_plus_air":
                        if (data.isBind.equals("1")) {
                            ARouter.getInstance()
                                    .build("/Devices/Glucometer/Home")
                                    .withSerializable("bindDeviceData", data.bindProduct)
                                    .withBoolean("closeActivityFlag", true)
                                    .navigation();
                        } else {
                            if (data.bindInfo == null) {
                                return;
                            }
                            ARouter.getInstance()
                                    .build("/Devices/Glucometer/Bind")
                                    .withString("productCode", data.bindInfo.getProductCode())
                                    .withString("brand", data.bindInfo.getBrand())
                                    .withString("model", data.bindInfo.getModel())
                                    .withBoolean("closeActivityFlag", true)
                                    .navigation();
                        }
                        break;
                    case "aishouhu_mattress":
                        if (data.isBind.equals("1")) {
                            ARouter.getInstance()
                                    .build("/Devices/IGuard/DataHome")
                                    .withSerializable("bindDeviceData", data.bindProduct)
                                    .withBoolean("closeActivityFlag", true)
                                    .navigation();
                        } else {
                            if (data.bindInfo == null) {
                                return;
                            }
                            ARouter.getInstance()
                                    .build("/Devices/IGuard/DeviceBind")
                                    .withString("productCode", data.bindInfo.getProductCode())
                                    .withString("brand", data.bindInfo.getBrand())
                                    .withString("model", data.bindInfo.getModel())
                                    .navigation();
                        }
                        break;
                }
            }

            @Override
            public void errorResponse(int code, String msg) {

            }
        });
    }

    public LiveData<Integer> getTabIndexData() {
        return tabIndexData;
    }

    /**
     * currTabIndex updates at once while the post is delivered later, so setBottomTabVisible
     * already sees the new tab.
     */
    public void setTabIndex(int tabIndex) {
        currTabIndex = tabIndex;
        tabIndexData.postValue(tabIndex);
    }

    /**
     * All dialog toggles use postValue and so may be called from any thread.
     */
    public void showMarketingDialog() {
        showMarketingDialogFlag.postValue(true);
    }

    public void hideMarketingDialog() {
        showMarketingDialogFlag.postValue(false);
    }

    public void showAdviserDialog() {
        showAdviserDialogFlag.postValue(true);
    }

    public void hideAdviserDialog() {
        showAdviserDialogFlag.postValue(false);
    }
}
