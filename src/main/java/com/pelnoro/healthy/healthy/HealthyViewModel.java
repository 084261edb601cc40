/*
 * Backs the health home page. The home data LiveData and the refresh flag belong to the shared
 * HealthyCenterDataCache, so requestHealthyHomeData only asks the cache to refresh. Each
 * HealthyHomeData passed to onMainLiveDataValueChanged is rebuilt into one flat list of typed
 * BaseMultiData rows for HealthyAdapter, while the equity header and the sign-in state go to their
 * own LiveData. Separate Boolean LiveData flags tell the page which dialog to show.
 */
package com.pelnoro.healthy.healthy;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.core.util.Function;

import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.cache.HealthyCenterDataCache;
import com.pelnoro.healthy.healthy.data.DrugPlanAndHealthyItemData;
import com.pelnoro.healthy.healthy.data.EquityData;
import com.pelnoro.healthy.healthy.data.HealthyHomeData;
import com.pelnoro.healthy.healthy.data.RecommendData;
import com.pelnoro.healthy.healthy.data.SignInData;
import com.pelnoro.healthy.healthy.data.SignInListData;
import com.pelnoro.healthy.healthy.data.SplitSpaceData;

import java.util.ArrayList;
import java.util.List;

public class HealthyViewModel extends BaseViewModel<HealthyHomeData> {





    /**
     * Field initialisers run before this body even though the fields are declared below, so every
     * LiveData used here already exists. setValue needs this constructor to run on the main
     * thread, while the dialog flags use postValue, so observers see false only after the main
     * thread handles it.
     */
    public HealthyViewModel() {
        healthyHomeLiveData.setValue(healthyHomeDataList);
        // The home list LiveData holds a list from here on, so the page can build its adapter.
        setAdapterFlagLiveData.setValue(true);
        signInDialogFlag.postValue(false);
        nameAuthDialogFlag.postValue(false);
        QRCodeDialogFlag.postValue(false);
    }

    @Override
    public MutableLiveData<HealthyHomeData> onCreateMainLiveData() {
        // The cache owns this LiveData, so its value is shared with every other user of the cache
        // rather than kept in this view model.
        return HealthyCenterDataCache.INSTANCE.getMainDataLiveData();
    }

    @Override
    protected void onMainLiveDataValueChanged(HealthyHomeData data) {
        reassembleHomeData(data);
    }

    MutableLiveData<Boolean> refreshFlagLiveData = HealthyCenterDataCache.INSTANCE.getRefreshStatusLiveData();

    MutableLiveData<List<BaseMultiData>> healthyHomeLiveData = new MutableLiveData<>();

    /**
     * The single list instance that is cleared, refilled and set again on each rebuild; observers
     * receive this same reference each time.
     */
    List<BaseMultiData> healthyHomeDataList = new ArrayList<>();

    public LiveData<List<BaseMultiData>> getMixListDataLiveData() {
        return healthyHomeLiveData;
    }

    public LiveData<Boolean> getRefreshDataFlag() {
        return refreshFlagLiveData;
    }

    /**
     * True when no refresh of the home data is running any more (the refresh flag is true while
     * one runs).
     */
    LiveData<Boolean> refreshFinishFlagLiveData = Transformations.map(refreshFlagLiveData, new Function<Boolean, Boolean>() {
        @Override
        public Boolean apply(Boolean refreshing) {
            // A null flag, before any refresh has reported, also maps to false.
            return refreshing != null && !refreshing;
        }
    });

    public LiveData<Boolean> getRefreshDataFinishFlag() {
        return refreshFinishFlagLiveData;
    }

    /**
     * The equity header: total and link of the user's equity, from the home data.
     */
    MutableLiveData<EquityData> equityLiveData = new MutableLiveData<>();

    public LiveData<EquityData> getEquityData() {
        return equityLiveData;
    }

    /**
     * True once the page may build its list adapter.
     */
    MutableLiveData<Boolean> setAdapterFlagLiveData = new MutableLiveData<>();

    public LiveData<Boolean> getSetAdapterFlagLiveData() {
        return setAdapterFlagLiveData;
    }

    /**
     * 签到记录 List
     */
    MutableLiveData<List<SignInListData>> SignInListLiveData = new MutableLiveData<>();

    /**
     * 今天是否签到过
     */
    MutableLiveData<Boolean> isTodaySign = new MutableLiveData<>();

    /**
     * 签到数据
     */
    MutableLiveData<SignInData> signInData = new MutableLiveData<>();


    /**
     * 签到记录 List 的 LiveData
     */
    public LiveData<List<SignInListData>> getSignInListLiveData() {
        return SignInListLiveData;
    }

    /**
     * 是否签到过
     */
    public LiveData<Boolean> getIsTodaySignLiveData() {
        return isTodaySign;
    }

    /**
     * 签到数据
     */
    public LiveData<SignInData> getSignInLiveData() {
        return signInData;
    }

    public void requestHealthyHomeData(){
        HealthyCenterDataCache.INSTANCE.refreshMainData();
    }

    /**
     * 分类功能模块
     */
    private void reassembleHomeData(HealthyHomeData homeData) {

            // Clearing first drops the old rows. Only the spacers and the type-21 plan row are
            // added unconditionally; any other section whose data is missing simply does not
            // appear.
            healthyHomeDataList.clear();

            // Without a total fee, the equity LiveData keeps its previous value.
            if (homeData.equityTotalFee != null) {
                equityLiveData.setValue(new EquityData(homeData.equityTotalFee, homeData.equity_url, null, null, null, null, null));
            }

            if (homeData.banner != null) {
              // 增加首页 banner
                healthyHomeDataList.add(new BaseMultiData(homeData.banner, 20));
            }

            if (homeData.entranceList != null && homeData.entranceList.size() > 0) {
                // 增加首页功能入口 模块
                healthyHomeDataList.add(new BaseMultiData(homeData.entranceList, 16));
            }

            // 签到功能 模块
            if (homeData.signList != null && homeData.signList.size() > 0) {
                // A null isSign or "0" means not signed today; any other string counts as signed.
                if (homeData.isSign == null || homeData.isSign.equals("0")) {
                    isTodaySign.postValue(false);
                    signInData.postValue(new SignInData(false, homeData.signRuleUrl, homeData.signDay,homeData.signNeedDay));
                } else {
                    isTodaySign.postValue(true);
                    signInData.postValue(new SignInData(true, homeData.signRuleUrl, homeData.signDay,homeData.signNeedDay));
                }
                SignInListLiveData.postValue(homeData.signList);

            } else {
                // With no sign list, only signInData is cleared; isTodaySign and the record list
                // keep their last values.
                signInData.postValue(null);
            }

            // Exactly three services make a type-24 row and exactly four make a type-15 row; any
            // other count adds no service row.
            if (homeData.serviceList != null && homeData.serviceList.size() > 2) {
                if (homeData.serviceList.size() == 3){
                    healthyHomeDataList.add(new BaseMultiData(homeData.serviceList, 24));

                }else if(homeData.serviceList.size() == 4){
                    healthyHomeDataList.add(new BaseMultiData(homeData.serviceList, 15));

                }
            }

            // 增加一屏隔离空间
            healthyHomeDataList.add(new BaseMultiData(new SplitSpaceData(), 0));

            // 增加一屏（药品计划Item 和 部分功能的 Item 等）
            healthyHomeDataList.add(new BaseMultiData(new DrugPlanAndHealthyItemData(homeData.plan, homeData.iotHealthInfo), 21));
            // 增加二屏隔离空间
            healthyHomeDataList.add(new BaseMultiData(new SplitSpaceData(), 0));

            // The same coupon list backs two rows, types 13 and 14, followed by a spacer.
            if (homeData.couponInfo != null && homeData.couponInfo.size() > 0) {

            // 增加计时优惠券
                healthyHomeDataList.add(new BaseMultiData(homeData.couponInfo, 13));
                healthyHomeDataList.add(new BaseMultiData(homeData.couponInfo, 14));
                healthyHomeDataList.add(new BaseMultiData(new SplitSpaceData(), 0));
            }

            if (homeData.recommendInfo != null) {
                if (homeData.recommendInfo.goodsList != null && homeData.recommendInfo.goodsList.size() > 0) {

                    // 增加猜你喜欢（新人商品）
                    healthyHomeDataList.add(new BaseMultiData(homeData.recommendInfo, 25));
                    healthyHomeDataList.add(new BaseMultiData(new SplitSpaceData(), 0));
                }
            }
            if (homeData.healthInfo != null) {
                if (homeData.healthInfo.healthList != null && homeData.healthInfo.healthList.size() > 0) {

                   // 增加健康常识
                    healthyHomeDataList.add(new BaseMultiData(homeData.healthInfo, 26));
                    healthyHomeDataList.add(new BaseMultiData(new SplitSpaceData(), 0));
                }
            }
            // A type-19 header, then one type-5 row per recommendation; HealthyAdapter starts its
            // two-column spacing at the first type-5 row. Example: banner, entrances, three
            // services and no coupon, goods or health sections fill rows 0 to 5 and put the header
            // at 6, so four recommendations fill rows 7 to 10 and the spacing starts at 7.
            if (homeData.recommendList != null && homeData.recommendList.size() > 0) {

                // 增加健康推荐内容
                healthyHomeDataList.add(new BaseMultiData(homeData.recommendMore, 19));
                for (RecommendData any : homeData.recommendList) {
                    healthyHomeDataList.add(new BaseMultiData(any, 5));
                }
            }

        // setValue notifies active observers on each call, even with the same list reference, and
        // must run on the main thread.
        healthyHomeLiveData.setValue(healthyHomeDataList);

    }

    // 签到框显示标识
    MutableLiveData<Boolean> signInDialogFlag = new MutableLiveData<>();

    public LiveData<Boolean> getSignInFlagLiveData() {
        return signInDialogFlag;
    }

    /**
     * The show and hide methods use postValue, so they may be called from any thread, and the new
     * value reaches observers later on the main thread.
     */
    public void showSignInDialog() {
        signInDialogFlag.postValue(true);
    }

    public void hideSignInDialog() {
        signInDialogFlag.postValue(false);
    }



    // 实名认证信息框显示标识
    MutableLiveData<Boolean> nameAuthDialogFlag = new MutableLiveData<>();

    public LiveData<Boolean> getNameAuthFlagLiveData() {
        return nameAuthDialogFlag;
    }

    public void showNameAuthDialog() {
        nameAuthDialogFlag.postValue(true);
    }

    public void hideNameAuthDialog() {
        nameAuthDialogFlag.postValue(false);
    }


    // 权限说明框显示标识
    MutableLiveData<Boolean> permissionDialogFlag = new MutableLiveData<>();

    /**
     * This flag is not set in the constructor and has no show method here, so it holds no value
     * until hidePermissionDialog posts false.
     */
    public LiveData<Boolean> getPermissionFlagLiveData() {
        return permissionDialogFlag;
    }

    public void hidePermissionDialog() {
        permissionDialogFlag.postValue(false);
    }


    // 二维码框显示标识
    MutableLiveData<Boolean> QRCodeDialogFlag = new MutableLiveData<>();

    public LiveData<Boolean> getQRCodeFlagLiveData() {
        return QRCodeDialogFlag;
    }

    public void showQRCodeDialog() {
        QRCodeDialogFlag.postValue(true);
    }

    public void hideQRCodeDialog() {
        QRCodeDialogFlag.postValue(false);
    }
}
