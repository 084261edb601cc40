/*
 * Lists message categories in a pull-to-refresh RecyclerView and opens a category's message list
 * when one is tapped. MessageViewModel supplies the list through observerMainData, and each update
 * rebuilds dataList either as type-1 rows or as a single type-0 empty row; MessageViewType maps
 * those types to the two view holders. Loads are requested on resume, on pull-to-refresh and
 * whenever the login state turns true, and the refresh spinner stops when the view model's finish
 * flag is true. A token-error LiveData in UserDataManager shows or hides a non-cancelable
 * ErrorTokenNotifyDialog.
 */
package com.pelnoro.healthy.message;

import android.arch.lifecycle.Observer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.TrackInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.adapter.MixDataAdapter;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.message.data.MsgCategoryData;
import com.pelnoro.healthy.message.data.MsgCategoryListData;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.fragment_message)
@TrackInject("app_message")
public class MessageActivity extends BaseActivity {

    @ViewInject(R.id.iv_top_bar_right)
    ImageView ivTopBarRight;
    @ViewInject(R.id.tv_top_bar_title)
    TextView tvTopBarTitle;
    @ViewInject(R.id.v_status_bar_holder)
    View statusBarHolder;
    @ViewInject(R.id.layout_top_bar)
    View layoutTopBar;
    @ViewInject(R.id.iv_top_bar_back)
    ImageView ivTopBarLeft;
    /**
     * Must be non-null before initViewObservers and onResume run, since both call it directly.
     */
    MessageViewModel messageViewModel;
    private MsgCategoryAdapter adapter;
    /**
     * A reused row list: each view model update clears and refills it before handing it to the
     * adapter.
     */
    List<BaseMultiData> dataList;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Replaced on each showErrorToken call and set to null after a hide, so it points at the most
     * recently shown dialog.
     */
    private ErrorTokenNotifyDialog errorTokenNotifyDialog = null;


    @Override
    protected void initViews() {
        super.initViews();
        errorTokenNotifyDialog = new ErrorTokenNotifyDialog();
        errorTokenNotifyDialog.setCancelable(false);
        statusBarHolder.setVisibility(View.GONE);

        tvTopBarTitle.setText(R.string.tab_message);
        ivTopBarRight.setImageResource(R.drawable.top_bar_setting);
        ivTopBarLeft.setVisibility(View.VISIBLE);

        dataList = new ArrayList<>();
        adapter = new MsgCategoryAdapter(recyclerView, new MessageViewType());
        recyclerView.setLayoutManager(new LinearLayoutManager(HealthyApplication.get()));
        recyclerView.setAdapter(adapter);
        // itemClickListener is assigned by a field initializer, which runs during construction, so
        // it is non-null here.
        adapter.setDataClickListener(itemClickListener);

        // The same view is also bound to onBackClick by annotation; both only call finish, and
        // this one also records the click for analytics.
        ivTopBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Only pull-to-refresh is used; each refresh requests the whole category list again.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                messageViewModel.requestMsgCategoryList();
            }
        });

    }

    private IDataClickListener itemClickListener = new IDataClickListener<BaseMultiData>() {
        @Override
        public void onDataClick(View view, BaseMultiData data) {
            // Type-1 rows carry a MsgCategoryData, so the cast holds; taps on the type-0 empty row
            // fall through and do nothing. The id, title and type go to the message list route as
            // extras.
            if (data.getType() == 1) {
                ARouter.getInstance().build("/User/Message/List")
                        .withString("category_id", ((MsgCategoryData) data.getData()).category_id)
                        .withString("topBarTitle", ((MsgCategoryData) data.getData()).title)
                        .withString("category_type", ((MsgCategoryData) data.getData()).type)
                        .navigation();
            }
        }
    };

    @Override
    protected void initViewObservers() {
        UserDataManager.get().getErrorTokenLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean errorToken) {
                // A null value counts as no token error; hiding is wrapped in try/catch so a
                // failure while dismissing is only logged.
                if (errorToken == null || !errorToken) {
                    try {
                        hideErrorToke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showErrorToken();
                }
            }
        });

        messageViewModel.observerMainData(this, new Observer<MsgCategoryListData>() {
            @Override
            public void onChanged(@Nullable MsgCategoryListData msgCategoryListData) {
                // Null data and an empty categoryList both end with one type-0 row, so the empty
                // notice shows; for example, three categories give three type-1 rows.
                if (msgCategoryListData != null) {
                    dataList.clear();
                    List<MsgCategoryData> categoryListData = msgCategoryListData.categoryList;
                    if (categoryListData.size() > 0) {
                        for (MsgCategoryData msgCategoryData : categoryListData) {
                            dataList.add(new BaseMultiData(msgCategoryData, 1));
                        }
                    } else {
                        dataList.add(new BaseMultiData(new Object(), 0));
                    }
                } else {
                    dataList.clear();
                    dataList.add(new BaseMultiData(new Object(), 0));
                }

                adapter.resetDataList(dataList);
            }
        });

        messageViewModel.getRefreshDataFinishFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean refreshFinish) {
                // Only a true flag stops the spinner; false or null leaves it running.
                if (refreshFinish != null && refreshFinish) {
                    refreshLayout.finishRefresh();
                }
            }
        });

        UserDataManager.get().getLoginLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLogin) {
                // Reloads whenever the login state becomes true; false or null is ignored.
                if (isLogin != null && isLogin) {
                    messageViewModel.requestMsgCategoryList();
                }
            }
        });

    }

    @OnClick(R.id.iv_top_bar_right)
    void onMsgSettingClick() {
        ARouter.getInstance().build("/User/MessageSet").navigation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from a category's list fetches the data again.
        messageViewModel.requestMsgCategoryList();
    }

    public class MessageViewType implements IViewHolderType {
        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int type) {
            // 0: empty notice, 1: message category
            switch (type) {
                case 0:
                    return NoItemViewHolder.class;
                case 1:
                    return MsgCategoryViewHolder.class;
            }
            // Any other type gets null, so only 0 and 1 may be put into dataList.
            return null;
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @OnClick(R.id.iv_top_bar_back)
    void onBackClick() {
        finish();
    }

    private void showErrorToken() {
        // A new dialog instance is made on every call instead of reusing the one from initViews,
        // and it is made non-cancelable before it is shown.
        errorTokenNotifyDialog = new ErrorTokenNotifyDialog();
        errorTokenNotifyDialog.setCancelable(false);
        errorTokenNotifyDialog.show(getSupportFragmentManager(), "ErrorToken");
    }

    private void hideErrorToke() {
        if (errorTokenNotifyDialog != null) {
            // Only a showing dialog is dismissed and dropped; dismissAllowingStateLoss avoids the
            // exception that dismiss throws after the activity has saved its state.
            if (errorTokenNotifyDialog.isShowing()) {
                errorTokenNotifyDialog.dismissAllowingStateLoss();
                errorTokenNotifyDialog = null;
            }
        }
    }

    @LayoutInject(R.layout.item_msg_category)
    class MsgCategoryAdapter extends MixDataAdapter {

        public MsgCategoryAdapter(RecyclerView source, IViewHolderType type) {
            super(source, type);
        }

    }

    @LayoutInject(R.layout.item_msg_category)
    private class MsgCategoryViewHolder extends MixViewHolder<MsgCategoryData> {
        public MsgCategoryViewHolder(LayoutInflater inflater, ViewGroup view) {
            super(inflater, view);
        }

        @ViewInject(R.id.iv_msg_category_icon)
        ImageView ivMsgCategoryIcon;
        @ViewInject(R.id.tv_category_title)
        TextView tvCategoryTitle;
        @ViewInject(R.id.tv_category_content)
        TextView tvCategoryContent;
        @ViewInject(R.id.tv_unread_num)
        TextView tvUnreadNum;
        @ViewInject(R.id.tv_time)
        TextView tvTime;

        @Override
        public void showViewData(MsgCategoryData data) {
            Glide.with(HealthyApplication.get()).load(data.icon).into(ivMsgCategoryIcon);
            tvTime.setText(data.pushTime);
            tvCategoryTitle.setText(data.title);
            tvCategoryContent.setText(data.summary);

            // The unread badge is hidden for a null, empty or "0" count (spaces trimmed); any
            // other string, such as "12", is shown as is.
            if (TextUtils.isEmpty(data.uread) || data.uread.trim().equals("0")) {
                tvUnreadNum.setVisibility(View.GONE);
            } else {
                tvUnreadNum.setText(data.uread);
                tvUnreadNum.setVisibility(View.VISIBLE);
            }
        }
    }

    @LayoutInject(R.layout.layout_no_item_notify)
    private class NoItemViewHolder extends MixViewHolder<Object> {

        public NoItemViewHolder(LayoutInflater inflater, ViewGroup view) {
            super(inflater, view);
        }

        @ViewInject(R.id.iv_no_item_notify)
        ImageView ivNoItemNotify;

        @ViewInject(R.id.tv_no_item_notify)
        TextView tvNoItemNotify;

        @Override
        public void showViewData(Object data) {
            ivNoItemNotify.setImageResource(R.mipmap.no_message_notify);
            tvNoItemNotify.setText("您还没有消息哦");
        }
    }

    @Override
    public String getScreenUrl() {
        // A fixed screen address for this page in the app's own URL scheme.
        return "PelnoRoHealthy://User/Message/Home";
    }

}
