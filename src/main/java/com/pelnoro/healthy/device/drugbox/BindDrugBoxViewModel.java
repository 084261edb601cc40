/*
 * Shares DrugBoxManager's LiveData with the scan and bind pages. The main data is the most
 * recently found BLE device, and binding is passed straight to the manager.
 */
package com.pelnoro.healthy.device.drugbox;

import android.arch.lifecycle.LiveData;
import android.bluetooth.BluetoothDevice;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.device.DrugBoxManager;

public class BindDrugBoxViewModel extends BaseViewModel<BluetoothDevice> {

    @Override
    public LiveData<BluetoothDevice> onCreateMainLiveData() {
        // All pages using this view model observe the same manager-owned LiveData, not a copy per
        // screen.
        return DrugBoxManager.get().getFoundBleDevice();
    }

    @Override
    protected void onMainLiveDataValueChanged(BluetoothDevice bluetoothDevice) {

    }

    public LiveData<Integer> getScanStatusLiveData() {
        return DrugBoxManager.get().getScanStatusLiveData();
    }

    public void bindDrugbox(String bleMac) {
        DrugBoxManager.get().bindDrugBox(bleMac);
    }

    public void setBindTimeout() {

    }
}
