package com.elmetro.appnetmodule;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

/**
 * State of one download, as LiveData: the status (STATUS_*) and the progress in percent.
 * Subclasses override the callbacks and call super.
 */
public class DownloadListener {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_COMPLETE = 3;

    private final MutableLiveData<Integer> downloadStatus = new MutableLiveData<>();
    private final MutableLiveData<Integer> progressLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> popUpdateAfterDownFinish = new MutableLiveData<>();
    private volatile int status = STATUS_IDLE;
    private volatile boolean background = false;

    public DownloadListener() {
        downloadStatus.postValue(STATUS_IDLE);
    }

    public boolean isDownload() {
        return status == STATUS_DOWNLOADING;
    }

    public void start() {
        setStatus(STATUS_DOWNLOADING);
        progressLiveData.postValue(0);
    }

    public void loading(int progress) {
        progressLiveData.postValue(progress);
    }

    public void complete(String path) {
        progressLiveData.postValue(100);
        setStatus(STATUS_COMPLETE);
        // A download left to run in the background asks for the dialog again once it is done.
        if (background) {
            popUpdateAfterDownFinish.postValue(true);
        }
    }

    /**
     * The request failed: no connection or an HTTP error.
     */
    public void fail(int errorCode, String errorMsg) {
        setStatus(STATUS_FAILED);
    }

    /**
     * The body could not be read or saved.
     */
    public void loadfail(String msg) {
        setStatus(STATUS_FAILED);
    }

    public void downloadBackground(boolean background) {
        this.background = background;
        if (!background) {
            popUpdateAfterDownFinish.postValue(false);
        }
    }

    public LiveData<Integer> getDownloadStatus() {
        return downloadStatus;
    }

    public LiveData<Integer> getProgressLiveData() {
        return progressLiveData;
    }

    public LiveData<Boolean> getPopUpdateAfterDownFinishLiveData() {
        return popUpdateAfterDownFinish;
    }

    private void setStatus(int status) {
        this.status = status;
        downloadStatus.postValue(status);
    }
}
