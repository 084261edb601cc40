/*
 * Home screen: a pull-to-refresh, two-column list of mixed cards fed by HealthyViewModel, under a
 * collapsing header that switches between an equity and a no-equity version. initViews builds the
 * dialogs, header placeholders and grid, then initViewObservers wires LiveData from several view
 * models to the list, dialogs and toasts. The adapter is only created once the view model raises
 * its set-adapter flag; list data that arrives earlier is kept in multiData. The pay-code buttons
 * run a chain: a real-name check, then a QR code request, then a connection to the user's trading
 * room, and only then the QR dialog. One loading dialog is shared by the sign-in, name-check and
 * QR-code requests.
 */
package com.pelnoro.healthy.healthy;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.elmetro.appframework.util.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseFragment;
import com.pelnoro.healthy.base.NoNetViewHolder;
import com.pelnoro.healthy.base.viewholder.LoopBannerViewHolder;
import com.pelnoro.healthy.base.viewholder.SplitSpaceViewHolder;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.healthy.constant.Constant;
import com.pelnoro.healthy.healthy.data.EquityData;
import com.pelnoro.healthy.healthy.data.RecommendData;
import com.pelnoro.healthy.healthy.data.RespondNameAuthenticationData;
import com.pelnoro.healthy.healthy.data.SignInRespondData;
import com.pelnoro.healthy.healthy.data.SyncPlanListData;
import com.pelnoro.healthy.healthy.viewholder.AdviserBannerViewHolder;
import com.pelnoro.healthy.healthy.viewholder.DrugPlanTitleViewHolder;
import com.pelnoro.healthy.healthy.viewholder.DrugPlanViewHolder;
import com.pelnoro.healthy.healthy.viewholder.EntranceViewHolder;
import com.pelnoro.healthy.healthy.viewholder.EquityViewHolder;
import com.pelnoro.healthy.healthy.viewholder.FingertipPulseViewHolder;
import com.pelnoro.healthy.healthy.viewholder.HealthyInfoViewHolder;
import com.pelnoro.healthy.healthy.viewholder.HealthyInspectionTitleViewHolder;
import com.pelnoro.healthy.healthy.viewholder.HotServiceForThreeViewHolder;
import com.pelnoro.healthy.healthy.viewholder.HotServiceViewHolder;
import com.pelnoro.healthy.healthy.viewholder.LimitedWelfareTimeLineViewHolder;
import com.pelnoro.healthy.healthy.viewholder.MyServiceViewHolder;
import com.pelnoro.healthy.healthy.viewholder.NoDrugPlanViewHolder;
import com.pelnoro.healthy.healthy.viewholder.NoHealthyDataViewHolder;
import com.pelnoro.healthy.healthy.viewholder.NotifyAndHealthyDataViewHolder;
import com.pelnoro.healthy.healthy.viewholder.RecommendInfoViewHolder;
import com.pelnoro.healthy.healthy.viewholder.RecommendTitleViewHolder;
import com.pelnoro.healthy.healthy.viewholder.RecommendViewHolder;
import com.pelnoro.healthy.healthy.viewholder.SignInTitleViewHolder;
import com.pelnoro.healthy.healthy.viewholder.SignInViewHolder;
import com.pelnoro.healthy.healthy.viewholder.StatisticsViewHolder;
import com.pelnoro.healthy.healthy.viewholder.TitleViewHolder;
import com.pelnoro.healthy.healthy.viewholder.WelfareCouponViewHolder;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.trading.QrCodeViewModel;
import com.pelnoro.healthy.trading.TradingInStoreManager;
import com.pelnoro.healthy.trading.data.RespondQrCodeData;
import com.pelnoro.healthy.trading.widget.DrugUnionQrCodeDialog;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.user.data.UserInfo;
import com.pelnoro.healthy.user.setting.SettingManager;
import com.pelnoro.healthy.util.ClickUtil;
import com.pelnoro.healthy.util.LocalNotificationsUtil;
import com.pelnoro.healthy.util.SpecialTextUtil;
import com.pelnoro.healthy.widget.CustomToast;
import com.pelnoro.healthy.widget.DeskService;
import com.pelnoro.healthy.widget.LoadingDialog;
import com.pelnoro.healthy.widget.NameAuthenticationDialog;
import com.pelnoro.healthy.widget.RequestPermissionDialog;
import com.pelnoro.healthy.widget.SignInSuccessfullyDialog;

import java.util.List;

/**
 * 首页
 */
@LayoutInject(R.layout.fragment_healthy)
@SensorsDataFragmentTitle(title = "健康中心")
public class HealthyCenterFragment extends BaseFragment {
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Latest card list from the view model, kept so that an adapter created later can start from
     * it.
     */
    List<BaseMultiData> multiData;
    /**
     * Null until the set-adapter flag turns true; list updates that come before that only go into
     * multiData.
     */
    HealthyAdapter healthyAdapter;

    HealthyViewModel healthyViewModel;
    SignInViewModel signInViewModel;
    GetTimeGiftViewModel getTimeGiftViewModel;
    SyncPlanViewModel syncPlanViewModel;
    NewGiftViewModel newGiftViewModel;
    /**
     * Shared by the sign-in, name-check and QR-code loading observers and the room-connection
     * step; each shows it only when hidden and dismisses it only when shown.
     */
    LoadingDialog loadingDialog;
    DrugUnionQrCodeDialog drugUnionQrCodeDialog;
    NameAuthenticationDialog nameAuthenticationDialog;
    NameAuthenticationViewModel nameAuthenticationViewModel;

    @ViewInject(R.id.appbar)
    AppBarLayout appBar;
    @ViewInject(R.id.toolbar)
    Toolbar toolBar;

    @ViewInject(R.id.v_status_bar_holder)
    View statusBarHolder;
    @ViewInject(R.id.v_status_bar_holder_has_equity)
    View statusBarHolderEquity;
    @ViewInject(R.id.v_status_bar_holder_toolbar)
    View statusBarHolderToolbar;
    @ViewInject(R.id.empty_layout)
    View emptyLayout;

    @ViewInject(R.id.equity_name)
    TextView equityName;
    @ViewInject(R.id.equity_number)
    TextView equityNumber;
    @ViewInject(R.id.equity_extra)
    TextView equityExtra;

    @ViewInject(R.id.has_equity_ll)
    LinearLayout hasEquity;
    @ViewInject(R.id.no_equity_ll)
    LinearLayout noEquity;

    SignInSuccessfullyDialog signInSuccessfullyDialog;

    SharedPreferences sharedPref;
    /**
     * Link behind the show-all-equity button; set from equity data and emptied when the equity
     * total is zero.
     */
    private String showAllEquityUrl = "";

    RequestPermissionDialog permissionDialog;

    private QrCodeViewModel qrCodeViewModel;
    /**
     * Sent with the QR code request; null until the first equity data arrives, and "" with type
     * "none" when the equity total is zero.
     */
    private String equityNo;
    private String equityType;

    @Override
    protected void initViews() {
        // Dialogs are made once and reused. The name and QR dialogs can't be closed by back or an
        // outside tap, so they close through the view model flags observed below.
        loadingDialog = new LoadingDialog();
        drugUnionQrCodeDialog = new DrugUnionQrCodeDialog();
        nameAuthenticationDialog = new NameAuthenticationDialog();
        nameAuthenticationDialog.setCancelable(false);
        drugUnionQrCodeDialog.setCancelable(false);
        // Set once, so the sign-in text also shows while the name check and QR code load.
        loadingDialog.setMsg("签到中");

        //各状态栏占位视图设为状态栏高度，有权益、无权益和标题栏的占位为绿色，空布局为灰色
        statusBarHolder.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getContext());
        statusBarHolder.setBackgroundColor(getResources().getColor(R.color.green));
        statusBarHolderEquity.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getContext());
        statusBarHolderEquity.setBackgroundColor(getResources().getColor(R.color.green));
        statusBarHolderToolbar.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getContext());
        statusBarHolderToolbar.setBackgroundColor(getResources().getColor(R.color.green));
        emptyLayout.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getContext());
        emptyLayout.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        Constant.firstTimeShowMarketingDialog = true;
        permissionDialog = new RequestPermissionDialog();
        signInSuccessfullyDialog = new SignInSuccessfullyDialog();
        sharedPref = HealthyApplication.get().getSharedPreferences("user_sp", Context.MODE_PRIVATE);
        // Pull-to-refresh only; the list has no paging.
        refreshLayout.setEnableLoadMore(false);
        // Without an item animator, the notifyItemChanged calls made on welfare-slot taps redraw
        // rows without a change animation.
        recyclerView.setItemAnimator(null);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                healthyViewModel.requestHealthyHomeData();
                // position -1 means no welfare time slot is picked, since taps set it to 0 through
                // 4; lastPosition and lastOffset go back to 0 with it.
                Constant.position = -1;
                Constant.lastPosition = 0;
                Constant.lastOffset = 0;
            }
        });
        // Every view type spans both columns except type 5, recommended goods, which sit two to a
        // row. For example, types 19,5,5,5 give a title row, a row of two goods and a row with one
        // good.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 2;//设置一个占满两格
                switch (healthyAdapter.getItemViewType(position)) {
                    case 5://推荐商品占一格
                        spanSize = 1;
                        break;
                    default:
                        break;
                }
                return spanSize;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // permission_sp defaults to true, so the permission dialog opens at start until that flag
        // is stored as false; it is non-cancelable, so only its own controls close it.
        sharedPref = HealthyApplication.get().getSharedPreferences("healthy_sp", Context.MODE_PRIVATE);
        boolean permission = sharedPref.getBoolean("permission_sp", true);
        if (permission && !permissionDialog.isShowing()) {
            permissionDialog.setCancelable(false);
            permissionDialog.show(getFragmentManager(), "PermissionDialog");
        }

        // Fades the compact toolbar in as the header nears full collapse.
        appBar.addOnOffsetChangedListener(new AppBarChangedListener());
    }

    @Override
    protected void initViewObservers() {
        // True ends the pull-refresh spinner; false or null leave it running.
        healthyViewModel.getRefreshDataFinishFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean refresh) {
                if (refresh != null && refresh) {
                    refreshLayout.finishRefresh();
                }
            }
        });
        // Picks the header version. Only a total of exactly "0" or "0.00" counts as no equity;
        // "0.0" or "0.50" show the equity block.
        healthyViewModel.getEquityData().observe(this, new Observer<EquityData>() {
            @Override
            public void onChanged(@Nullable EquityData equityData) {
                // Hidden on any equity data, with or without equity.
                emptyLayout.setVisibility(View.GONE);
                if (equityData.equityTotalFee.equals("0") || equityData.equityTotalFee.equals
                        ("0.00")) {
                    hasEquity.setVisibility(View.GONE);
                    noEquity.setVisibility(View.VISIBLE);
                    // These values make the later QR request the same as when no equity data has
                    // arrived.
                    equityNo = "";
                    equityType = "none";
                    showAllEquityUrl = "";
                } else {
                    noEquity.setVisibility(View.GONE);
                    hasEquity.setVisibility(View.VISIBLE);
                    equityNumber.setText(SpecialTextUtil.removeAmountZero(equityData.equityTotalFee));
                    equityName.setText(equityData.equityName);
                    equityExtra.setText(equityData.equityStateExtra);
                    showAllEquityUrl = equityData.equityUrl;
                    equityNo = equityData.equityNo;
                    equityType = equityData.equityType;
                }
            }
        });
        // Before the adapter exists, this only stores the list; the set-adapter observer later
        // feeds it in.
        healthyViewModel.getMixListDataLiveData().observe(this, new Observer<List<BaseMultiData>>() {
            @Override
            public void onChanged(@Nullable List<BaseMultiData> data) {
                multiData = data;
                if (healthyAdapter != null) {
                    healthyAdapter.resetDataList(data);
                    // A new sync-plan request follows every list update that reaches the adapter.
                    syncPlanViewModel.requestSyncPlan();
                    sharedPref = HealthyApplication.get().getSharedPreferences("healthy_sp",
                            Context.MODE_PRIVATE);
                    boolean permission = sharedPref.getBoolean("permission_sp", true);
                    // The new-gift request waits until the permission flag is stored as false, and
                    // until no newer app version is reported or the update was cancelled.
                    if (!permission && (!SettingManager.get().hasNewVersion() || Constant.isUpdateCancel)) {
                        newGiftViewModel.requestNewGift();
                    }

                }
            }
        });
        // Only a true value acts; a logout leaves the page as it is.
        UserDataManager.get().getLoginLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLogin) {
                if (isLogin != null && isLogin) {
                    Constant.position = -1;
                    Constant.lastPosition = 0;
                    Constant.lastOffset = 0;
                    // This only plays the spinner and doesn't fire the refresh listener, so the
                    // request is made on the next line; the refresh-finish flag then stops the
                    // spinner.
                    refreshLayout.autoRefreshAnimationOnly();
                    healthyViewModel.requestHealthyHomeData();
                    // Started through the application with an application-context intent, so the
                    // service start is not tied to this fragment's context.
                    Intent intent = new Intent(getActivity().getApplicationContext(), DeskService.class);
                    getActivity().getApplication().startService(intent);
                }
            }
        });
        // A successful sign-in opens the success dialog once and reloads the home data so the
        // sign-in card updates.
        signInViewModel.observerMainData(this, new Observer<SignInRespondData>() {
            @Override
            public void onChanged(@Nullable SignInRespondData data) {
                if (data != null) {
                    if (!signInSuccessfullyDialog.isShowing() && signInSuccessfullyDialog != null) {
                        signInSuccessfullyDialog.setCancelable(false);
                        signInSuccessfullyDialog.show(getFragmentManager(), "SignInDialog");
                    }
                    healthyViewModel.requestHealthyHomeData();
                }

            }
        });
        // Null is ignored; true shows and false hides the shared loading dialog.
        signInViewModel.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                if (show == null) {
                    return;
                }
                if (!show && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismissAllowingStateLoss();
                } else if (show && loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show(getFragmentManager());
                }
            }
        });
        // Sign-in errors are shown as they come.
        signInViewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                CustomToast.showToast(getContext(), msg);
            }
        });
        // Claiming a time gift reloads the home data and toasts the result. While the token is
        // flagged as bad, neither the reload nor the failure toast happens, but the success toast
        // still does.
        getTimeGiftViewModel.observerMainData(this, new Observer<JsonObjectData>() {
            @Override
            public void onChanged(@Nullable JsonObjectData data) {
                if (!UserDataManager.get().getErrorTokenLiveData().getValue()) {
                    healthyViewModel.requestHealthyHomeData();//刷新首页数据
                }
                // A non-zero errno means the claim failed, and the server's error text is shown.
                if (data.getErrno() != 0) { //领取失败
                    if (!UserDataManager.get().getErrorTokenLiveData().getValue()) {
                        CustomToast.showToast(getContext(), data.getError());
                    }

                } else {//领取成功
                    CustomToast.showToast(getContext(), "领取成功");
                }
            }
        });
        getTimeGiftViewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                // Any error text is replaced by a fixed network message.
                CustomToast.showToast(getContext(), "网络不给力，请稍后再试");
            }
        });
        // Each sync-plan result, which follows every list update, is handed to
        // LocalNotificationsUtil to set the local notifications.
        syncPlanViewModel.observerMainData(this, new Observer<SyncPlanListData>() {
            @Override
            public void onChanged(@Nullable SyncPlanListData data) {
                //设置本地通知
                LocalNotificationsUtil.SetLocalNotification(getContext(), data);
            }
        });
        // The adapter is built only once; after that, the flag is ignored.
        healthyViewModel.getSetAdapterFlagLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean flag) {
                if (flag == null) {
                    return;
                }
                if (healthyAdapter == null) {
                    if (flag) {
                        // Starts from multiData, so a list that arrived before the adapter is not
                        // lost; the click listener is attached before the data.
                        healthyAdapter = new HealthyAdapter(recyclerView, new HealthyViewType());
                        healthyAdapter.setViewModelProvider(mViewModelProvider);
                        healthyAdapter.setDataClickListener(itemClickListener);
                        healthyAdapter.resetDataList(multiData);
                        healthyViewModel.finishLoading();
                    } else {
                        // A false flag leaves the adapter null and calls waitLoading instead.
                        healthyViewModel.waitLoading();
                    }

                }
            }
        });

        // The second step of the pay-code chain: an authenticated user goes on to the QR request,
        // and any other user gets the name dialog.
        nameAuthenticationViewModel.observerMainData(this, new Observer<RespondNameAuthenticationData>() {
            @Override
            public void onChanged(@Nullable RespondNameAuthenticationData data) {
                if (data != null) {
                    if (data.isAuth) {
                        showQrCode();
                    } else if (!nameAuthenticationDialog.isShowing() && nameAuthenticationDialog != null) {
                        nameAuthenticationDialog.show(getFragmentManager(), "NameAuthenticationDialog");
                    }
                }
            }
        });
        nameAuthenticationViewModel.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                if (show == null) {
                    return;
                }
                if (!show && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismissAllowingStateLoss();
                } else if (show && loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show(getFragmentManager());
                }
            }
        });

        // The third step of the pay-code chain: with a QR code in hand, it connects to the user's
        // trading room and waits for the connection before showing the dialog.
        qrCodeViewModel.observerMainData(this, new Observer<RespondQrCodeData>() {
            @Override
            public void onChanged(@Nullable RespondQrCodeData data) {
                if (data != null) {
                    if (!drugUnionQrCodeDialog.isShowing() && drugUnionQrCodeDialog != null) {
                        // The room is picked by the type and equity number the server returned
                        // with the QR code.
                        TradingInStoreManager.get().connectToUserRoom(data.type,data.equityNo);
                        // Clears observers from earlier QR requests, so only one connection
                        // observer is active at a time.
                        TradingInStoreManager.get().getConnectLiveData().removeObservers(HealthyCenterFragment.this);
                        TradingInStoreManager.get().getConnectLiveData().observe(HealthyCenterFragment.this, new Observer<Boolean>() {
                            @Override
                            public void onChanged(@Nullable Boolean show) {
                                if (show == null) {
                                    return;
                                }
                                // Only a true value that arrives while the loading dialog is up
                                // opens the QR dialog. Any other value, including true with no
                                // loading dialog shown, shows the loading dialog instead, so a
                                // later true is needed.
                                if (show && loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismissAllowingStateLoss();
                                    drugUnionQrCodeDialog.show(getFragmentManager(), "QrCodeDialog");
                                    // Removed after the first success, so the QR dialog opens once
                                    // per connection.
                                    TradingInStoreManager.get().getConnectLiveData().removeObserver(this);
                                } else if (loadingDialog != null && !loadingDialog.isShowing()) {
                                    loadingDialog.show(getFragmentManager());
                                }
                            }
                        });
                    }
                }
            }
        });

        // Null messages are skipped here, unlike in the sign-in error observer.
        qrCodeViewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                if (msg != null) {
                    CustomToast.showToast(getContext(), msg);
                }
            }
        });

        // The name, QR code and permission dialogs close through HealthyViewModel: their close
        // controls post false to the dialog's flag, and the page dismisses the dialog here.
        healthyViewModel.getNameAuthFlagLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                if (show != null && !show && nameAuthenticationDialog.isShowing()) {
                    nameAuthenticationDialog.dismissAllowingStateLoss();
                }
            }
        });
        healthyViewModel.getQRCodeFlagLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                if (show != null && !show && drugUnionQrCodeDialog.isShowing()) {
                    drugUnionQrCodeDialog.dismissAllowingStateLoss();
                }
            }
        });
        healthyViewModel.getPermissionFlagLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                if (show != null && !show && permissionDialog.isShowing()) {
                    permissionDialog.dismissAllowingStateLoss();
                }
            }
        });

        // The same show-or-hide rule as the other loading observers, applied to the QR request.
        qrCodeViewModel.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                if (show == null) {
                    return;
                }
                if (!show && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismissAllowingStateLoss();
                } else if (show && loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show(getFragmentManager());
                }
            }
        });
    }

    @OnClick(R.id.qr_code_ll)
    void onScanCodeClick() {
        startQrCode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the home data on every resume, but only when user info is present.
        UserInfo userInfo = UserDataManager.get().getUserInfoLiveData().getValue();
        if (userInfo != null) {
            healthyViewModel.requestHealthyHomeData();
        }
    }

    /**
     * The result code 11003 routes the permission answer back to onRequestPermissionsResult, which
     * calls this again once the camera is granted.
     */
    private void startQrCode() {
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    11003);
            return;
        }
        // Started for a result with code 11002 from the host activity; isHome marks the scan as
        // started from this page.
        ARouter.getInstance()
                .build("/Healthy/QRCode")
                .withBoolean("isHome", true)
                .navigation(getActivity(), 11002);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code only gets the default handling. A denial, or an empty result
        // array, shows a hint to enable the camera in settings.
        if (requestCode == 11003) {
            //判断返回的权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrCode();
            } else {
                CustomToast.showToast(getContext(), "请至权限中心打开本应用的相机访问权限");
            }
        }
    }

    /**
     * The drug-box buttons in the plain, no-equity, with-equity and toolbar headers all open this
     * same shop page.
     */
    @OnClick(R.id.drug_box_ll)
    void onDrugBoxClick() {
        ARouter.getInstance().build("/Healthy/Web").withString("url", AppConfig.getShopUrl()).navigation();
    }

    /**
     * Opens the URL from the last equity data; it is empty until equity with a non-zero total
     * arrives.
     */
    @OnClick(R.id.show_all_equity_ll)
    void onEquityClick() {
        ARouter.getInstance().build("/Healthy/Web").withString("url",
                showAllEquityUrl).navigation();
    }

    /**
     * The scan buttons in the no-equity, with-equity and toolbar headers all start the same scan
     * as qr_code_ll.
     */
    @OnClick(R.id.qr_code_ll_no_equity)
    void onNoEquityScanClick() {
        startQrCode();
    }

    @OnClick(R.id.qr_code_ll_has_equity)
    void onEquityScanClick() {
        startQrCode();
    }

    @OnClick(R.id.qr_code_top)
    void onTopScanClick() {
        startQrCode();
    }

    @OnClick(R.id.drug_box_ll_no_equity)
    void onNoEquityDrugShopClick() {
        ARouter.getInstance().build("/Healthy/Web").withString("url", AppConfig.getShopUrl()).navigation();
    }

    @OnClick(R.id.drug_box_ll_has_equity)
    void onEquityDrugShopClick() {
        ARouter.getInstance().build("/Healthy/Web").withString("url", AppConfig.getShopUrl()).navigation();
    }

    @OnClick(R.id.drug_box_top)
    void onTopDrugShopClick() {
        ARouter.getInstance().build("/Healthy/Web").withString("url", AppConfig.getShopUrl()).navigation();
    }

    /**
     * The pay-code buttons in the toolbar, with-equity and no-equity headers all start the name
     * check; ClickUtil drops taps that come too close together, so a burst of taps sends one
     * request.
     */
    @OnClick(R.id.pay_code_top)
    void onTopPayCodeClick() {
        if(ClickUtil.isNotFastClick()) {
            checkAuthName();
        }
    }

    @OnClick(R.id.quick_payment_has_equity)
    void onEquityQuickPayClick() {
        if(ClickUtil.isNotFastClick()) {
            checkAuthName();
        }
    }

    @OnClick(R.id.quick_payment_no_equity)
    void onNoEquityPayCodeClick() {
        if(ClickUtil.isNotFastClick()) {
            checkAuthName();
        }
    }

    /**
     * Before any equity data arrives, both fields are null, so the request uses the same "none"
     * and "" values that a zero equity total sets.
     */
    private void showQrCode() {
        if (equityType != null && equityNo != null) {
            qrCodeViewModel.requestQrCode(equityType, equityNo);
        } else {
            qrCodeViewModel.requestQrCode("none", "");
        }

    }

    /**
     * The first step of the pay-code chain; the result comes back through the name-authentication
     * observer.
     */
    private void checkAuthName() {
        nameAuthenticationViewModel.requestNameAuthentication();
    }

    private class AppBarChangedListener implements AppBarLayout.OnOffsetChangedListener {

        /**
         * i is zero when the header is fully expanded and grows more negative as it collapses, so
         * offset counts the pixels collapsed. The toolbar shows only within the last 100 px before
         * full collapse, with alpha rising from 0.1 to 1.
         */
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            int offset = Math.abs(i);
            int scrollRange = appBarLayout.getTotalScrollRange();
            if (offset == 0) {
                toolBar.setVisibility(View.GONE);
            } else {
                toolBar.setVisibility(View.VISIBLE);
                if (scrollRange - offset <= 100) {
                    // For example, with scrollRange 300 and offset 250, 50 px remain, so num is 50
                    // and alpha is 0.5; at offset 300, alpha is 1.
                    int num = 100 - (scrollRange - offset);
                    float alpha = (float) num / 100;
                    // At exactly 100 px left, num is 0; alpha is raised to 0.1 so the now-visible
                    // toolbar isn't fully transparent.
                    if (alpha == 0) {
                        alpha = 0.1f;
                    }
                    toolBar.setAlpha(alpha);
                } else {
                    toolBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clicks are routed by the data type, which uses the same numbers as the view types in
     * HealthyViewType: 3 is equity, 5 a recommended good, 13 the welfare time line, 18 the sign-in
     * title, 6 the drug-plan title and 21 the reminder and health-data card.
     */
    private IDataClickListener itemClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(@NonNull View view, @NonNull BaseMultiData data) {
            switch (data.getType()) {
                case 3: {//权益
                    // Each case casts the item's payload to the type its holder was given, so the
                    // data type and payload must match.
                    EquityData equityData = (EquityData) data.getData();
                    ARouter.getInstance().build("/Healthy/Web").withString("url",
                            equityData.equityUrl).withString("topBarTitle", "首页权益").navigation();
                    break;
                }
                case 5: {//推荐
                    RecommendData recommendData = (RecommendData) data.getData();
                    ARouter.getInstance().build("/Healthy/Web").withString("url",
                            recommendData.linkUrl).withString("topBarTitle", "首页推荐商品").navigation();
                    break;
                }
                // A tap on a welfare time slot stores its index (the third slot sets position 2)
                // and resets the scroll memory. Then it redraws the tapped row and the row after
                // it.
                case 13: {
                    switch (view.getId()) {
                        case R.id.first_time_ll:
                            Constant.position = 0;
                            break;
                        case R.id.second_time_ll:
                            Constant.position = 1;
                            break;
                        case R.id.third_time_ll:
                            Constant.position = 2;
                            break;
                        case R.id.fourth_time_ll:
                            Constant.position = 3;
                            break;
                        case R.id.fifth_time_ll:
                            Constant.position = 4;
                            break;
                        default:
                            break;
                    }
                    Constant.lastPosition = 0;
                    Constant.lastOffset = 0;
                    //刷新点击的条目
                    healthyAdapter.notifyItemChanged((Integer) view.getTag(R.id.tag_item_position));
                    //刷新其下一个条目
                    healthyAdapter.notifyItemChanged((Integer) view.getTag(R.id.tag_item_position) + 1);
                    break;
                }
                case 18: {
                    switch (view.getId()) {
                        // Other views in the sign-in title row do nothing; repeated fast taps are
                        // dropped before the request is sent.
                        case R.id.sign_in_btn:
                            if(ClickUtil.isNotFastClick()){
                                signInViewModel.requestSignIn();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 21: {
                    switch (view.getId()) {
                        case R.id.notifyTryNow:
                        case R.id.noNotifyLayout:
                            // the same as the card's space strip: the drug box home once a box is bound
                            UserInfo userInfo = UserDataManager.get().getUserInfo();
                            // Without user info, the tap does nothing.
                            if (userInfo != null) {
                                ARouter.getInstance().build(TextUtils.isEmpty(userInfo.getDrugBoxMac())
                                        ? "/Remind/Home" : "/Devices/DrugBoxHome").navigation();
                            }
                            break;
                        case R.id.addDrugBtn:
                            // Opens the add-reminder-by-time screen.
                            ARouter.getInstance().build("/Remind/AddByTime").navigation();
                            break;
                        case R.id.healthyDataTitleTv:
                        case R.id.healthyDataMoreTv:
                        case R.id.healthyDataEmptyLayout:
                            // The health-data title, "more" link and empty layout all open the
                            // health data home.
                            ARouter.getInstance().build("/Healthy/Data/Home").navigation();
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 6: {
                    switch (view.getId()) {
                        case R.id.ll_permission_remind:
                            // Opens the same non-cancelable permission dialog shown at start,
                            // unless it is already showing.
                            if (!permissionDialog.isShowing()) {
                                permissionDialog.setCancelable(false);
                                permissionDialog.show(getFragmentManager(), "PermissionDialog");
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    /**
     * Maps each view type to its holder class. The numbers are the same ones the click listener
     * switches on and the span lookup uses for type 5. Any type not listed here gives null.
     */
    public class HealthyViewType implements IViewHolderType {
        @Override
        public Class<? extends BaseViewHolder> getViewHolderClass(int viewType) {
            Class holderTypeClass = null;
            switch (viewType) {
                case 0:
                    holderTypeClass = SplitSpaceViewHolder.class;
                    break;
                case 3:
                    holderTypeClass = EquityViewHolder.class;
                    break;
                case 2:
                    holderTypeClass = LoopBannerViewHolder.class;
                    break;
                case -1:
                    holderTypeClass = NoNetViewHolder.class;
                    break;
                case 17:
                    holderTypeClass = SignInViewHolder.class;
                    break;
                case 18:
                    holderTypeClass = SignInTitleViewHolder.class;
                    break;
                case 1:
                    holderTypeClass = TitleViewHolder.class;
                    break;
                case 4:
                    holderTypeClass = MyServiceViewHolder.class;
                    break;
                case 5:
                    holderTypeClass = RecommendViewHolder.class;
                    break;
                case 19:
                    holderTypeClass = RecommendTitleViewHolder.class;
                    break;
                case 6:
                    holderTypeClass = DrugPlanTitleViewHolder.class;
                    break;
                case 7:
                    holderTypeClass = NoDrugPlanViewHolder.class;
                    break;
                case 8:
                    holderTypeClass = DrugPlanViewHolder.class;
                    break;
                case 9:
                    holderTypeClass = HealthyInspectionTitleViewHolder.class;
                    break;
                case 10:
                    holderTypeClass = StatisticsViewHolder.class;
                    break;
                case 11:
                    holderTypeClass = FingertipPulseViewHolder.class;
                    break;
                case 12:
                    holderTypeClass = NoHealthyDataViewHolder.class;
                    break;
                case 13:
                    holderTypeClass = LimitedWelfareTimeLineViewHolder.class;
                    break;
                case 14:
                    holderTypeClass = WelfareCouponViewHolder.class;
                    break;
                case 15:
                    holderTypeClass = HotServiceViewHolder.class;
                    break;
                case 16:
                    holderTypeClass = EntranceViewHolder.class;
                    break;
                case 20:
                    holderTypeClass = AdviserBannerViewHolder.class;
                    break;
                case 21:
                    holderTypeClass = NotifyAndHealthyDataViewHolder.class;
                    break;
                case 24:
                    holderTypeClass = HotServiceForThreeViewHolder.class;
                    break;
                case 25:
                    holderTypeClass = RecommendInfoViewHolder.class;
                    break;
                case 26:
                    holderTypeClass = HealthyInfoViewHolder.class;
                    break;
                default:
                    break;
            }
            return holderTypeClass;
        }
    }

    @Override
    public String getScreenUrl() {
        // Returns the same fixed address on every call, in the app's own scheme rather than on the
        // http host.
        return "PelnoRoHealthy://Healthy/Home";
    }
}
