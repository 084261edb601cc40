/*
 * Pages messages for one category and flattens them into typed rows for a mixed adapter. A request
 * at offset 0 replaces the kept page and rebuilds the row list; any other offset appends to both.
 * Each answer updates whether more pages exist, republishes the same row list instance, and sets
 * back to true the refresh or load-more flag the request had cleared. The first request starts
 * when the main LiveData is created.
 */
package com.pelnoro.healthy.message.msglist;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.mvvm.viewModel.BaseViewModel;
import com.pelnoro.healthy.http.response.CommonResponse;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.message.MessageModel;
import com.pelnoro.healthy.message.data.MessageData;
import com.pelnoro.healthy.message.data.MessageListData;
import com.pelnoro.healthy.message.data.MsgAttachInfo;
import com.pelnoro.healthy.message.data.MsgCategoryType;
import com.pelnoro.healthy.message.msglist.data.ActiveImgData;
import com.pelnoro.healthy.message.msglist.data.AttachInfoData;
import com.pelnoro.healthy.message.msglist.data.LogisticsData;

import java.util.ArrayList;
import java.util.List;

public class MessageListViewModel extends BaseViewModel<List<BaseMultiData>> {
    /**
     * Each flag goes false when its kind of request starts and true when it answers, on success or
     * failure.
     */
    MutableLiveData<Boolean> refreshFinishFlagLiveData = new MutableLiveData<>();
    MutableLiveData<Boolean> loadMoreFinishFlagLiveData = new MutableLiveData<>();
    MutableLiveData<Boolean> hasMoreData;

    MutableLiveData<List<BaseMultiData>> mainLiveData = new MutableLiveData<>();
    /**
     * All messages loaded so far; its list size is the next page offset and the count checked
     * against total_items.
     */
    MessageListData messageListData;
    private String msgCategoryId;

    /**
     * Row list given to the adapter; this one instance is changed in place and posted after each
     * change.
     */
    List<BaseMultiData> baseMultiDataList;

    public MessageListViewModel() {
        hasMoreData = new MutableLiveData<>();
        // Load-more stays disabled until a page answers.
        hasMoreData.setValue(false);
        baseMultiDataList = new ArrayList<>();
        mainLiveData.setValue(baseMultiDataList);
    }

    @Override
    public LiveData<List<BaseMultiData>> onCreateMainLiveData() {
        requestMainData(0);
        return mainLiveData;
    }

    @Override
    protected void onMainLiveDataValueChanged(List<BaseMultiData> data) {
        //数据加载完毕
    }

    public LiveData<Boolean> hasMoreLiveData() {
        return hasMoreData;
    }

    private void requestMainData(final int offset) {
        // Offset 0 means refresh and any other offset load-more; the same test later picks which
        // flag to set true.
        if (offset == 0) {
            refreshFinishFlagLiveData.setValue(false);
        } else {
            loadMoreFinishFlagLiveData.setValue(false);
        }
        MessageModel.requestMsgList(offset, msgCategoryId, new CommonResponse<MessageListData>() {
            @Override
            public void errorResponse(int errCode, String msg) {
                // On failure the rows and the hasMore value stay as they were.
                setErrorMsg(msg);
                if (offset == 0) {
                    refreshFinishFlagLiveData.postValue(true);
                } else {
                    loadMoreFinishFlagLiveData.postValue(true);
                }
            }

            @Override
            public void dataResponse(int dataVersion, MessageListData data) {
                if (offset == 0) {
                    messageListData = data;
                    resetMultiDataList(data);
                } else {
                    // Appending needs an earlier first page, since messageListData is assigned
                    // only at offset 0.
                    messageListData.list.addAll(data.list);
                    addToMultiDataList(data);
                }

                // Example: total_items "25" with 20 loaded keeps load-more on; once the next page
                // brings 25 the strings match and it turns off.
                if (data.total_items.equals(Integer.toString(getMessageDataSize()))) {
                    hasMoreData.postValue(false);
                } else {
                    hasMoreData.postValue(true);
                }

                // Posting the same instance lets observers read the updated contents.
                mainLiveData.postValue(baseMultiDataList);

                if (offset == 0) {
                    refreshFinishFlagLiveData.postValue(true);
                } else {
                    loadMoreFinishFlagLiveData.postValue(true);
                }
            }
        });
    }

    public void refreshMainData() {
        requestMainData(0);
    }

    public void loadMoreData() {
        // The next offset is the number of messages held, such as 20 after two ten-item pages.
        requestMainData(getMessageDataSize());
    }

    /**
     * Activity-category messages become a time row, an image row and one row per attachment; every
     * other category gets a time row and a logistics row whose view type LogisticsData chooses.
     */
    private void addToMultiDataList(MessageListData data) {
        if (MsgCategoryType.activity.equals(msgCategoryId)) {
            for (MessageData dataInfo : data.list) {
                baseMultiDataList.add(new BaseMultiData(dataInfo.pushTime, MsgViewType.time));
                baseMultiDataList.add(new BaseMultiData(new ActiveImgData(dataInfo), MsgViewType.activeImg));

                if (dataInfo.attach != null && dataInfo.attach.size() > 0) {
                    for (int i= 0; i < dataInfo.attach.size(); i++) {
                        MsgAttachInfo PictureInfo = dataInfo.attach.get(i);
                        // With three attachments, indexes 0 and 1 get false and index 2 gets true.
                        if (i == (dataInfo.attach.size() - 1)) {
                            baseMultiDataList.add(new BaseMultiData(new AttachInfoData(dataInfo.messageId, PictureInfo, true), MsgViewType.activeAttachInfo));
                        } else {
                            baseMultiDataList.add(new BaseMultiData(new AttachInfoData(dataInfo.messageId, PictureInfo, false), MsgViewType.activeAttachInfo));
                        }
                    }
                }
            }
        } else {
            for (MessageData dataInfo : data.list) {
                LogisticsData logisticsData = new LogisticsData(dataInfo);
                baseMultiDataList.add(new BaseMultiData(dataInfo.pushTime, MsgViewType.time));
                baseMultiDataList.add(new BaseMultiData(logisticsData, logisticsData.viewType));
            }
        }
    }

    /**
     * Clearing first keeps a refresh from leaving rows of older pages.
     */
    private void resetMultiDataList(MessageListData data) {
        baseMultiDataList.clear();
        addToMultiDataList(data);
    }

    /**
     * Returns 0 before any page has loaded or when the page has no list.
     */
    public int getMessageDataSize() {
        int size = 0;
        if (messageListData != null && messageListData.list != null) {
            size = messageListData.list.size();
        }

        return size;
    }

    /**
     * Sets the category id sent with later list requests and used to choose the row layout.
     */
    public void initMsgCategoryId(String mMsgCategoryId) {
        msgCategoryId = mMsgCategoryId;
    }

    /**
     * Both callbacks are empty, so marking a message read changes no rows or flags.
     */
    public void setMsgToReadYet(String messageId) {
        MessageModel.setMsgRead(messageId, new DataNetResponse<JsonObjectData>() {
            @Override
            public void dataResponse(int i, JsonObjectData jsonObjectData) {

            }

            @Override
            public void errorResponse(int code, String msg) {

            }
        });
    }

    public LiveData<Boolean> getRefreshDataFinishFlag() {
        return refreshFinishFlagLiveData;
    }

    public LiveData<Boolean> getLoadMoreDataFinishFlag() {
        return loadMoreFinishFlagLiveData;
    }
}
