/*
 * Process-wide holder for settings state. The auto-download mode and the message-undisturbed flag
 * are each kept in a LiveData and mirrored to the "setting" preferences. It also holds the latest
 * version-check result and drives the APK download. checkNewVersion() posts to the server and
 * stores the result through setNewVersionInfo. When the result is newer than the installed build
 * and storage permission is granted, it calls startDownloadNewVersion according to the
 * auto-download mode. Download status and progress all come from the single DownloadListener.
 */
package com.pelnoro.healthy.user.setting;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.elmetro.appframework.util.AppUtil;
import com.elmetro.appframework.util.NetUtil;
import com.elmetro.appframework.util.PermissionUtil;
import com.elmetro.appnetmodule.DownloadListener;
import com.elmetro.appnetmodule.DownloadResponse;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.response.CommonResponse;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingManager {

    private static final String CHECK_NEW_VERSION_URL = "/common/checkVersion";

    private static final String KEY_AUTO_DOWNLOAD_STATUS = "autoDownloadStatus";
    private static final String KEY_MESSAGE_UNDISTURBED = "messageUndisturbed";
    private static final String KEY_NEW_VERSION_INFO = "newVerInfo";

    private static SettingManager sSelf;

    /**
     * The constructor calls LiveData.setValue, which throws off the main thread, so the first call
     * to get() must happen on the main thread.
     */
    public static SettingManager get() {
        if (sSelf == null) {
            synchronized (SettingManager.class) {
                if (sSelf == null) {
                    sSelf = new SettingManager();
                }
            }
        }
        return sSelf;
    }

    private SettingManager() {
        // The field initializers below run before this body despite their position in the file, so
        // settingSp and the LiveData fields already exist when initData uses them.
        initData();
    }

    private boolean checkNewVerSuccess = false;
    private DownloadListener downloadListener = new DownloadListener();

    private SharedPreferences settingSp = HealthyApplication.get()
            .getSharedPreferences("setting", Context.MODE_PRIVATE);

    private NewVersionData newVersionData;
    private MutableLiveData<Integer> autoDownloadStatusLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> messageUndisturbedLiveData = new MutableLiveData<>();
    private MutableLiveData<NewVersionData> newVersionLiveData = new MutableLiveData<>();

    private void initData() {
        // With nothing stored, the mode defaults to OnlyWifi and message-undisturbed defaults to
        // true.
        int autoDownloadStatus = settingSp.getInt(KEY_AUTO_DOWNLOAD_STATUS, AutoDownloadStatus.OnlyWifi);
        autoDownloadStatusLiveData.setValue(autoDownloadStatus);
        boolean messageUndisturbed = settingSp.getBoolean(KEY_MESSAGE_UNDISTURBED, true);
        messageUndisturbedLiveData.setValue(messageUndisturbed);
        String newVerInfo = settingSp.getString(KEY_NEW_VERSION_INFO, null);
        // Stored JSON that cannot be parsed is logged and skipped, which leaves the LiveData
        // empty. The newVersionData field is not filled here, so hasNewVersion() returns false
        // until a check has run.
        if (newVerInfo != null) {
            try {
                newVersionLiveData.setValue(new NewVersionData(new JSONObject(newVerInfo)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public LiveData<NewVersionData> getNewVersionLiveData() {
        return newVersionLiveData;
    }

    public LiveData<Integer> getAutoDownloadStatus() {
        return autoDownloadStatusLiveData;
    }

    public void setAutoDownloadStatus(int autoDownloadStatus) {
        // setValue delivers synchronously on the main thread, while other threads must use
        // postValue, which delivers later. After a background call, getValue() can still return
        // the old value for a moment.
        if (AppUtil.isMainThread()) {
            autoDownloadStatusLiveData.setValue(autoDownloadStatus);
        } else {
            autoDownloadStatusLiveData.postValue(autoDownloadStatus);
        }
        SharedPreferences.Editor edit = settingSp.edit();
        edit.putInt(KEY_AUTO_DOWNLOAD_STATUS, autoDownloadStatus);
        // commit() writes synchronously, so the stored mode matches the LiveData once this
        // returns.
        edit.commit();
    }

    public LiveData<Boolean> getMessageUndisturbedLiveData() {
        return messageUndisturbedLiveData;
    }

    public void setMessageUndisturbed(boolean messageUndisturbed) {
        if (AppUtil.isMainThread()) {
            messageUndisturbedLiveData.setValue(messageUndisturbed);
        } else {
            messageUndisturbedLiveData.postValue(messageUndisturbed);
        }
        SharedPreferences.Editor edit = settingSp.edit();
        edit.putBoolean(KEY_MESSAGE_UNDISTURBED, messageUndisturbed);
        // As with the mode, the flag is published first and then written synchronously.
        edit.commit();
    }

    public boolean hasNewVersion() {
        return newVersionData != null && newVersionData.hasNewVersion();
    }

    public void checkNewVersion() {
        checkNewVersion(new CommonResponse<NewVersionData>() {

            @Override
            public void errorResponse(int errCode, String message) {
                // A failed check publishes null to observers but leaves newVersionData as it was.
                newVersionLiveData.postValue(null);
            }

            @Override
            public void dataResponse(int code, NewVersionData responseData) {
                setNewVersionInfo(responseData);
                // The unboxing relies on initData having set a value. Never matches neither branch
                // below, so that mode never downloads.
                int downloadStatus = autoDownloadStatusLiveData.getValue();
                // Example: the result is newer, permission is granted, and only mobile data is
                // connected. OnlyWifi skips the download, while WifiAndGprs starts it.
                if (responseData.hasNewVersion() && PermissionUtil.verifyStoragePermissions(HealthyApplication.get())) {
                    if (downloadStatus == AutoDownloadStatus.OnlyWifi) {
                        if (NetUtil.isWifiConnected(HealthyApplication.get())) {
                            startDownloadNewVersion();
                        }
                    } else if (downloadStatus == AutoDownloadStatus.WifiAndGprs) {
                        if (NetUtil.isNetworkConnected(HealthyApplication.get())) {
                            startDownloadNewVersion();
                        }
                    }
                }
            }
        });
    }

    public void checkNewVersion(CommonResponse<NewVersionData> callback) {
        // The request result arrives through the callback; this method returns right after
        // posting.
        HttpClient httpClient = new HttpClient(CHECK_NEW_VERSION_URL, false);
        httpClient.post(callback);
    }

    public void setNewVersionInfo(NewVersionData versionData) {
        // A result with the same version string as the current one is ignored, so observers and
        // preferences change only when the version changes.
        if (newVersionData != null && versionData.version.equals(newVersionData.version)) {
            return;
        }
        newVersionData = versionData;
        if (AppUtil.isMainThread()) {
            newVersionLiveData.setValue(versionData);
        } else {
            newVersionLiveData.postValue(versionData);
        }
        // Only versions newer than the installed build are persisted. For an older or equal
        // result, the previously stored entry stays.
        if (versionData.hasNewVersion()) {
            SharedPreferences.Editor edit = settingSp.edit();
            edit.putString(KEY_NEW_VERSION_INFO, newVersionData.getJsonObject().toString());
            edit.commit();
        }
    }

    public void startDownloadNewVersion() {
        // newVersionData must have been set by setNewVersionInfo first. A URL that is empty, or
        // that does not start with "http" after trimming, is dropped; "https" passes this check.
        if (TextUtils.isEmpty(newVersionData.downloadUrl)) {
            return;
        }
        if (!newVersionData.downloadUrl.trim().startsWith("http")) {
            Log.i("PelnoRo", "wrong download url:" + newVersionData.downloadUrl);
            return;
        }
        // The check and the start happen together under the lock, so two concurrent callers cannot
        // both start a download.
        synchronized (this) {
            if (downloadListener.isDownload()) {
                Log.i("PelnoRo", "another thread downloading new version now, return");
                return;
            }
            downloadListener.start();
        }
        File downloadApk = getDownloadApkFile();
        // An APK already saved under this version's name is reported complete without any network
        // access, and its contents are not checked.
        if (downloadApk.exists()) {
            downloadListener.complete(downloadApk.getPath());
        } else {
            HttpClient httpClient = new HttpClient(newVersionData.downloadUrl, false, true);
            httpClient.download(new DownloadResponse(
                    downloadApk, newVersionData.appSize, downloadListener));
        }
    }

    private File getDownloadApkFile() {
        String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/PelnoRoHealthy";
        // Example: version "V1.3" gives <external storage>/PelnoRoHealthy/V1.3.apk, so each
        // version gets its own file.
        return new File(downloadPath, newVersionData.version + ".apk");
    }

    private File getDownloadTmpFile() {
        String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/PelnoRoHealthy";
        return new File(downloadPath, newVersionData.version + ".apk.tmp");
    }

    public LiveData<Integer> getNewVerDownloadStatus() {
        // The accessors below expose the state of the one DownloadListener that
        // startDownloadNewVersion drives.
        return downloadListener.getDownloadStatus();
    }

    public LiveData<Integer> getNewVerDownloadProgress() {
        return downloadListener.getProgressLiveData();
    }

    public void setDownloadBackground(boolean downloadBackground) {
        downloadListener.downloadBackground(downloadBackground);
    }

    public LiveData<Boolean> getPopUpdateAfterDownFinishLiveData() {
        return downloadListener.getPopUpdateAfterDownFinishLiveData();
    }

    public String getNewVerApk() {
        // The path comes from the current newVersionData, so a check must have set it first.
        return getDownloadApkFile().getAbsolutePath();
    }
}
