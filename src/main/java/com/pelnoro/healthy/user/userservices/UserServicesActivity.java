/*
 * Shows the user's services as a four-column grid that is rebuilt whenever the user-center
 * LiveData changes. initViews creates the grid layout manager, the adapter and the click listener,
 * and initViewObservers then fills dataList on each change and hands it to the adapter through
 * resetDataList. Every item is a BaseMultiData tagged with a type: 1 wraps a UserService and 0 is
 * a single empty-notice placeholder. That type decides the span size, which view holder class is
 * used and whether a click navigates. The observer uses adapter and dataList, which only exist
 * after initViews has run.
 */
package com.pelnoro.healthy.user.userservices;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.adapter.MixDataAdapter;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.user.data.UserCenterData;
import com.pelnoro.healthy.user.data.UserService;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.activity_user_services)
public class UserServicesActivity extends BaseActivity {
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;

    /**
     * One list reused for every update: it is cleared and refilled on each change, then passed
     * again to the adapter.
     */
    List<BaseMultiData> dataList;
    UserServicesAdapter adapter;

    @Override
    protected void initViews() {
        super.initViews();
        // Four spans per row, and each service takes one span, so seven services fill one full row
        // plus three cells of the next.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        // The lookup reads adapter, which is only assigned further down; it still works because
        // RecyclerView calls it at layout time, after initViews has finished.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the empty notice (type 0) takes the whole row
                return adapter.getItemViewType(position) == 0 ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        dataList = new ArrayList<>();
        // The view-type mapper decides which holder class the adapter builds for each item type.
        adapter = new UserServicesAdapter(recyclerView, new UserServicesViewType());
        recyclerView.setAdapter(adapter);
        // itemClickListener is set by a field initialiser, so it already exists when initViews
        // runs.
        adapter.setDataClickListener(itemClickListener);
    }

    @Override
    protected void initViewObservers() {
        LiveData<UserCenterData> liveData = UserDataManager.get().getUserCenterLiveData();
        // Observing with this activity ties delivery to its lifecycle, so updates stop once it is
        // destroyed.
        liveData.observe(this, new Observer<UserCenterData>() {
            @Override
            public void onChanged(UserCenterData userCenterData) {
                // Three cases give exactly one type-0 placeholder: null data, a null my_service
                // and an empty my_service. Otherwise each service becomes one type-1 item, so
                // three services give three cells in one row.
                if (null != userCenterData) {
                    dataList.clear();

                    if (null != userCenterData.my_service) {
                        List<UserService> userServices = userCenterData.my_service;
                        if (userServices.size() > 0) {
                            for (UserService service : userServices) {
                                dataList.add(new BaseMultiData(service, 1));
                            }
                        } else {
                            dataList.add(new BaseMultiData(new Object(), 0));
                        }
                    } else {
                        dataList.add(new BaseMultiData(new Object(), 0));
                    }
                } else {
                    dataList.clear();
                    dataList.add(new BaseMultiData(new Object(), 0));
                }
                // The same list instance is passed on every update; the adapter is reset to it
                // rather than patched.
                adapter.resetDataList(dataList);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Type 0, the empty notice, maps to NoItemViewHolder; every other type to ServiceViewHolder.
     */
    public class UserServicesViewType implements IViewHolderType {
        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int viewType) {
            return viewType == 0 ? NoItemViewHolder.class : ServiceViewHolder.class;
        }
    }

    /**
     * Adds nothing to MixDataAdapter; the IViewHolderType passed in does all the per-type work.
     */
    class UserServicesAdapter extends MixDataAdapter {
        public UserServicesAdapter(RecyclerView recyclerView, IViewHolderType viewHolderType) {
            super(recyclerView, viewHolderType);
        }
    }

    /**
     * One grid cell: the service icon above its title.
     */
    @LayoutInject(R.layout.item_user_service_big)
    class ServiceViewHolder extends MixViewHolder<UserService> {
        @ViewInject(R.id.iv_service_icon)
        ImageView ivServiceIcon;
        @ViewInject(R.id.tv_service_name)
        TextView tvServiceName;

        public ServiceViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent);
        }

        @Override
        public void showViewData(UserService data) {
            // The default image stands in while loading, when imageUrl is null and on a load
            // error. Disk caching is off, so the icon is not stored in Glide's disk cache.
            RequestOptions imgOptions = new RequestOptions().centerCrop()
                    .placeholder(R.mipmap.default_img)
                    .fallback(R.mipmap.default_img)
                    .error(R.mipmap.default_img)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(ivServiceIcon.getContext()).load(data.imageUrl).apply(imgOptions).into(ivServiceIcon);
            tvServiceName.setText(data.title);
        }
    }

    @LayoutInject(R.layout.layout_no_item_notify)
    class NoItemViewHolder extends MixViewHolder<Object> {
        @ViewInject(R.id.tv_no_item_notify)
        TextView tvNoItemNotify;

        public NoItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent);
        }

        @Override
        public void showViewData(Object data) {
            // Fixed notice text; nothing from the data is shown.
            tvNoItemNotify.setText("您还没有服务哦");
        }
    }

    /**
     * Set when the activity is constructed, so it is ready before initViews attaches it to the
     * adapter.
     */
    private IDataClickListener itemClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(View view, BaseMultiData data) {
            // Only service rows navigate: the type-0 notice holds a plain Object. The payload is
            // cast to UserService and its linkUrl is passed to the web route under the key "url".
            if (data.getType() == 1) {
                UserService service = (UserService) data.getData();
                ARouter.getInstance()
                        .build("/Healthy/Web")
                        .withString("url", service.linkUrl)
                        .navigation();
            }
        }
    };
}
