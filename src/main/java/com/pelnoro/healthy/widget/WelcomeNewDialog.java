/*
 * Presents new-user gifts and one button that first claims them all and then opens their use page.
 * initViewObservers builds the list and subscribes to three NewGiftViewModel streams. Dialog data
 * sets a rounded background and fills the list. The claim response stores the link and relabels
 * the button, and error messages are toasted. mainViewModel and newGiftViewModel are read but not
 * assigned here, so they must be set before initViewObservers runs.
 */
package com.pelnoro.healthy.widget;

import android.arch.lifecycle.Observer;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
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
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;
import com.pelnoro.healthy.healthy.NewGiftViewModel;
import com.pelnoro.healthy.healthy.data.NewGiftDialogData;
import com.pelnoro.healthy.healthy.data.RespondGetAllWelcomeGift;
import com.pelnoro.healthy.home.MainViewModel;
import com.pelnoro.healthy.util.ClickUtil;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.dialog_newbie_redbag)
public class WelcomeNewDialog extends BaseDialog {
    @ViewInject(R.id.ll_cancel)
    LinearLayout llCancel;

    @ViewInject(R.id.dialog_view)
    LinearLayout dialogView;

    @ViewInject(R.id.oneClickBtn)
    TextView oneClickBtn;

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;

    @ViewInject(R.id.cancel_btn)
    ImageView cancelBtn;

    MarketingAdapter adapter;

    /**
     * Reused across updates: on each dialog data change it is cleared, refilled and handed to the
     * adapter.
     */
    List<BaseMultiData> dataList;

    MainViewModel mainViewModel;
    NewGiftViewModel newGiftViewModel;

    @Override
    protected void initViewObservers() {
        dataList = new ArrayList<>();
        adapter = new MarketingAdapter(recyclerView, new MarketingViewType());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        newGiftViewModel.observerMainData(this, new Observer<NewGiftDialogData>() {
            @Override
            public void onChanged(NewGiftDialogData newGiftDialogData) {
                if (newGiftDialogData != null) {
                    // A 4 dp corner radius converted to pixels, applied after a centre crop of the
                    // loaded bitmap.
                    int bgRound = SizeUtil.dipToPx(dialogView.getContext(), 4);
                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(bgRound)));
                    requestOptions = requestOptions
                            .priority(Priority.HIGH)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    // Loads into a plain bitmap target so the result can become the dialog_view
                    // background rather than an ImageView source.
                    Glide.with(dialogView.getContext()).asBitmap().load(newGiftDialogData.image).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            BitmapDrawable d = new BitmapDrawable(resource);
                            dialogView.setBackground(d);
                        }
                    });

                    dataList.clear();
                    // Each gift is wrapped in BaseMultiData so the mixed adapter can bind it; gift
                    // must be non-null, and an empty list leaves the rows empty.
                    for (int i = 0; i < newGiftDialogData.gift.size(); i++) {
                        dataList.add(new BaseMultiData(newGiftDialogData.gift.get(i)));
                    }
                    adapter.resetDataList(dataList);
                }
            }
        });

        newGiftViewModel.getAllWelcomeGiftLiveData().observe(this, new Observer<RespondGetAllWelcomeGift>() {
            @Override
            public void onChanged(RespondGetAllWelcomeGift allWelcomeGift) {
                if (allWelcomeGift != null) {
                    // Storing the link switches the next button press from claiming to opening
                    // this page; a null or empty linkUrl keeps it in claim mode.
                    useGiftLink = allWelcomeGift.linkUrl;
                    oneClickBtn.setText("立即使用");
                    CustomToast.showToast(HealthyApplication.get(), "领取成功");
                }
            }
        });

        newGiftViewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    CustomToast.showToast(HealthyApplication.get(), s);
                    // Resetting to null stops the same message from being toasted again on
                    // redelivery, since null values are skipped above.
                    newGiftViewModel.setErrorMsg(null);
                }
            }
        });
    }


    @Override
    protected void initViews() {

    }


    @Override
    protected float getWidthDimen() {
        return 339F;
    }

    @OnClick({R.id.cancel_btn})
    void dismissDialog() {
        // Closing asks MainViewModel to hide the marketing dialog instead of calling dismiss
        // directly.
        mainViewModel.hideMarketingDialog();
    }

    /**
     * Empty until a claim succeeds; this value decides which branch oneClickBtn takes.
     */
    private String useGiftLink = "";

    @OnClick({R.id.oneClickBtn})
    void oneClickBtn() {
        if (ClickUtil.isNotFastClick()) {
            // First press: with no link yet, it requests claiming all gifts. After the claim
            // response sets a link, the next press opens that link on the web route and hides the
            // dialog.
            if (useGiftLink == null || useGiftLink.equals("")) {
                newGiftViewModel.requestGetAllNewGift();
            } else {
                ARouter.getInstance().build("/Healthy/Web").withString("url", useGiftLink).navigation();
                mainViewModel.hideMarketingDialog();
            }
        }
    }

    /**
     * viewType for use to create Viewholder
     */
    public class MarketingViewType implements IViewHolderType {
        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int viewType) {
            return WelcomeItemViewHolder.class;
        }
    }

}
