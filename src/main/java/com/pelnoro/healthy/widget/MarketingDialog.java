/*
 * Shows a dialog that lists gifts and lets the user claim them. When gift data arrives from
 * newGiftViewModel, a background image is loaded with Glide, and the gifts are put into the list
 * only once that image is ready. Tapping a card's button either sends a claim request (status 0)
 * or opens the gift's link (status 1). getNewGiftViewModel then reports the claim result, which
 * shows a toast and on success reloads the gift and home data. The isGet flag ties a result to a
 * claim started here. Closing is requested through mainViewModel.
 */
package com.pelnoro.healthy.widget;

import android.arch.lifecycle.Observer;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.elmetro.appframework.util.SizeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;
import com.pelnoro.healthy.healthy.GetNewGiftViewModel;
import com.pelnoro.healthy.healthy.HealthyViewModel;
import com.pelnoro.healthy.healthy.NewGiftViewModel;
import com.pelnoro.healthy.healthy.data.GiftData;
import com.pelnoro.healthy.healthy.data.NewGiftDialogData;
import com.pelnoro.healthy.home.MainViewModel;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.util.ClickUtil;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.dialog_newbie_redbag)
public class MarketingDialog extends BaseDialog {

    @ViewInject(R.id.cancel_btn)
    ImageView cancelBtn;

    @ViewInject(R.id.ll_cancel)
    LinearLayout llCancel;

    @ViewInject(R.id.dialog_view)
    LinearLayout dialogView;

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;

    MarketingAdapter adapter;
    /**
     * Reused across updates: cleared and refilled each time a background image arrives, then
     * handed to the adapter.
     */
    List<BaseMultiData> dataList;

    MainViewModel mainViewModel;
    NewGiftViewModel newGiftViewModel;
    HealthyViewModel healthyViewModel;
    GetNewGiftViewModel getNewGiftViewModel;

    /**
     * Set when this dialog sends a claim and cleared after the next claim result. Results that
     * arrive while it is false are ignored.
     */
    boolean isGet = false;

    @Override
    protected void initViewObservers() {
        dataList = new ArrayList<>();
        adapter = new MarketingAdapter(recyclerView, new MarketingViewType());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
        adapter.setDataClickListener(itemClickListener);
        newGiftViewModel.observerMainData(this, new Observer<NewGiftDialogData>() {
            @Override
            public void onChanged(NewGiftDialogData dialogData) {
                if (dialogData != null) {
                    RoundedCorners roundedCorners= new RoundedCorners(SizeUtil.dipToPx(dialogView.getContext(),4));
                    // Glide center-crops the image and then rounds its corners. RESOURCE caches
                    // the transformed result on disk, and HIGH priority puts this load ahead of
                    // normal requests.
                    RequestOptions options=RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(),roundedCorners)) .diskCacheStrategy(DiskCacheStrategy.RESOURCE) .priority(Priority.HIGH);
                    Glide.with(dialogView.getContext()).asBitmap().load(dialogData.image).apply(options).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            // Clearing here stops repeated updates from appending duplicate rows.
                            // Glide calls this only on a successful load, so the rows appear only
                            // when the background image loads.
                            dataList.clear();
                            BitmapDrawable background = new BitmapDrawable(bitmap);
                            dialogView.setBackground(background);
                            // Each gift in the update becomes one row, in the same order.
                            for (int i=0;i<dialogData.gift.size();i++) {
                                dataList.add(new BaseMultiData(dialogData.gift.get(i)));
                            }
                            adapter.resetDataList(dataList);
                        }
                    });
                }
            }
        });
        getNewGiftViewModel.observerMainData(this, new Observer<JsonObjectData>() {
            @Override
            public void onChanged(JsonObjectData jsonObjectData) {
                if (isGet) {
                    if (jsonObjectData.getErrno() == 0) {
                        CustomToast.showToast(getContext(),"领取成功");
                        // A result with errno 0 counts as success, and both the gift list and the
                        // home data are requested again, so the change shows in both.
                        newGiftViewModel.requestNewGift();
                        healthyViewModel.requestHealthyHomeData();
                    } else {
                        // When the error-token value is true, no error toast is shown; otherwise
                        // the server's error text is shown.
                        Boolean flag = UserDataManager.get().getErrorTokenLiveData().getValue();
                        if (!flag) {
                            CustomToast.showToast(getContext(),jsonObjectData.getError());
                        }
                    }
                    // Reset after either outcome, so a later result that this dialog did not start
                    // is ignored.
                    isGet = false;
                }
            }
        });
        getNewGiftViewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                // Every error message shows the same generic network toast, whatever its text.
                CustomToast.showToast(getContext(),"网络不给力，请稍后再试");
            }
        });
    }

    @Override
    protected void initViews() {
    }

    @OnClick(R.id.cancel_btn)
    void dismissDialog() {
        // Closing is requested through mainViewModel rather than by calling dismiss here.
        mainViewModel.hideMarketingDialog();
    }


    private IDataClickListener<BaseMultiData> itemClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(View view, BaseMultiData data) {
            // Returns early when ClickUtil reports a click too soon after the previous one.
            if (!ClickUtil.isNotFastClick()) {
                return;
            }
            // Only taps on the card's button do anything; other clicks within a row are ignored.
            if (view.getId() == R.id.ll_coupon_btn) {
                GiftData giftData = (GiftData) data.getData();
                if (giftData.status == 0) {
                    // The flag is set right after the request is issued, and the result observer
                    // reads it when the answer arrives.
                    getNewGiftViewModel.requestGetNewGift(giftData.planId);
                    isGet = true;
                } else if (giftData.status == 1) {
                    // Opens the gift's link through the "/Healthy/Web" route, passing it as the
                    // "url" extra. Any status other than 0 or 1 does nothing.
                    ARouter.getInstance().build("/Healthy/Web").withString("url",giftData.linkUrl).navigation();
                }
            }
        }
    };

    /**
     * Every position maps to the same view holder class, so all rows share one layout type.
     */
    public class MarketingViewType implements IViewHolderType {
        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int position) {
            return MarketingDialogViewHolder.class;
        }
    }
}
