/*
 * Drives a drug box firmware update: it asks the server for a new firmware package, scans over
 * Bluetooth for a box in firmware-update mode, downloads the package to external storage and hands
 * it, with the box's MAC, to the DFU update. Progress from the download and from the DFU listener
 * goes into one integer LiveData. Each stage posts a status code to a second LiveData that a
 * screen observes: 0 success, 1 failure, 2 or 3 updating, 4 scanning and 5 scan failed.
 * checkBoxNewVersion must have delivered a value before a scan finds a box, because the download
 * reads newVersionData. The DFU listener only reports once a screen registers it with the DFU
 * service.
 */
package com.pelnoro.healthy.device.firmware;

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
import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.uniondrugbox.DrugBox;
import com.pelnoro.uniondrugbox.DrugBoxManager;
import com.pelnoro.uniondrugbox.DrugBoxScanListener;
import com.pelnoro.uniondrugbox.dfu.DfuService;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;

/**
 * <h3>Description</h3><br/>
 *  监听药盒固件更新状态并进行管理
 *
 */
public class DrugBoxFirmwareViewModel extends BaseViewModel<DrugBox> {
    /**
     * Set by checkBoxNewVersion; retryUpdateHardware reads its URL, size and version, so it alone
     * decides what gets downloaded.
     */
    public MutableLiveData<BoxUpdateData> newVersionData = new MutableLiveData<>();

    private MutableLiveData<Integer> updateProgressLiveData = new MutableLiveData();
    private DfuDownloadListener preDfuDownloadListener;

    private MutableLiveData<Integer> updateStatusLiveData = new MutableLiveData();
    /**
     * Set by whichever scan method ran last; updating() reads it to post 3 instead of 2, and
     * screens read it through isRecoverModeNow.
     */
    private Boolean isRecoverMode = false;
    public LiveData<Integer> getUpdateStatus(){
        return updateStatusLiveData;
    }
    public LiveData<BoxUpdateData> getNewVersionData(){
        return newVersionData;
    }

    @Override
    public LiveData<DrugBox> onCreateMainLiveData(){
        return DrugBoxDeviceManager.Companion.getInstance().getDrugBoxLiveData();
    }

    @Override
    protected void onMainLiveDataValueChanged(DrugBox data){
    }

    /* 检查药盒是否有新固件版本 */
    public void checkBoxNewVersion(String hardVersion){
        DeviceModel.checkBoxNewVersion(hardVersion, new CommonResponse<BoxUpdateData>(){
            @Override
            public void errorResponse(int i, String s){
                setErrorMsg(s);
            }

            @Override
            public void dataResponse(int i, BoxUpdateData boxUpdateData){
                // postValue lets this callback arrive on any thread; observers get the value on
                // the main thread.
                newVersionData.postValue(boxUpdateData);
            }

        });
    }

    private File getDownloadBoxFile(BoxUpdateData newData){
        // Example: version "2.1" gives boxUpdate2.1.zip in the PelnoRoHealthy folder of external
        // storage, so each version gets its own file.
        String boxFileName = "boxUpdate"+newData.version+".zip";
        String path = Environment.getExternalStorageDirectory().getPath()+"/PelnoRoHealthy";
        File boxFile = new File(path, boxFileName);
        return boxFile;
    }

    /* 搜索需要修复的药盒 */
    public void scanDfuDrugBoxToRecover(){
        // The mode is set before scanning, so the status that updating() posts later already
        // matches this scan.
        isRecoverMode = true;
        this.scanning();
        // The unfiltered listener takes the first box in update mode that the scan finds,
        // whichever box it is.
        DrugBoxManager.INSTANCE.findDfuDrugBox(this.scanListener);
    }

    /* 更新可以更新固件的药盒 */
    public void scanMyDfuDrugBoxToUpdate(){
        isRecoverMode = false;
        this.scanning();
        // The wrapping listener only accepts the box whose MAC matches the paired box's DFU MAC.
        DrugBoxManager.INSTANCE.findDfuDrugBox(this.myDfuScanListener);
    }

    public void scanMyDfuDrugBoxToRecover(){
        isRecoverMode = true;
        this.scanning();
        DrugBoxManager.INSTANCE.findDfuDrugBox(this.myDfuScanListener);
    }

    public Boolean isRecoverModeNow(){
        return isRecoverMode;
    }

    private DrugBoxScanListener scanListener = new DrugBoxScanListener(){
        @Override
        public void statusChanged(int i){
        }

        @Override
        public void bindFailed(int i){
            scanFailed();
        }

        @Override
        public void foundDrugBox(DrugBox drugBox){
            // Scanning stops at the first match, so later results cannot start a second update.
            DrugBoxManager.INSTANCE.stopFindDfuDrugBox();
            updateFirmware(drugBox.getBleMac());
        }
    };

    // the scan holds its listener weakly: this one is kept here, or a collection drops the box found
    private final DrugBoxScanListener myDfuScanListener = new MyDfuScanListener(scanListener);

    private class MyDfuScanListener implements DrugBoxScanListener {
        DrugBoxScanListener scanListener;
        MyDfuScanListener(DrugBoxScanListener listener){
            scanListener = listener;
        }

        @Override
        public void statusChanged(int i){
            scanListener.statusChanged(i);
        }

        @Override
        public void foundDrugBox(DrugBox drugBox){
            // Requires the device manager's LiveData to hold a paired box. A box found with any
            // other MAC is ignored and the scan keeps running.
            DrugBox box = DrugBoxDeviceManager.Companion.getInstance().getDrugBoxLiveData().getValue();
            if (drugBox.getBleMac().equals(box.getDfuMac())){
                scanListener.foundDrugBox(drugBox);
            }
        }

        @Override
        public void bindFailed(int i){
            scanListener.bindFailed(i);
        }
    }

    private void updateFirmware(String mac){
        this.updating();
        // The listener keeps the MAC, so retryUpdateHardware can reuse it to download again and
        // flash the same box.
        preDfuDownloadListener = new DfuDownloadListener(mac);
        this.retryUpdateHardware();
    }
    /**
     * Downloads the package named in newVersionData to the path from getDownloadBoxFile and passes
     * appSize as the expected size. The stored listener then either starts DFU or posts a failure.
     */
    public void retryUpdateHardware(){
        BoxUpdateData data = newVersionData.getValue();
        String downloadUrl = data.downloadUrl;
        HttpClient client = new HttpClient(downloadUrl, false ,true);
        File boxFile = getDownloadBoxFile(data);
        client.download(new DownloadResponse(boxFile, data.appSize, preDfuDownloadListener));
    }

    private class DfuDownloadListener extends DownloadListener{
        String dfuMac;
        DfuDownloadListener(String mac){
            dfuMac = mac;
        }
        @Override
        public void loading(int percent){
            super.loading(percent);
            // Download percentages share the stream used for DFU progress, so one progress bar
            // follows both phases. postValue may merge quick updates, so only the latest reaches
            // observers.
            updateProgressLiveData.postValue(percent);
        }
        /**
         * On finish, the saved package path and the MAC taken at scan time start the DFU update,
         * whose progress comes back through mDfuProgressListener.
         */
        @Override
        public void complete(String localPath){
            super.complete(localPath);
            //升级
            DrugBoxManager.INSTANCE.startDfuUpdate(localPath, dfuMac);
        }
        @Override
        public void fail(int code, String msg){
            super.fail(code, msg);
            // Both download failure callbacks post status 1, the same code the DFU errors use.
            updateHardwareFailed();
        }
        @Override
        public void loadfail(String msg){
            super.loadfail(msg);
            updateHardwareFailed();
        }
    }
    public void observerUpdateProgress(LifecycleOwner owner, Observer<Integer> observer){
        updateProgressLiveData.observe(owner, observer);
    }

    private void updateSucceed(){
        updateStatusLiveData.postValue(0);
    }

    private void updateHardwareFailed(){
        updateStatusLiveData.postValue(1);
    }

    private void updating(){
        // Code 3 marks an update started from a recovery scan and code 2 one started from the
        // normal update scan; ConnectHelpActivity opens its progress dialog only for 3.
        if (isRecoverMode){
            updateStatusLiveData.postValue(3);
        } else {
            updateStatusLiveData.postValue(2);
        }
    }

    private void scanning(){
        updateStatusLiveData.postValue(4);
    }

    private void scanFailed(){
        updateStatusLiveData.postValue(5);
    }

    /**
     * Has effect only while registered with the DFU service. ConnectHelpActivity registers it in
     * onResume and removes it in onPause, so events during a pause are not seen here.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListener() {
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            updateProgressLiveData.postValue(percent);
        }

        @Override
        public void onDeviceConnecting(String deviceAddress) {
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            // The service is stopped before the status is posted, both on completion and on error;
            // an abort only posts failure.
            stopDfu();
            updateSucceed();
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            updateHardwareFailed();
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            stopDfu();
            updateHardwareFailed();
        }
    };
    public DfuProgressListener getDfuProgressListener(){
        return mDfuProgressListener;
    }
    private void stopDfu(){
        // Uses the application context, so the stop does not depend on any activity still being
        // alive.
        Intent intent = new Intent(HealthyApplication.get(), DfuService.class);
        HealthyApplication.get().stopService(intent);
    }
}
