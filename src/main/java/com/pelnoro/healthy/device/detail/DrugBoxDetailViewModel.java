/*
 * Backs the detail screen with the drug box device manager singleton: the box live data comes from
 * the manager, and each action method forwards one call to it. The only state computed here is
 * connectResult, a connect flag that is re-emitted from box updates only when it changes.
 */
package com.pelnoro.healthy.device.detail;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.util.Log;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager;
import com.pelnoro.uniondrugbox.DrugBox;
import com.pelnoro.uniondrugbox.DrugBoxConnectListener;
import com.pelnoro.uniondrugbox.UnbindListener;

public class DrugBoxDetailViewModel extends BaseViewModel<DrugBox> {

    /**
     * Starts with no value, so the first non-null box always emits; after that it changes only
     * when the box's connect flag flips.
     */
    private MutableLiveData<Boolean> connectResult = new MutableLiveData<>();

    public LiveData<Boolean> getConnectResult() {
        return connectResult;
    }

    @Override
    public LiveData<DrugBox> onCreateMainLiveData() {
        // The box stream is the manager's own live data, not one owned by this view model.
        return DrugBoxDeviceManager.Companion.getInstance().getDrugBoxLiveData();
    }


    @Override
    protected void onMainLiveDataValueChanged(DrugBox drugBox) {
        if (drugBox == null) {
            return;
        }
        Boolean isConnected = drugBox.isConnect();
        // For example, updates with connected true, true, false emit true once and then false
        // once; null boxes are already dropped above.
        if (isConnected != connectResult.getValue()) {
            connectResult.setValue(isConnected);
        }

    }

    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    public void toFindDrugBox() {
        DrugBoxDeviceManager.Companion.getInstance().findDrugBox();
    }

    public void toGetDeviceBatty() {
        DrugBoxDeviceManager.Companion.getInstance().syncBatteryInfo();
    }

    public void toOpenTestPulseSwitch() {
        DrugBoxDeviceManager.Companion.getInstance().openTestPulseSwitch();
    }

    public void toCloseTestPulseSwitch() {
        DrugBoxDeviceManager.Companion.getInstance().closeTestPulseSwitch();
    }

    public void toGetDeviceInfo() {
        DrugBoxDeviceManager.Companion.getInstance().syncDeviceInfo();
    }

    public void unbindDevice(UnbindListener unbindListener) {
        DrugBoxDeviceManager.Companion.getInstance().unbindDrugBox(unbindListener);
    }

    public void reconnect(DrugBoxConnectListener connectListener) {
        // Logs the click and asks the manager to connect; the activity sees the outcome through
        // connectResult and the connect-status stream.
        Log.i("DrugBoxDetailViewModel", "点击重连按钮，连接药盒");
        DrugBoxDeviceManager.Companion.getInstance().connectDrugBox();
    }

    public void observerConnectStatus(LifecycleOwner lifecycleOwner, Observer<Integer> observer) {
        // Status values are integers that the activity compares against ConnectStatus constants.
        DrugBoxDeviceManager.Companion.getInstance().observeConnectStatus(lifecycleOwner, observer);
    }

    public void updateHardwareVersion() {
    }
}
