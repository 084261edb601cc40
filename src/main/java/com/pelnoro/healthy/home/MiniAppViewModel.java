/*
 * Turns a mini-app link into a local package file and reports progress as MiniAppState values.
 * requestAppletList takes the appid from the link's query and fetches the applet list.
 * checkMiniAppVersion then compares the server's version with the one saved in preferences. On a
 * mismatch it deletes and downloads the package again; on a match it opens the existing file, or
 * downloads it if the file is missing. A completed download saves the version and posts OPEN_APP,
 * while a failed one returns to IDE. The view then reports the outcome through miniAppOpen,
 * miniAppClose or miniAppOpenFail.
 */
package com.pelnoro.healthy.home;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Environment;

import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.elmetro.appnetmodule.DownloadListener;
import com.elmetro.appnetmodule.DownloadResponse;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.home.data.RespondAppletData;
import com.pelnoro.healthy.home.data.RespondAppletDetailData;
import com.pelnoro.healthy.http.HttpClient;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.umpush.UrlDeal;
import com.pelnoro.healthy.util.MiniAppSharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 小程序处理
 *
 */
public class MiniAppViewModel extends BaseViewModel<RespondAppletData> {

    /**
     * Cleared on each request and set by the list scan in checkMiniAppVersion.
     */
    private RespondAppletDetailData newVersionData=null;
    private RespondAppletData respondAppletData=null;
    /**
     * Maps download events to states: completion posts OPEN_APP, and either failure callback posts
     * IDE.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void loading(int progress) {
            super.loading(progress);
        }

        @Override
        public void complete(String path) {
            super.complete(path);
            miniAppState.postValue(MiniAppState.OPEN_APP);
        }

        @Override
        public void fail(int errorCode, String errorMsg) {
            super.fail(errorCode, errorMsg);
            miniAppState.postValue(MiniAppState.IDE);
        }

        @Override
        public void loadfail(String msg) {
            super.loadfail(msg);
            miniAppState.postValue(MiniAppState.IDE);
        }
    };
    private MutableLiveData<RespondAppletData> mainLiveData = new MutableLiveData<>();
    MutableLiveData<Integer> miniAppState = new MutableLiveData<>();
    private MutableLiveData<String> clickUrl=new MutableLiveData<>();

    public MiniAppViewModel() {

    }

    @Override
    protected void onMainLiveDataValueChanged(RespondAppletData data) {
    }

    @Override
    public LiveData<RespondAppletData> onCreateMainLiveData() {
        return mainLiveData;
    }

    public void requestAppletList(String openurl) {
        // A null or empty link is ignored without posting clickUrl or changing the state.
        if (openurl == null || openurl.equals("")) {
            return;
        }
        newVersionData=null;
        clickUrl.postValue(openurl);
        Map<String, String> urlParam = new HashMap<>();
        String url = UrlDeal.decodeURIComponent(openurl);
        // Parses only the text between the first and second "?". For example, "x?appid=ab&k" gives
        // {appid: "ab", k: ""}. A "?" at position 0 is not treated as a query.
        if (url.indexOf("?") > 0) {
            String[] urlArray = url.split("\\?");
            String[] urlParamArray = urlArray[1].split("&");
            for (int i = 0; i < urlParamArray.length; i++) {
                String[] param = urlParamArray[i].split("=");
                urlParam.put(param[0], param.length > 1 ? param[1] : "");
            }
        }

        // A missing or empty appid skips the request entirely, leaving the state unchanged;
        // otherwise the id is upper-cased.
        final String  appid = (urlParam.get("appid") == null || urlParam.get("appid").equals("")) ? null : urlParam.get("appid").toUpperCase();

        if (appid != null) {

            MainModel.requestAppletList(new CommonResponse<RespondAppletData>() {
                @Override
                public void errorResponse(int errorCode, String errorMessage) {
                    setErrorMsg(errorMessage);
                }

                @Override
                public void dataResponse(int code, RespondAppletData data) {
                    mainLiveData.postValue(data);
                    respondAppletData=data;
                    checkMiniAppVersion(appid);
                }
            });
        }
    }



    /**
     * Needs respondAppletData to be set first. The loop does not break, so the last entry with a
     * matching appId wins. The default "0.0.0" means any other server version triggers a download.
     */
    private void checkMiniAppVersion(String appId) {
        String currentVersionName = (String) MiniAppSharedPreferencesUtil.getParam(HealthyApplication.get(), appId, "0.0.0");
        for (int i=0;i<respondAppletData.list.size();i++){
            if(respondAppletData.list.get(i).appId.equals(appId)){
                newVersionData=respondAppletData.list.get(i);
            }
        }
        if(newVersionData==null){
            miniAppState.postValue(MiniAppState.APP_ERROR);
            return;
        }
        if (!currentVersionName.equals(newVersionData.versionName)) {
            // If miniAppFile rejects the path, APP_ERROR has already been posted and nothing is
            // downloaded.
            if (deleteLocalMiniApp(appId)) {
                MiniAppSharedPreferencesUtil.remove(HealthyApplication.get(), newVersionData.appId);
                downloadMiniApp(appId, newVersionData.downloadUrl, newVersionData.appSize);
            }
        } else {
            boolean exist = checkFileExist(appId);
            if (exist) {
                miniAppState.postValue(MiniAppState.OPEN_APP);
            } else {
                // The saved version is written only on completion. Clearing it first means an
                // unfinished download leaves no recorded version, so the next request downloads
                // again.
                MiniAppSharedPreferencesUtil.remove(HealthyApplication.get(), newVersionData.appId);
                downloadMiniApp(appId, newVersionData.downloadUrl, newVersionData.appSize);
            }
        }

    }

    /**
     * Resolves to PelnoRoHealthy/APPID.wgt under external storage. It returns null when the
     * canonical path falls outside that directory, for example for an id containing "../", or when
     * resolving the path throws.
     */
    private File miniAppFile(String appId) {
        final String dataPath = Environment.getExternalStorageDirectory().getPath() + "/PelnoRoHealthy";
        File baseDir = new File(dataPath);
        File localFile = new File(baseDir, appId.toUpperCase() + ".wgt");
        try {
            if (!localFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return localFile;
    }

    private void downloadMiniApp(String appId, String path, String size) {
        File localFile = miniAppFile(appId);
        if (localFile == null) {
            miniAppState.postValue(MiniAppState.APP_ERROR);
            return;
        }
        HttpClient listClient = new HttpClient(path, false, true);
        // Captured in a final local so that completion saves the version of the entry that started
        // this download, even if a later request replaces the field.
        final RespondAppletDetailData versionData = newVersionData;
        listClient.download(new DownloadResponse(localFile, size, new DownloadListener() {
            @Override
            public void loading(int progress) {
                downloadListener.loading(progress);
            }

            @Override
            public void complete(String path) {
                MiniAppSharedPreferencesUtil.setParam(HealthyApplication.get(), versionData.appId, versionData.versionName);
                downloadListener.complete(path);
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                downloadListener.fail(errorCode, errorMsg);
            }

            @Override
            public void loadfail(String msg) {
                downloadListener.loadfail(msg);
            }
        }));
        // START_DOWNLOAD is posted after the download has been handed to HttpClient.
        miniAppState.postValue(MiniAppState.START_DOWNLOAD);
    }


    private boolean deleteLocalMiniApp(String appId) {
        File localFile = miniAppFile(appId);
        if (localFile == null) {
            miniAppState.postValue(MiniAppState.APP_ERROR);
            return false;
        }
        if (localFile.exists()) {  // 判断文件是否存在
            if (localFile.isFile()) {  // 判断是否是文件
                localFile.delete();  // 删除文件
            }
            localFile.delete();

        }
        return true;
    }

    /**
     * Returns false for a rejected path as well as for a missing file, which sends the caller into
     * a fresh download.
     */
    private boolean checkFileExist(String appId) {
        File localFile = miniAppFile(appId);
        return localFile != null && localFile.exists();
    }

    public LiveData<Integer> getMiniAppState() {
        return miniAppState;
    }

    public LiveData<String> getClickUrl() {
        return clickUrl;
    }

    /**
     * Lets the view replace the link that requestAppletList posted.
     */
    public void setClickUrl(String url) {
        clickUrl.postValue(url);
    }

    /**
     * The view calls these three after trying to open the package: a successful open posts
     * APP_OPENED, and closing or a failed open returns to IDE.
     */
    public void miniAppOpen(){
        miniAppState.postValue(MiniAppState.APP_OPENED);
    }

    public void miniAppClose(){
        miniAppState.postValue(MiniAppState.IDE);
    }

    public void miniAppOpenFail(){
        miniAppState.postValue(MiniAppState.IDE);
    }
}
