/*
 * Shows the user-center screen as a two-column RecyclerView. Its rows come from UserViewModel's
 * main-data observer and are drawn by MineAdapter, with view holders chosen by MineViewType. Row
 * clicks go through itemClickListener: it follows any Postcard the row data supplies, otherwise it
 * dispatches by row type to head, service or store handlers that open ARouter routes, often a web
 * page whose URL is read from UserCenterData. A loading dialog from initViews closes when
 * non-empty data arrives or when a 30-second handler message swaps in a single no-network row.
 * Scrolling fades in a compact header using MineGridLayoutManager's recorded row heights, and
 * tapping a store opens a popup that passes its coordinates to an installed map app.
 */
package com.pelnoro.healthy.user;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.TrackInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.elmetro.appframework.util.StatusBarUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseFragment;
import com.pelnoro.healthy.base.NoNetViewHolder;
import com.pelnoro.healthy.base.viewholder.CommonTitleViewHolder;
import com.pelnoro.healthy.base.viewholder.LoopBannerViewHolder;
import com.pelnoro.healthy.home.MainViewModel;
import com.pelnoro.healthy.route.IPostCardGot;
import com.pelnoro.healthy.user.adapter.MineAdapter;
import com.pelnoro.healthy.user.data.ClickStoreInfo;
import com.pelnoro.healthy.user.data.StoreData;
import com.pelnoro.healthy.user.data.UserCenterData;
import com.pelnoro.healthy.user.data.UserInfo;
import com.pelnoro.healthy.user.viewholder.MineHeadViewHolder;
import com.pelnoro.healthy.user.viewholder.MineServiceViewHolder;
import com.pelnoro.healthy.user.viewholder.MineStoreViewHolder;
import com.pelnoro.healthy.user.viewholder.MineToolsViewHolder;
import com.pelnoro.healthy.user.viewholder.MineWelfareViewHolder;
import com.pelnoro.healthy.util.SpecialTextUtil;
import com.pelnoro.healthy.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

@TrackInject(value = "app_usercenter")
@LayoutInject(value = R.layout.fragment_mine)
@SensorsDataFragmentTitle(title = "我的")
public class MineFragment extends BaseFragment {

    /**
     * The what value of the delayed handler message posted in initViews. If it is still pending
     * after 30 seconds, handleMessage closes the dialog and shows the no-network row. The first
     * non-empty data list removes it.
     */
    private static final int MSG_LOADING_TIMEOUT = 1;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;

    /**
     * Pull-to-refresh only: load-more is turned off in initViews, a pull calls requestMineData,
     * and the refresh-flag observer ends the animation.
     */
    @ViewInject(com.pelnoro.healthy.message.R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Sized to the status bar height and faded with the same alpha as replaceTopLayout, so it
     * appears together with the compact header.
     */
    @ViewInject(R.id.v_status_bar_holder)
    View statusBarHolder;

    /**
     * Gets the same height and color as statusBarHolder but its alpha is never changed, so it
     * stays fully opaque.
     */
    @ViewInject(R.id.v_status_bar_holder_2)
    View statusBarHolder2;

    /**
     * Compact header shown over the list once the scroll alpha reaches 0.1. It repeats the avatar
     * and name from the head row.
     */
    @ViewInject(R.id.replace_top_layout)
    View replaceTopLayout;

    @ViewInject(R.id.iv_replace_avator)
    ImageView ivReplaceAvator;

    @ViewInject(R.id.tv_replace_to_real_name)
    TextView tvReplaceToRealName;

    @ViewInject(R.id.tv_replace_name)
    TextView tvReplaceName;

    /**
     * Supplies the list data, the refresh flag and the UserCenterData whose URLs most click
     * handlers open.
     */
    UserViewModel userViewModel;

    MainViewModel mainViewModel;

    MineAdapter mineAdapter;

    /**
     * Kept as a field so syncReplaceLayoutAlpha's computeVerticalScrollOffset call reaches its
     * height-summing override.
     */
    MineGridLayoutManager layoutManager;

    /**
     * Built once at the end of initViews. Each store click shows it again.
     */
    private PopupWindow navigationPopupWindow;

    /**
     * Overwritten on every store click just before the popup shows. The map buttons read the
     * coordinates and name from it.
     */
    private ClickStoreInfo clickStoreInfo;

    /**
     * Shared by every row through mineAdapter. The clicked view's id is passed along so one row
     * type can lead to several targets.
     */
    private IDataClickListener itemClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(View view, BaseMultiData data) {
            // A Postcard from the row data wins over the type dispatch below. The early return
            // makes sure only one navigation happens. Data that is not an IPostCardGot, or that
            // returns a null Postcard, falls through.
            Object o = data.getData();
            if (o != null && o instanceof IPostCardGot) {
                IPostCardGot iPostCardGot = (IPostCardGot) o;
                Postcard postcard = iPostCardGot.getPostcard();
                if (postcard != null) {
                    postcard.navigation();
                    return;
                }
            }
            int viewId = view.getId();
            // Only types 1 (head), 3 (service) and 5 (store) react here. These are the same
            // numbers MineViewType maps to their holders. Any other type is ignored.
            switch (data.getType()) {
                case 1:
                    UserCenterData userCenterData = (UserCenterData) data.getData();
                    onHeadItemClick(viewId, userCenterData);
                    break;
                case 3:
                    UserCenterData serviceData = (UserCenterData) data.getData();
                    onServiceItemClick(viewId, serviceData);
                    break;
                case 5:
                    StoreData storeData = (StoreData) data.getData();
                    // A store without a location string opens no popup.
                    if (storeData.getLocation() == null) break;
                    // The location is split on commas and its first two parts become the first two
                    // constructor arguments, e.g. "121.47,31.23" gives "121.47" and "31.23".
                    clickStoreInfo = new ClickStoreInfo(SpecialTextUtil.splitByComma(storeData.getLocation()).get(0), SpecialTextUtil.splitByComma(storeData.getLocation()).get(1), storeData.getStoreName());
                    // The popup fills the screen and is anchored at the bottom of the root view.
                    navigationPopupWindow.showAtLocation(getView().getRootView(), Gravity.BOTTOM, 0, 0);
                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        // Both holders take the status bar height so the content below clears it.
        statusBarHolder.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getContext());
        statusBarHolder.setBackgroundColor(getResources().getColor(R.color.green));

        statusBarHolder2.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getContext());
        statusBarHolder2.setBackgroundColor(getResources().getColor(R.color.green));

        refreshLayout.setEnableLoadMore(false);
        // Without an item animator, the whole-list swaps from resetDataList appear at once.
        recyclerView.setItemAnimator(null);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                userViewModel.requestMineData();
            }
        });

        // mineAdapter is only assigned further down. The span lookup reads it only when layout
        // asks for span sizes.
        layoutManager = new MineGridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every row spans both columns except type 6, so two consecutive type-6 items
                // share one row, half width each.
                int spanSize = 2;
                int itemViewType = mineAdapter.getItemViewType(position);
                switch (itemViewType) {
                    case 6:
                        spanSize = 1;
                        break;
                }
                return spanSize;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The fade is recomputed on every scroll step from the layout manager's offset,
                // not by adding up dx/dy.
                syncReplaceLayoutAlpha();
            }
        });

        mineAdapter = new MineAdapter(recyclerView, new MineViewType());
        mineAdapter.setViewModelProvider(mViewModelProvider);
        mineAdapter.setDataClickListener(itemClickListener);

        // Fills the compact header from cached UserInfo before any network data arrives. A null
        // UserInfo leaves the layout defaults.
        UserInfo userInfo = UserDataManager.get().getUserInfo();
        if (userInfo != null) {
            // Center-crops, then circle-crops the avatar. The placeholder, fallback and error
            // images are all the default avatar, which also covers a null URL.
            // DiskCacheStrategy.NONE writes nothing to Glide's disk cache, so each load fetches
            // the image again.
            RequestOptions options = new RequestOptions().transforms(new MultiTransformation<Bitmap>(new CenterCrop(), new CircleCrop())).priority(Priority.HIGH).placeholder(R.mipmap.default_user_avator).fallback(R.mipmap.default_user_avator).error(R.mipmap.default_user_avator).diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(getContext()).load(userInfo.avatar).apply(options).into(ivReplaceAvator);
            if (!TextUtils.isEmpty(userInfo.nickname)) {
                tvReplaceName.setText(userInfo.nickname);
                // INVISIBLE rather than GONE keeps the space the prompt takes in the header.
                tvReplaceToRealName.setVisibility(View.INVISIBLE);
            } else {
                tvReplaceToRealName.setVisibility(View.VISIBLE);
                tvReplaceName.setText("");
            }
        }
        // The dialog stays up until non-empty data arrives or the 30000 ms timeout message fires,
        // whichever is first.
        newLoadingDialog("正在加载");
        showLoadingDialog();
        handler.sendEmptyMessageDelayed(MSG_LOADING_TIMEOUT, 30000);
        initNavigationPopupWindow();
    }

    /**
     * Maps the scroll offset to a header alpha over the first 400 px. An offset of 120 gives 0.3
     * and shows the header. An offset of 30 gives 0.075, below 0.1, so it stays invisible. An
     * offset of 1000 is capped to 400 and gives 1.0.
     */
    private void syncReplaceLayoutAlpha() {
        int verticalOffset = recyclerView.computeVerticalScrollOffset();
        int offset = verticalOffset > 400 ? 400 : verticalOffset;
        float alpha = (float) offset / 400;
        replaceTopLayout.setVisibility(alpha < 0.1 ? View.INVISIBLE : View.VISIBLE);
        replaceTopLayout.setAlpha(alpha);
        statusBarHolder.setAlpha(alpha);
    }

    @Override
    protected void initViewObservers() {
        // Each new list replaces the adapter data. The alpha is recomputed because row heights,
        // and so the offset, may have changed. A null or empty list keeps the dialog and the
        // pending timeout.
        userViewModel.observerMainData(this, new Observer<List<BaseMultiData>>() {
            @Override
            public void onChanged(List<BaseMultiData> multiData) {
                mineAdapter.resetDataList(multiData);
                syncReplaceLayoutAlpha();
                if (multiData != null && multiData.size() > 0) {
                    handler.removeMessages(MSG_LOADING_TIMEOUT);
                    dismissLoadingDialog();
                }
                try {
                    // Refreshes the compact header from the latest UserCenterData, using headimg
                    // and name, the same way initViews used UserInfo. Any exception here is
                    // printed and swallowed, so the list update above still stands.
                    UserCenterData userCenterData = (UserCenterData) UserDataManager.get().getUserCenterLiveData().getValue();
                    if (userCenterData != null) {
                        RequestOptions options = new RequestOptions().transforms(new MultiTransformation<Bitmap>(new CenterCrop(), new CircleCrop())).priority(Priority.HIGH).placeholder(R.mipmap.default_user_avator).fallback(R.mipmap.default_user_avator).error(R.mipmap.default_user_avator).diskCacheStrategy(DiskCacheStrategy.NONE);
                        Glide.with(getContext()).load(userCenterData.headimg).apply(options).into(ivReplaceAvator);
                        if (!TextUtils.isEmpty(userCenterData.name)) {
                            tvReplaceName.setText(userCenterData.name);
                            tvReplaceToRealName.setVisibility(View.INVISIBLE);
                        } else {
                            tvReplaceToRealName.setVisibility(View.VISIBLE);
                            tvReplaceName.setText("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        userViewModel.observeRefreshFlag(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true flag ends the refresh animation. False or null leaves it running.
                if (aBoolean != null && aBoolean) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Turns a click inside the head row into a destination by view id. An id that matches no
     * branch does nothing. The first seven branches call methods that read
     * userViewModel.getUserCenterData(). The rest open the web route with a URL field of headData.
     */
    private void onHeadItemClick(int viewId, UserCenterData headData) {
        if (viewId == R.id.iv_avator) {
            onUserAvatorClick();
        } else if (viewId == R.id.setting) {
            onSettingClick();
        } else if (viewId == R.id.tv_user_name || viewId == R.id.tv_user_cellphone) {
            onUserInfoClick();
        } else if (viewId == R.id.iv_payment_qrcode) {
            toUserQrcode();
        } else if (viewId == R.id.tv_family_num) {
            onFamilyNumClick();
        } else if (viewId == R.id.tv_family_add) {
            onFamilyAddClick();
        } else if (viewId == R.id.tv_to_real_name) {
            onToRealNameClick();
        } else if (viewId == R.id.adviser_bg) {
            onTopAdviserClick();
        } else if (viewId == R.id.right_bg) {
            ARouter.getInstance().build("/Healthy/Web").withString("url", headData.equity_url).navigation();

        } else if (viewId == R.id.guarantee_bg) {
            ARouter.getInstance().build("/Healthy/Web").withString("url", headData.guarantee_url).navigation();

        } else if (viewId == R.id.service_bg) {
            ARouter.getInstance().build("/Healthy/Web").withString("url", headData.service_url).navigation();
        } else if (viewId == R.id.coupon_bg) {
            ARouter.getInstance().build("/Healthy/Web").withString("url", headData.coupon_url).navigation();
        } else if (viewId == R.id.point_bg) {
            ARouter.getInstance().build("/Healthy/Web").withString("url", headData.account_url).navigation();
        } else if (viewId == R.id.tv_my_order_all_entry) {
            ARouter.getInstance().build("/Healthy/Web").withString("url", headData.order_all_url).navigation();

        } else if (viewId == R.id.btn_unpaid_order_entry) {
            ARouter.getInstance().build("/Healthy/Web").withString("url", headData.order_wait_pay_url).navigation();

        } else if (viewId == R.id.btn_unreceived_order_entry) {
            ARouter.getInstance().build("/Healthy/Web").withString("url", headData.order_wait_receive_url).navigation();

        } else if (viewId == R.id.btn_complete_order_entry) {
            ARouter.getInstance().build("/Healthy/Web").withString("url", headData.order_complete_url).navigation();

        } else if (viewId == R.id.btn_closed_order_entry) {
            ARouter.getInstance().build("/Healthy/Web").withString("url", headData.order_closure_url).navigation();

        }
    }

    /**
     * Picks the service row's URL by view id. An id that matches no branch leaves url null, which
     * ends in the toast below.
     */
    private void onServiceItemClick(int viewId, UserCenterData serviceData) {
        String url = null;
        if (viewId == R.id.v_ambassador) {
            url = serviceData.ambassadorUrl;
        } else if (viewId == R.id.v_doctor) {
            url = serviceData.adviserUrl;
        } else if (viewId == R.id.v_change_new) {
            url = serviceData.renewServiceUrl;
        } else if (viewId == R.id.v_online_chat) {
            url = serviceData.onlineChatUrl;
        }
        // A null or empty URL, or one that is neither "http" nor the app's own scheme, only shows
        // the "coming soon" toast.
        if (TextUtils.isEmpty(url) || (!url.startsWith("http") && !url.startsWith("uniondrughealthy://"))) {
            CustomToast.showToast(getContext(), "敬请期待");
        } else if (url.contains("uniondrughealthy://Prescription/Apply")){
            ARouter.getInstance().build("/Prescription/Apply").withBoolean("trading", false).navigation();
        } else if(url.startsWith("uniondrughealthy://")){
            String urlMi = url.replace("uniondrughealthy:/", "");
            ARouter.getInstance().build(urlMi).navigation();
        } else {
            ARouter.getInstance().build("/Healthy/Web").withString("url", url).navigation();
        }
    }

    @OnClick(R.id.setting)
    void onSettingClick() {
        ARouter.getInstance().build("/User/SystemSet").navigation();
    }

    @OnClick(R.id.iv_payment_qrcode)
    void toUserQrcode() {
        // Like the handlers below, it reads the URL from userViewModel.getUserCenterData() and not
        // from the clicked row's data.
        ARouter.getInstance().build("/Healthy/Web").withString("url", userViewModel.getUserCenterData().payCodeUrl).navigation();
    }

    @OnClick(R.id.tv_user_name)
    void onUserInfoClick() {
        ARouter.getInstance().build("/Healthy/Web").withString("url", userViewModel.getUserCenterData().editInfoUrl).navigation();
    }

    /**
     * Avatar and name clicks open the same editInfoUrl page.
     */
    @OnClick(R.id.iv_avator)
    void onUserAvatorClick() {
        ARouter.getInstance().build("/Healthy/Web").withString("url", userViewModel.getUserCenterData().editInfoUrl).navigation();
    }

    private void onFamilyAddClick() {
        ARouter.getInstance().build("/Healthy/Web").withString("url", userViewModel.getUserCenterData().familyAddUrl).navigation();
    }

    private void onFamilyNumClick() {
        ARouter.getInstance().build("/Healthy/Web").withString("url", userViewModel.getUserCenterData().familyListUrl).navigation();
    }

    private void onTopAdviserClick() {
        ARouter.getInstance().build("/Healthy/Web").withString("url", userViewModel.getUserCenterData().adviserUrl).navigation();
    }

    @OnClick(R.id.tv_to_real_name)
    void onToRealNameClick() {
        ARouter.getInstance().build("/Healthy/Web").withString("url", userViewModel.getUserCenterData().authenticationUrl).navigation();
    }

    /**
     * On timeout the list is replaced by a single row of type 99, which MineViewType maps to
     * NoNetViewHolder. The row's data is a bare Object.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_LOADING_TIMEOUT) {
            dismissLoadingDialog();
            List<BaseMultiData> datas = new ArrayList<>();
            datas.add(new BaseMultiData(new Object(), 99));
            mineAdapter.resetDataList(datas);
        }
    }

    /**
     * Reloads on every resume while UserInfo is cached. Without it no request is made here, so the
     * timeout set in initViews can still show the no-network row.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserDataManager.get().userInfo != null) {
            userViewModel.requestMineData();
        }
    }

    /**
     * Builds the map chooser. It is inflated with the application context and sized MATCH_PARENT,
     * so it covers the screen. The pup_outside_view area dismisses it.
     */
    private void initNavigationPopupWindow() {
        View view = LayoutInflater.from(HealthyApplication.get()).inflate(R.layout.dialog_webview_choose_navigation, null, false);
        navigationPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set together with setOutsideTouchable so touches outside the
        // window content can dismiss the popup.
        navigationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        navigationPopupWindow.setOutsideTouchable(true);
        navigationPopupWindow.setTouchable(true);
        View pupOutsideView = view.findViewById(R.id.pup_outside_view);
        TextView tencentMapView = view.findViewById(R.id.tencentMap);
        TextView gaodeMapView = view.findViewById(R.id.gaodeMap);
        TextView baiduMapView = view.findViewById(R.id.baiduMap);
        TextView cancleText = view.findViewById(R.id.cancelTv);
        baiduMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each map button parses the stored coordinate strings, launches that app,
                // dismisses the popup, then reports the click to the analytics helper.
                openBaiduMap(Double.parseDouble(clickStoreInfo.longitude), Double.parseDouble(clickStoreInfo.latitude), clickStoreInfo.name);
                navigationPopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        gaodeMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGaoDeMap(Double.parseDouble(clickStoreInfo.longitude), Double.parseDouble(clickStoreInfo.latitude), clickStoreInfo.name);
                navigationPopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tencentMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTencent(Double.parseDouble(clickStoreInfo.longitude), Double.parseDouble(clickStoreInfo.latitude), clickStoreInfo.name);
                navigationPopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationPopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        pupOutsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationPopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Installed-package check first. The intent is pinned to that package with setPackage. The
     * destination coordinates are passed lat first, then lon, without conversion.
     */
    private void openGaoDeMap(double lng, double lat, String name) {
        if (checkMapAppsIsExist(HealthyApplication.get(), "com.autonavi.minimap")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("androidamap://route?sourceApplication=2131623979&sname=我的位置&dlat=" + lat + "&dlon=" + lng + "&dname=" + name + "&dev=0&m=0&t=0"));
            getActivity().startActivity(intent);
        } else {
            CustomToast.showToast(HealthyApplication.get(), "高德地图未安装");
        }
    }

    private void openBaiduMap(double lng, double lat, String name) {
        if (checkMapAppsIsExist(HealthyApplication.get(), "com.baidu.BaiduMap")) {
            // 高德地图坐标系 -> 百度坐标系
            double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
            double x = lng;
            double y = lat;
            // x_pi above is pi × 3000 / 180, about 52.36. The point's polar radius z and angle
            // theta get small periodic corrections (at most 0.00002 and 0.000003). The result is
            // then moved by +0.0065 in longitude and +0.006 in latitude.
            double z = sqrt(x * x + y * y) + 0.00002 * sin(y * x_pi);
            double theta = atan2(y, x) + 0.000003 * cos(x * x_pi);
            double bd_lng = (z * cos(theta) + 0.0065);
            double bd_lat = (z * sin(theta) + 0.006);
            // No package is set here, so resolution relies on an app handling the baidumap scheme.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The converted coordinates go into latlng as latitude, then longitude.
            intent.setData(Uri.parse("baidumap://map/direction?origin=我的位置&destination=name:" + name + "|latlng:" + bd_lat + "," + bd_lng + "&mode=driving&index=0&target=1"));
            getActivity().startActivity(intent);
        } else {
            CustomToast.showToast(HealthyApplication.get(), "百度地图未安装");
        }
    }

    /**
     * The start is given only as a label with fromcoord 0,0. The destination uses tocoord as
     * lat,lng with no conversion.
     */
    private void openTencent(double lng, double lat, String name) {
        if (checkMapAppsIsExist(HealthyApplication.get(), "com.tencent.map")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=0,0&to=" + name + "&tocoord=" + lat + "," + lng + "&referer=myapp"));
            getActivity().startActivity(intent);
        } else {
            CustomToast.showToast(HealthyApplication.get(), "腾讯地图未安装");
        }
    }

    /**
     * getPackageInfo throws when the package is not installed. That exception, or any other one,
     * is printed and leaves packageInfo null, so the method returns false.
     */
    public boolean checkMapAppsIsExist(Context context, String packagename) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String getScreenUrl() {
        return "PelnoRoHealthy://User/Home?selltype=&selllable=&sellfrom=yljkapp";
    }

    /**
     * Maps adapter view-type numbers to holder classes. An unlisted type yields null. Types 1, 3
     * and 5 match the click dispatch, 6 matches the half-width span and 99 is set by the timeout.
     */
    public class MineViewType implements IViewHolderType {

        @Override
        public Class<? extends BaseViewHolder> getViewHolderClass(int viewType) {
            Class viewHolderClazz = null;
            switch (viewType) {
                case 1:
                    viewHolderClazz = MineHeadViewHolder.class;
                    break;
                case 3:
                    viewHolderClazz = MineServiceViewHolder.class;
                    break;
                case 7:
                    viewHolderClazz = MineToolsViewHolder.class;
                    break;
                case 2:
                    viewHolderClazz = CommonTitleViewHolder.class;
                    break;
                case 5:
                    viewHolderClazz = MineStoreViewHolder.class;
                    break;
                case 4:
                    viewHolderClazz = LoopBannerViewHolder.class;
                    break;
                case 99:
                    viewHolderClazz = NoNetViewHolder.class;
                    break;
                case 6:
                    viewHolderClazz = MineWelfareViewHolder.class;
                    break;
            }
            return viewHolderClazz;
        }
    }

    /**
     * Replaces GridLayoutManager's scroll offset with one built from the measured heights of rows
     * above the first visible item, so the header fade follows the real distance scrolled.
     */
    class MineGridLayoutManager extends GridLayoutManager {

        /**
         * Keys are adapter positions from the latest layout, overwritten on each pass. Positions
         * not laid out keep their earlier values.
         */
        Map<Integer, Integer> heightMap = new HashMap<>();

        public MineGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            // After each layout pass, the height of every attached child is saved under its
            // adapter position.
            super.onLayoutCompleted(state);
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = this.getChildAt(i);
                heightMap.put(getPosition(childAt), childAt.getHeight());
            }
        }

        @Override
        public int computeVerticalScrollOffset(RecyclerView.State state) {
            // An empty layout reports offset 0, so the header stays hidden.
            if (getChildCount() == 0) {
                return 0;
            }
            int firstVisiblePos = findFirstVisibleItemPosition();
            //第一个可见子view滑出的距离，加上之前各项记录的高度
            int outPos = (int) -findViewByPosition(firstVisiblePos).getY();
            for (int i = 0; i < firstVisiblePos; i++) {
                // Positions with no recorded height count as 0; a row counts once.
                if (getSpanSizeLookup().getSpanIndex(i, getSpanCount()) == 0) {
                    outPos += heightMap.get(i) == null ? 0 : heightMap.get(i);
                }
            }
            return outPos;
        }
    }
}
