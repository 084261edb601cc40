/*
 * Keeps one app-wide location client that fetches a single fix and publishes it. The constructor
 * builds the client, applies the options and starts a request at once. The listener stores each
 * successful fix, stamps its time, stops the client and posts the fix to LiveData. The coordinate
 * getters read the stored fix, and getLongitude first starts a new request when no fix exists yet
 * or the last one is five hours old.
 */
package com.pelnoro.healthy;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationManager {

    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    AMapLocation mAMapLocation;

    //声明定位回调监听器
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {//定位成功
                    lastLocationMillis = System.currentTimeMillis();
                    mAMapLocation = amapLocation;
                    stopLocation();
                    locationLiveData.postValue(mAMapLocation);
                }
            }
        }
    };

    private static LocationManager sSelf;
    /**
     * Creates the single instance lazily under the class lock; the first call also starts a
     * location request through the constructor.
     */
    public static LocationManager get() {
        if (sSelf == null) {
            synchronized (LocationManager.class) {
                if (sSelf == null) {
                    sSelf = new LocationManager();
                }
            }
        }
        return sSelf;
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;

    private LocationManager(){
        //初始化定位
        mLocationClient = new AMapLocationClient(HealthyApplication.get());
        //设置定位回调监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        setOnceLocation();
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置网络请求超时时间
        mLocationOption.setHttpTimeOut(20000);

        // The options are applied again because setOnceLocation pushed them before the address and
        // timeout were set. setOnceLocation also needs the client to exist, which is why the
        // client is built first.
        mLocationClient.setLocationOption(mLocationOption);

        startLocation();

    }

    public void startLocation() {


        //先进行停止
        mLocationClient.stopLocation();
        //在进行定位
        mLocationClient.startLocation();

    }

    //设置单次定位
    public void setOnceLocation () {
        //设置只定位一次
        mLocationOption.setOnceLocationLatest(true);

        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * Clearing both single-shot flags asks for continuous updates, but the listener still stops
     * the client after each successful fix.
     */
    public void setAlwaysLocation () {
        //设置持续定位
        mLocationOption.setOnceLocationLatest(false);
        mLocationOption.setOnceLocation(false);

        mLocationClient.setLocationOption(mLocationOption);
    }

    //停止定位
    public void stopLocation(){
        // 停止定位
        mLocationClient.stopLocation();
    }

    /**
     * 获取定位信息
     */

    public AMapLocation getAMapLocation(){
        return mAMapLocation;
    }

    private long lastLocationMillis = 0;

    MutableLiveData<AMapLocation> locationLiveData = new MutableLiveData<>();
    public LiveData<AMapLocation> getLocationLiveData () {
        return locationLiveData;
    }

    public double getLatitude() {
        if (mAMapLocation != null) {
            return mAMapLocation.getLatitude();
        }
        return 0;
    }

    public double getLongitude() {
        // The refresh is asynchronous, so this call still returns the old longitude, or 0 if there
        // is none; the new fix arrives later through the listener.
        checkLocation();
        if (mAMapLocation != null) {
            return mAMapLocation.getLongitude();
        }
        return 0;
    }

    // 从未定位或距上次定位超过5小时则重新定位
    public void checkLocation () {
        long currentTime = System.currentTimeMillis();
        // The threshold is 5 * 3600 * 1000 = 18,000,000 ms, which fits in an int. For example, a
        // last fix at 1,000 ms and a current time of 18,001,000 ms give exactly five hours, so the
        // request restarts.
        if (lastLocationMillis == 0 || currentTime - lastLocationMillis >= 5 * 3600  * 1000) {
            startLocation();
        }
    }

}
