/*
 * Builds the ordered row list for the user centre screen from two sources, user centre data and a
 * nearby store list, each watched through UserDataManager. requestMineData starts both network
 * requests and hands their results to UserDataManager. The list is rebuilt only inside the
 * observers set up in init, so init must run before any request. A separate Boolean LiveData tells
 * the view when a refresh has ended.
 */
package com.pelnoro.healthy.user;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.LocationManager;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.data.TitleData;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.user.data.MineDataType;
import com.pelnoro.healthy.user.data.StoreData;
import com.pelnoro.healthy.user.data.StoreListData;
import com.pelnoro.healthy.user.data.UserCenterData;
import com.pelnoro.healthy.user.data.WelfareData;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户模块ViewModel
 */
public class UserViewModel extends BaseViewModel<List<BaseMultiData>> {

    /**
     * 列表数据
     */
    MutableLiveData<List<BaseMultiData>> mineLiveData = new MutableLiveData<>();

    /**
     * 刷新完成标志
     */
    MutableLiveData<Boolean> refreshFinishFlagLiveData = new MutableLiveData<>();

    /**
     * 用户中心返回数据
     */
    private UserCenterData userCenterData;

    /**
     * 附近药店列表
     */
    private StoreListData storeListData;

    @Override
    public void init(LifecycleOwner lifecycleOwner) {
        super.init(lifecycleOwner);
        // A new store list is kept even while user centre data is still missing. It is merged in
        // later, when user centre data arrives, because composeMineData reads that data.
        UserDataManager.get().getUserStoreListData().observe(lifecycleOwner, new Observer<StoreListData>() {
            @Override
            public void onChanged(StoreListData storeListData) {
                UserViewModel.this.storeListData = storeListData;
                if (userCenterData != null) composeMineData();
            }
        });

        UserDataManager.get().getUserCenterLiveData().observe(lifecycleOwner, new Observer<UserCenterData>() {
            @Override
            public void onChanged(UserCenterData userCenterData) {
                UserViewModel.this.userCenterData = userCenterData;
                // A null user centre value clears the list by posting null instead of composing,
                // since composeMineData dereferences this field.
                if (UserViewModel.this.userCenterData != null) {
                    composeMineData();
                } else mineLiveData.postValue(null);

            }
        });
    }

    /**
     * The list LiveData serves as this view model's main data for the base class.
     */
    @Override
    public LiveData<List<BaseMultiData>> onCreateMainLiveData() {
        return mineLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(List<BaseMultiData> mineData) {

    }

    /**
     * 请求我的模块数据
     */
    public void requestMineData() {
        // setValue applies at once and must be called on the main thread. The response callbacks
        // below use postValue, which may be called from any thread.
        refreshFinishFlagLiveData.setValue(false);
        requestUserCenterData();
        requestStoreList();
    }

    /**
     * 请求附近药房
     */
    private void requestStoreList() {
        UserModel.requestStoreList(new CommonResponse<StoreListData>() {
            @Override
            public void errorResponse(int code, String errorMsg) {
                // Either store reply, success or error, ends the refresh.
                refreshFinishFlagLiveData.postValue(true);
            }

            @Override
            public void dataResponse(int code, StoreListData storeListData) {
                // The list is not composed here; rows change only through the observers registered
                // in init.
                UserDataManager.get().setMineStoreList(storeListData);
                refreshFinishFlagLiveData.postValue(true);
            }
        });
    }

    /**
     * 请求用户中心数据
     */
    public void requestUserCenterData() {
        //获取用户中心数据
        UserModel.requestUserCenterData(new CommonResponse<UserCenterData>() {
            @Override
            public void errorResponse(int code, String errorMsg) {
                setErrorMsg(errorMsg);
                refreshFinishFlagLiveData.postValue(true);
            }

            @Override
            public void dataResponse(int code, UserCenterData data) {
                UserDataManager.get().setUserCenterData(data);
                LocationManager locationManager = LocationManager.get();
                // When no location is known (both coordinates 0), the user centre reply ends the
                // refresh. Otherwise the flag is left for the store reply to set.
                if (locationManager.getLongitude() == 0 && locationManager.getLatitude() == 0) {
                    refreshFinishFlagLiveData.postValue(true);
                }
            }
        });
    }

    /**
     * 观察刷新标志状态
     *
     * @param owner    {@link LifecycleOwner}
     * @param observer {@link Observer<Boolean>}
     */
    public void observeRefreshFlag(LifecycleOwner owner, Observer<Boolean> observer) {
        // Observers see false when a refresh starts and true when it ends.
        refreshFinishFlagLiveData.observe(owner, observer);
    }


    /**
     * 组装我的模块数据
     */
    private void composeMineData() {
        // Row order is fixed: header, tools, banner, store title with stores, then a picks title
        // with picks. For example, 2 tools, no banners, 3 stores and 4 picks give header 0, tools
        // 1, title 2, stores 3–5, title 6 and picks 7–10.
        List<BaseMultiData> mineData = new ArrayList<>();

        //头部数据
        mineData.add(new BaseMultiData(userCenterData, MineDataType.Head));

        //相关工具
        if (userCenterData.my_tool != null && userCenterData.my_tool.size() > 0) {
            // The whole tool list forms a single row, and the banner list below does the same.
            mineData.add(new BaseMultiData(userCenterData.my_tool,
                    MineDataType.Tools));
        }

        //广告位
        if (userCenterData.bannerList != null && userCenterData.bannerList.size() > 0) {
            mineData.add(new BaseMultiData(userCenterData.bannerList, MineDataType.Ad));
        }

        //附近药店
        if (storeListData != null && storeListData.list != null && storeListData.list.size() > 0) {
            //查看更多药店
            Postcard morePc = ARouter.getInstance().build("/Healthy/Web")
                    .withString("url", AppConfig.getShopUrl());
            // The store title's "more" link opens the web route with the shop URL.
            TitleData nearbyTitle = new TitleData("附近药店", "查看更多药店", morePc);
            mineData.add(new BaseMultiData(nearbyTitle, MineDataType.Title));

            //药店列表数据
            for (StoreData s : storeListData.list) {
                // Each store gets its own row.
                mineData.add(new BaseMultiData(s, MineDataType.Store));
            }
        }

        //推荐福利
        if (userCenterData.recommendList != null && userCenterData.recommendList.size() > 0) {
            //组装"为您精选"跳转地址postcard
            Postcard selectedPc = ARouter.getInstance().build("/Healthy/Web")
                    .withString("url", userCenterData.recommendMoreUrl);
            // 为您精选
            TitleData selectedTitle = new TitleData("为您精选", "", null);
            // This title is built without a "more" link.
            mineData.add(new BaseMultiData(selectedTitle, MineDataType.Title));

            //为您精选列表 数据
            for (WelfareData r : userCenterData.recommendList) {
                // Each pick gets its own row; MineAdapter finds the first of these by its type
                // value.
                mineData.add(new BaseMultiData(r, MineDataType.Welfare));
            }
        }

        //触发LiveData值变化
        mineLiveData.postValue(mineData);
    }

    /**
     * Returns the last value seen by the observer in init, or null before any has arrived.
     */
    public UserCenterData getUserCenterData() {
        return userCenterData;
    }
}
