/*
 * Shows a list of VipData entries as a horizontally scrolling RecyclerView inside one list row,
 * each item an icon and a title. The constructor sets up, once, the ServicesAdapter, the tap
 * routing, a horizontal layout manager and an inset for the first item. showViewData gives the
 * adapter the new list and recomputes itemWidth. Each VipViewHolder copies itemWidth into its
 * layout params when it is constructed.
 */
package com.pelnoro.healthy.healthy.viewholder;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.elmetro.appframework.util.SizeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseSingleAdapter;
import com.pelnoro.healthy.healthy.data.VipData;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc:首页我的服务
 */
@LayoutInject(R.layout.item_my_service)
public class MyServiceViewHolder extends MixViewHolder<List<VipData>> {

    /**
     * itemWidth is written by showViewData and read by every VipViewHolder constructor. It holds 0
     * until the first bind.
     */
    ServicesAdapter adapter;
    int itemWidth;

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;

    /**
     * Tapping an item opens the /Healthy/Web route through ARouter, with the item's linkUrl as the
     * url extra.
     */
    private IDataClickListener itemClickListener = new IDataClickListener<VipData>() {
        @Override
        public void onDataClick(View view, VipData data) {
            ARouter.getInstance()
                    .build("/Healthy/Web")
                    .withString("url", data.linkUrl)
                    .navigation();
        }
    };

    List<BaseMultiData> dataList = new ArrayList<>();

    public MyServiceViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
        // recyclerView must already be injected when super returns, because the adapter, the
        // layout manager and the decoration all use it right away.
        adapter = new ServicesAdapter(recyclerView);
        adapter.setDataClickListener(itemClickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Only adapter position 0 gets a left offset of 8 dp, converted by SizeUtil.dipToPx. The
        // row is indented at its start, and items after the first sit without an extra gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = SizeUtil.dipToPx(view.getContext(), 8);
                }
            }
        });
    }

    @Override
    public void showViewData(List<VipData> vipDataList) {
        // The list is passed in first so that getItemCount below counts the new entries.
        adapter.resetDataList(vipDataList);

        int screenWidth = recyclerView.getContext().getResources().getDisplayMetrics().widthPixels;
        int dp8 = SizeUtil.dipToPx(recyclerView.getContext(), 8);

        // With more than four items, each takes 2/9 of the screen width minus 8 dp, so four and a
        // half fit. For example, 1080 px with dp8 = 24 gives 1056*2/9 = 234 px. With four or
        // fewer, the width minus 16 dp is split in four: (1080-48)/4 = 258 px. Integer division
        // drops any remainder.
        if (adapter.getItemCount() > 4) {
            itemWidth = (screenWidth - dp8) * 2 / 9;
        } else {
            itemWidth = (screenWidth - dp8 * 2) / 4;
        }
    }

    public class ServicesAdapter extends BaseSingleAdapter<VipViewHolder, VipData> {

        public ServicesAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }
    }

    @LayoutInject(R.layout.item_healthy_vip)
    public class VipViewHolder extends BaseViewHolder<VipData> {

        @ViewInject(R.id.iv_service_icon)
        ImageView ivServiceIcon;

        @ViewInject(R.id.tv_service_name)
        TextView tvServiceName;

        public VipViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // The width is read only here, so a holder created before a later change to itemWidth
            // keeps its old width.
            super(inflater, parent);
            get().itemView.getLayoutParams().width = itemWidth;
        }

        @Override
        public void showData(VipData vipData) {
            // Icons are center-cropped and show default_img while loading, when the url is null
            // and on error. They are loaded at high priority and not written to the disk cache.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.default_img)
                    .fallback(R.mipmap.default_img)
                    .error(R.mipmap.default_img)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            Glide.with(ivServiceIcon.getContext())
                    .load(vipData.imageUrl)
                    .apply(options)
                    .into(ivServiceIcon);
            tvServiceName.setText(vipData.title);
        }
    }
}
