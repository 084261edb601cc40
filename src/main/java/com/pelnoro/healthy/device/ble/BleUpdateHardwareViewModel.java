/*
 * Drives a drug box firmware update or recovery and reports its state to the UI through LiveData.
 * checkBoxNewVersion asks the server for a newer version and stores it in newVersionData.
 * updateHardwareVersion or recoverHardware then downloads that package as a zip, and when the
 * download completes they hand the file path and dfuMac to the current PelnoRoBox to start a DFU
 * transfer. The DFU listener returned by getDfuProgressListener posts percent progress. It turns
 * completion, abort and error into dialog status codes, choosing the outcome by whether the status
 * is 5 (update) or 6 (recovery).
 */
package com.pelnoro.healthy.device.ble;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Environment;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.elmetro.appnetmodule.DownloadListener;
import com.elmetro.appnetmodule.DownloadResponse;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.device.DeviceModel;
import com.pelnoro.healthy.device.data.BoxUpdateData;
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager;
import com.pelnoro.healthy.device.drugbox.PelnoRoBox;
import com.pelnoro.healthy.device.drugbox.dfu.DfuService;
import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.response.CommonResponse;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;

public class BleUpdateHardwareViewModel extends BaseViewModel<PelnoRoBox> {

    /**
     * Target address passed to startDfuUpdate. It is empty for a normal update, set by
     * recoverHardware for a recovery, and cleared again by resetUpdateFailedCount.
     */
    private String dfuMac = "";
    public MutableLiveData<BoxUpdateData> newVersionData = new MutableLiveData<>();
    private MutableLiveData<Integer> updateProgressLiveData = new MutableLiveData<>();
    /**
     * Status codes and the methods that post them: 0 updateSucceed, 1 and 2 updateFailed, 2 also
     * updateHardwareFailed, 3 recoverSucceed, 4 recoverFailed, 5 updating, 6 recovering, 7
     * startScan. The listeners branch on 5 and 6.
     */
    MutableLiveData<Integer> updateDialogStatusLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> scanLoading = new MutableLiveData<>();
    private String deviceId;

    public LiveData<BoxUpdateData> getNewVersionData() {
        return newVersionData;
    }

    public LiveData<Integer> getUpdateDialogStatus(){
        return updateDialogStatusLiveData;
    }

    public LiveData<Boolean> getScanLoading() {
        return scanLoading;
    }

    public String getDfumac() {
        return dfuMac;
    }

    @Override
    protected void onMainLiveDataValueChanged(PelnoRoBox pelnoRoBox) {
        
    }

    @Override
    public LiveData<PelnoRoBox> onCreateMainLiveData() {
        // The main data is the box held by DrugBoxDeviceManager, the same LiveData the download
        // listener reads to start DFU.
        return DrugBoxDeviceManager.Companion.getInstance().getDrugBoxLiveData();
    }

    public void checkBoxNewVersion(String deviceId){
        DeviceModel.checkBoxNewVersion(deviceId, new CommonResponse<BoxUpdateData>() {
            @Override
            public void errorResponse(int code, String msg) {
                setErrorMsg(msg);
            }

            @Override
            public void dataResponse(int code, BoxUpdateData boxUpdateData) {
                // postValue can be called from any thread. The version stored here is what
                // updateHardwareVersion and recoverHardware later download.
                newVersionData.postValue(boxUpdateData);
            }
        });
    }

    public void resetUpdateFailedCount() {
        dfuMac = "";
    }

    public void updateHardwareVersion() {
        // Status 5 is posted first, so the download listener's failure branches treat a failed
        // download as an update failure.
        updating();

        // A version must already be stored by checkBoxNewVersion; with a null value, reading
        // data.downloadUrl throws.
        BoxUpdateData data = newVersionData.getValue();
        String url = data.downloadUrl;
        HttpClient httpClient = new HttpClient(url, false, true);
        File file = getDownloadBoxFile(data);
        httpClient.download(new DownloadResponse(file, data.appSize, downloadListener));
    }

    private void updateHardwareFailed(){
        updateDialogStatusLiveData.postValue(2);
    }

    private File getDownloadBoxFile(BoxUpdateData data){
        // For version 12 the file is PelnoRoHealthy/boxUpdate12.zip under external storage, so
        // each version downloads to its own file name.
        String path = Environment.getExternalStorageDirectory().getPath() + "/PelnoRoHealthy";
        return new File(path,"boxUpdate" + data.version + ".zip");
    }

    public void recoverHardware(String dfuMac){
        // Status 6 routes download failures to recoverFailed. dfuMac is stored before the download
        // starts because complete() reads it when starting DFU.
        recovering();
        this.dfuMac = dfuMac;
        BoxUpdateData data = newVersionData.getValue();
        String url = data.downloadUrl;
        HttpClient httpClient = new HttpClient(url, false, true);
        File file = getDownloadBoxFile(data);
        httpClient.download(new DownloadResponse(file, data.appSize, downloadListener));
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void loading(int progress) {
            super.loading(progress);
            updateProgressLiveData.postValue(0);
        }

        @Override
        public void complete(String path) {
            super.complete(path);
            // Starts DFU on the box currently held by DrugBoxDeviceManager with the downloaded zip
            // and dfuMac. If that LiveData holds no box, getValue returns null and this call
            // throws.
            DrugBoxDeviceManager.Companion.getInstance().getDrugBoxLiveData().getValue().startDfuUpdate(path, dfuMac);
        }

        @Override
        public void fail(int code, String msg) {
            super.fail(code, msg);
            // The failure is mapped by the current status: 5 posts 2, 6 posts 4, and any other
            // status posts nothing.
            if (updateDialogStatusLiveData.getValue() == 5){
                updateHardwareFailed();
            }else if (updateDialogStatusLiveData.getValue() == 6){
                recoverFailed();
            }
        }

        @Override
        public void loadfail(String msg) {
            super.loadfail(msg);
            if (updateDialogStatusLiveData.getValue() == 5){
                updateHardwareFailed();
            } else if (updateDialogStatusLiveData.getValue() == 6){
                recoverFailed();
            }
        }
    };

    public void observerUpdateProgress(LifecycleOwner owner, Observer<Integer> observer){
        updateProgressLiveData.observe(owner, observer);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    private final DfuProgressListener mDfuProgressListener = new DfuProgressListener() {
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            // DFU percent goes to the same progress LiveData the dialog observes.
            updateProgressLiveData.postValue(percent);
        }

        @Override
        public void onDeviceConnecting(String deviceAddress) {

        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {

        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {

        }

        @Override
        public void onDeviceConnected(String deviceAddress) {

        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {

        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {

        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {

        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            // The DFU service is stopped before the result is posted. Status 5 then becomes 0 and
            // status 6 becomes 3.
            stopDfu();
            if (updateDialogStatusLiveData.getValue() == 5){
                updateDialogStatusLiveData.postValue(0);
            } else if (updateDialogStatusLiveData.getValue() == 6){
                updateDialogStatusLiveData.postValue(3);
            }
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            // A null status, or any status other than 6, counts as an update failure and posts 2.
            Integer status = updateDialogStatusLiveData.getValue();
            if (status != null && status == 6){
                recoverFailed();
            } else {
                updateHardwareFailed();
            }
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            // Uses the same mapping as onDfuAborted, but the DFU service is stopped first.
            stopDfu();
            Integer status = updateDialogStatusLiveData.getValue();
            if (status != null && status == 6){
                recoverFailed();
            } else {
                updateHardwareFailed();
            }
        }

        @Override
        public void onFirmwareValidating(String s) {

        }
    };

    public void recovering(){
        updateDialogStatusLiveData.postValue(6);
    }
    public void updating() {
        updateDialogStatusLiveData.postValue(5);
    }
    public void updateSucceed(){
        updateDialogStatusLiveData.postValue(0);
    }
    public void updateFailed(boolean isDfu) {
        // isDfu selects code 2, the same code updateHardwareFailed posts; otherwise the code is 1.
        if (isDfu){
            updateDialogStatusLiveData.postValue(2);
        }else {
            updateDialogStatusLiveData.postValue(1);
        }
    }
    public void startScan(){
        updateDialogStatusLiveData.postValue(7);
    }
    public void recoverSucceed(){
        updateDialogStatusLiveData.postValue(3);
    }
    public void recoverFailed(){
        updateDialogStatusLiveData.postValue(4);
    }
    public void showLoading(){
        scanLoading.postValue(true);
    }
    public void hideLoading(){
        scanLoading.postValue(false);
    }



    public DfuProgressListener getDfuProgressListener() {
        return mDfuProgressListener;
    }

    private void stopDfu(){
        // Stops DfuService through the application context, so no activity reference is needed.
        final Intent service = new Intent(HealthyApplication.get(), DfuService.class);
        HealthyApplication.get().stopService(service);
    }
}
