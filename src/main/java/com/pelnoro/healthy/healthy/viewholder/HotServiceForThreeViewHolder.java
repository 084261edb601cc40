/*
 * Shows the first three hot-service entries as three fixed images, all cropped and rounded at 10
 * dp. The first image uses a large default image and the other two use a small one. Each image
 * gets its own click listener, which reads its entry's url at tap time and routes it in one of
 * three ways: a name-authentication request on the view model, an ARouter route, or the web page
 * route. The listener then sends a click_material analytics event. The three listeners share the
 * same routing and tracking code and differ only in the list index.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.elmetro.appframework.util.SizeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.ShowEquityDialogViewModel;
import com.pelnoro.healthy.healthy.data.HomeVipData;

import java.util.List;

import org.json.JSONObject;

@LayoutInject(R.layout.item_hot_service_for_three)
public class HotServiceForThreeViewHolder extends MixViewHolder<List<HomeVipData>> {

    @ViewInject(R.id.firstImg)
    ImageView firstImg;
    @ViewInject(R.id.secondImg)
    ImageView secondImg;
    @ViewInject(R.id.thirdImg)
    ImageView thirdImg;

    private ShowEquityDialogViewModel viewModel;

    public HotServiceForThreeViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    public void showViewData(List<HomeVipData> data) {
        // Both option sets share one corner transformation, and its radius is computed with the
        // application context.
        RoundedCorners roundedCorners = new RoundedCorners(SizeUtil.dipToPx(HealthyApplication.get(), 10));
        // Options for the first image. NONE means nothing is written to Glide's disk cache, so
        // after a memory-cache miss every bind fetches the image again.
        RequestOptions options1 = new RequestOptions()
                .priority(Priority.HIGH)
                .placeholder(R.mipmap.hot_service_default_large)
                .fallback(R.mipmap.hot_service_default_large)
                .error(R.mipmap.hot_service_default_large)
                .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        // Same settings as the first set except the smaller default image, used for the second and
        // third slots.
        RequestOptions options2 = new RequestOptions()
                .priority(Priority.HIGH)
                .placeholder(R.mipmap.hot_service_default_small)
                .fallback(R.mipmap.hot_service_default_small)
                .error(R.mipmap.hot_service_default_small)
                .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        // The list must hold at least three entries; with fewer, get throws
        // IndexOutOfBoundsException here. Entries after the third are never shown.
        Glide.with(firstImg.getContext()).load(data.get(0).image).apply(options1).into(firstImg);
        Glide.with(secondImg.getContext()).load(data.get(1).image).apply(options2).into(secondImg);
        Glide.with(thirdImg.getContext()).load(data.get(2).image).apply(options2).into(thirdImg);
        firstImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list captured at bind time is read when the tap happens, so the url is
                // whatever that entry holds at that moment. A null url throws NullPointerException
                // on the first check.
                String url = data.get(0).url;
                // The order of these checks matters. The dialog link is matched with the
                // "PelnoRoHealthy" casing, and the prescription link must be tested before the
                // general scheme prefix, which it would also match.
                if (url.contains("PelnoRoHealthy://Dialog")) {
                    // This branch only asks the view model for name authentication and does no
                    // navigation.
                    viewModel.requestNameAuthentication();
                } else if (url.contains("uniondrughealthy://Prescription/Apply")) {
                    // The check uses contains, not startsWith, so the prescription link also
                    // matches anywhere inside another url, such as a query parameter of a web
                    // link. Any such url opens the fixed prescription route with trading set to
                    // false, and the rest of the url is dropped.
                    ARouter.getInstance().build("/Prescription/Apply")
                            .withBoolean("trading", false).navigation();
                } else if (url.startsWith("uniondrughealthy://")) {
                    String inner_url = url.replace("uniondrughealthy:/", "");
                    ARouter.getInstance().build(inner_url).navigation();
                } else {
                    // Any other url, such as an http link, opens the web route with the full url
                    // as its "url" extra.
                    ARouter.getInstance().build("/Healthy/Web")
                            .withString("url", url)
                            .navigation();
                }

                // The catch swallows any failure while building or sending the event, so a
                // tracking problem never blocks or undoes the navigation already done above.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("page_type", "app_healthcenter");
                    jsonObject.put("current_page_url", "PelnoRoHealthy://Healthy/Home");
                    jsonObject.put("sell_from", "yljkapp");
                    jsonObject.put("sell_type", "app_homepage_hot");
                    // material_link holds the raw url as tapped, before any prefix was stripped.
                    jsonObject.put("material_link", url);
                    jsonObject.put("material_name", data.get(0).title);
                    SensorsDataAPI.sharedInstance().track("click_material", jsonObject);
                } catch (Exception e) {
                }
                // Runs after navigation and tracking, and also runs when the catch above was
                // taken.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Same routing and tracking as the first image, for the entry at index 1. A change to one
        // listener must be made in all three.
        secondImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = data.get(1).url;
                if (url.contains("PelnoRoHealthy://Dialog")) {
                    viewModel.requestNameAuthentication();
                } else if (url.contains("uniondrughealthy://Prescription/Apply")) {
                    ARouter.getInstance().build("/Prescription/Apply")
                            .withBoolean("trading", false).navigation();
                } else if (url.startsWith("uniondrughealthy://")) {
                    String inner_url = url.replace("uniondrughealthy:/", "");
                    ARouter.getInstance().build(inner_url).navigation();
                } else {
                    ARouter.getInstance().build("/Healthy/Web")
                            .withString("url", url)
                            .navigation();
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("page_type", "app_healthcenter");
                    jsonObject.put("current_page_url", "PelnoRoHealthy://Healthy/Home");
                    jsonObject.put("sell_from", "yljkapp");
                    jsonObject.put("sell_type", "app_homepage_hot");
                    jsonObject.put("material_link", url);
                    jsonObject.put("material_name", data.get(1).title);
                    SensorsDataAPI.sharedInstance().track("click_material", jsonObject);
                } catch (Exception e) {
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Same routing and tracking as the other two images, for the entry at index 2.
        thirdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = data.get(2).url;
                if (url.contains("PelnoRoHealthy://Dialog")) {
                    viewModel.requestNameAuthentication();
                } else if (url.contains("uniondrughealthy://Prescription/Apply")) {
                    ARouter.getInstance().build("/Prescription/Apply")
                            .withBoolean("trading", false).navigation();
                } else if (url.startsWith("uniondrughealthy://")) {
                    String inner_url = url.replace("uniondrughealthy:/", "");
                    ARouter.getInstance().build(inner_url).navigation();
                } else {
                    ARouter.getInstance().build("/Healthy/Web")
                            .withString("url", url)
                            .navigation();
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("page_type", "app_healthcenter");
                    jsonObject.put("current_page_url", "PelnoRoHealthy://Healthy/Home");
                    jsonObject.put("sell_from", "yljkapp");
                    jsonObject.put("sell_type", "app_homepage_hot");
                    jsonObject.put("material_link", url);
                    jsonObject.put("material_name", data.get(2).title);
                    SensorsDataAPI.sharedInstance().track("click_material", jsonObject);
                } catch (Exception e) {
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
