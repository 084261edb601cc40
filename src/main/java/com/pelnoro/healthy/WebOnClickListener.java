/*
 * Routes a click on a home-screen item according to its url, then reports the click to analytics.
 * Custom-scheme urls open the equity dialog, the prescription page, the mini-program flow, or an
 * ARouter path taken from the url. Any other url opens the in-app web route. After routing, if the
 * attached item is one of three data types, a "click_material" event is sent with that item's link
 * and title. The whole body runs only when ClickUtil.isNotFastClick allows it, and exceptions from
 * it are printed rather than thrown.
 */
package com.pelnoro.healthy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.healthy.ShowEquityDialogViewModel;
import com.pelnoro.healthy.healthy.data.EntranceData;
import com.pelnoro.healthy.healthy.data.HomeVipData;
import com.pelnoro.healthy.healthy.data.RecommendInfoGoodsList;
import com.pelnoro.healthy.home.MiniAppViewModel;
import com.pelnoro.healthy.util.ClickUtil;

import org.json.JSONObject;

public class WebOnClickListener implements View.OnClickListener {

    /**
     * Request code sent with the storage permission request, so the activity's permission result
     * can be matched to this click.
     */
    private static final int WRITE_AND_READ_REQUEST_CODE = 999;
    /**
     * Used for the permission check, and cast to Activity to request the permission, so
     * mini-program urls need an Activity context.
     */
    private Context mContext;
    private String url;
    /**
     * Cast to ShowEquityDialogViewModel or to MiniAppViewModel depending on the url. A view model
     * of another type throws ClassCastException, which the outer catch prints.
     */
    private BaseViewModel viewModel;
    /**
     * Item behind the clicked view. Its runtime type picks the sell_type value and the field that
     * supplies material_link.
     */
    private Object object;

    public WebOnClickListener(Context context,BaseViewModel viewModel, String url, Object object) {
        mContext = context;
        this.url = url;
        this.viewModel = viewModel;
        this.object = object;
    }

    @Override
    public void onClick(View v) {
        try {
            // When this returns false, nothing is routed or tracked by this method except the
            // auto-track call at the end.
            if (ClickUtil.isNotFastClick()) {
                if (url.contains("PelnoRoHealthy://Dialog")) {
                    ((ShowEquityDialogViewModel)viewModel).requestNameAuthentication();
                }else if (url.contains("uniondrughealthy://Prescription/Apply")) {
                    ARouter.getInstance().build("/Prescription/Apply").withBoolean("trading", false).navigation();
                }else if (url.startsWith("uniondrughealthy://MiniProgram") || url.startsWith("pelnoRoHealthy://MiniProgram")
                        || url.toLowerCase().startsWith("uniondrughealthy://miniprogram") || url.toUpperCase().startsWith("UNIONDRUGHEALTHY://MINIPROGRAM")) {
                    ((MiniAppViewModel)viewModel).setClickUrl(url);
                    // requestAppletList runs only when the permission is already granted.
                    // Otherwise the url is kept in the view model and permission is requested, and
                    // this method does not call requestAppletList.
                    if (ContextCompat.checkSelfPermission(mContext,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) mContext,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_AND_READ_REQUEST_CODE);
                    } else {
                        ((MiniAppViewModel)viewModel).requestAppletList(url);
                    }
                }else if (url.startsWith("uniondrughealthy://")) {
                    String path = url.replace("uniondrughealthy:/", "");
                    ARouter.getInstance().build(path).navigation();
                }else if (url.startsWith("PelnoRoHealthy://")) {
                    String path = url.replace("PelnoRoHealthy:/", "");
                    ARouter.getInstance().build(path).navigation();
                } else {
                    // Every remaining url, such as an http or https link, is passed unchanged as
                    // the "url" extra of the web page route.
                    ARouter.getInstance().build("/Healthy/Web")
                            .withString("url",url)
                            .navigation();
                }
                // Tracking runs after routing. The three branches send the same properties except
                // sell_type and the source of material_link.
                if (object instanceof HomeVipData){
                    // Failures while building or sending this event are dropped silently, without
                    // reaching the outer catch.
                    try {
                        JSONObject object1 = new JSONObject();
                        object1.put("page_type", "app_healthcenter");
                        object1.put("current_page_url", "PelnoRoHealthy://Healthy/Home");
                        object1.put("sell_from", "yljkapp");
                        object1.put("sell_type", "app_homepage_hot");
                        object1.put("material_link", ((HomeVipData) object).url);
                        object1.put("material_name", ((HomeVipData) object).title);
                        SensorsDataAPI.sharedInstance().track("click_material", object1);
                    } catch (Exception ignored) {
                    }
                } else if (object instanceof EntranceData){
                    try {
                        JSONObject object1 = new JSONObject();
                        object1.put("page_type", "app_healthcenter");
                        object1.put("current_page_url", "PelnoRoHealthy://Healthy/Home");
                        object1.put("sell_from", "yljkapp");
                        object1.put("sell_type", "app_homepage_function");
                        object1.put("material_link", ((EntranceData) object).url);
                        object1.put("material_name", ((EntranceData) object).title);
                        SensorsDataAPI.sharedInstance().track("click_material", object1);
                    } catch (Exception ignored) {
                    }
                }else if (object instanceof RecommendInfoGoodsList){
                    // No inner try here, so a failure reaches the outer catch and is printed. Its
                    // link comes from linkUrl rather than url.
                    JSONObject object1 = new JSONObject();
                    object1.put("page_type", "app_healthcenter");
                    object1.put("current_page_url", "PelnoRoHealthy://Healthy/Home");
                    object1.put("sell_from", "yljkapp");
                    object1.put("sell_type", "app_homepage_recommend");
                    object1.put("material_link", ((RecommendInfoGoodsList) object).linkUrl);
                    object1.put("material_name", ((RecommendInfoGoodsList) object).title);
                    SensorsDataAPI.sharedInstance().track("click_material", object1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the auto-track click is still reported when the click was
        // throttled or routing threw.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
