/*
 * Keeps a RecyclerView's rows in dataList and turns each list edit into the matching notify call,
 * while subclasses build holders through createViewHolder. The constructor attaches the adapter to
 * the view and takes an inflater from its context. Every holder made in onCreateViewHolder shares
 * one click listener, which reads the row position from a view tag, and receives the view model
 * provider and lifecycle owner set at that moment. Once a lifecycle owner is set, IDataKey items
 * get one MutableLiveData per key in liveDataMap and one ItemObserver per index in
 * itemObserverMap, so a posted value refreshes its row. setObserveDataOwner must therefore come
 * before resetDataList or syncDataItem.
 */
package com.elmetro.appframework.base.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.IDataKey;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.elmetro.appframework.base.viewHolder.EmptyViewHolder;
import com.elmetro.appframework.mvvm.model.BaseViewModelProvider;
import com.sansi.appframework.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础适配器
 *
 */

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder.BaseViewHolderImpl> {
    protected RecyclerView recyclerView;
    protected LayoutInflater inflater;
    /**
     * Starts empty; setDataList clears and refills this same list object rather than replacing it.
     */
    protected List<T> dataList = new ArrayList<>();
    protected Map<Integer, ItemObserver> itemObserverMap = new HashMap<>();// 索引下标与监听map集合
    /**
     * Entries are added by syncObservers and syncDataItem and removed only by removeDataItem.
     */
    protected Map<String, MutableLiveData<T>> liveDataMap = new HashMap<>();//LiveData集合，key 为数据的唯一标识
    protected IDataClickListener<T> dataClickListener;
    protected LifecycleOwner lifecycleOwner;//监听声明周期，防泄漏
    protected BaseViewModelProvider viewModelProvider;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view must carry an Integer under tag_item_position; a missing tag makes
            // this unboxing throw NullPointerException.
            int position = (int) v.getTag(R.id.tag_item_position);
            // getItemData returns null for a position past the end, so both callbacks below may
            // receive null data.
            T data = getItemData(position);
            onPositionDataClick(position, data);
            // Order is subclass hook first, then the external listener, then the analytics click
            // tracking.
            if (dataClickListener != null) dataClickListener.onDataClick(v, data);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void setViewModelProvider(BaseViewModelProvider viewModelProvider) {
        this.viewModelProvider = viewModelProvider;
    }

    /**
     * Read by syncObservers, syncDataItem and removeDataItem, and handed to holders only when they
     * are created, so holders built before this call keep the earlier value.
     */
    public void setObserveDataOwner(LifecycleOwner owner) {
        this.lifecycleOwner = owner;
    }

    public BaseAdapter(RecyclerView recyclerView) {
        // The adapter is attached before the fields are set, so RecyclerView already holds this
        // instance when the inflater is taken from its context.
        recyclerView.setAdapter(this);
        this.recyclerView = recyclerView;
        inflater = LayoutInflater.from(recyclerView.getContext());
    }

    /**
     * 设置数据集
     *
     * @param datas 数据集
     */
    protected void setDataList(List<T> datas) {
        // Registered only for the swap: its onInterceptTouchEvent returns true, so any touch
        // reaching the list while it is attached is taken away from the item views.
        RecyclerViewDisabler disabler = new RecyclerViewDisabler();
        recyclerView.addOnItemTouchListener(disabler);
        dataList.clear();
        // A null argument leaves the list empty, so getItemCount returns 0.
        if (datas != null) dataList.addAll(datas);
        notifyDataSetChanged();
        recyclerView.removeOnItemTouchListener(disabler);
    }

    /**
     * 重置数据集
     *
     * @param datas 数据集
     */
    public void resetDataList(List<T> datas) {
        // setDataList alone leaves observers untouched; syncObservers then rebinds LiveData for
        // every keyed item at its new index.
        setDataList(datas);
        syncObservers();
    }

    /**
     * 添加一条数据指定位置
     *
     * @param data
     * @param pos
     */
    public void addDataToList(T data, int pos) {
        // pos must lie in 0..size, otherwise List.add throws IndexOutOfBoundsException before any
        // notify is sent.
        dataList.add(pos, data);
        notifyItemInserted(pos);
    }

    /**
     * 添加一条数据到最后
     *
     * @param data
     */
    public void addDataToList(T data) {
        dataList.add(data);
        // Index of the new last row: a list of 3 grows to 4 and row 3 is announced.
        notifyItemInserted(dataList.size() - 1);
    }

    /**
     * 删除列表中指定位置的数据
     *
     * @param position 指定位置
     */
    public void removeDataFromList(int position) {
        dataList.remove(position);
        // Rows after position shift up by one, matching the list after removal.
        notifyItemRemoved(position);
    }

    /**
     * 更新dataList中的指定数据
     *
     * @param data
     * @param index
     */
    public void changeDataInList(T data, int index) {
        dataList.set(index, data);
        notifyItemChanged(index);
    }

    // 注册监听
    private void syncObservers() {
        // For each non-null IDataKey item, reuses or creates the observer for its index and the
        // LiveData for its key, then observes that LiveData under the owner; other items are
        // skipped. Example: items with keys a and b at indices 0 and 1 end with observer 0 on
        // LiveData a and observer 1 on LiveData b.
        if (lifecycleOwner != null && dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                T data = dataList.get(i);
                if (data != null && data instanceof IDataKey) {
                    String key = ((IDataKey) data).getDataKey();
                    ItemObserver itemObserver = itemObserverMap.get(i);
                    if (itemObserver == null) {
                        itemObserver = new ItemObserver(i);
                        itemObserverMap.put(i, itemObserver);
                    }
                    MutableLiveData<T> liveData = liveDataMap.get(key);
                    if (liveData == null) {
                        liveData = new MutableLiveData<>();
                        liveDataMap.put(key, liveData);
                    } else {
                        // Clearing the owner's observers first leaves an existing LiveData with
                        // only the current index's observer, instead of collecting one per call.
                        liveData.removeObservers(lifecycleOwner);
                    }
                    // A LiveData that already holds a value delivers it once the owner is active,
                    // so that row gets notifyItemChanged; a fresh one stays silent until a value
                    // is posted.
                    liveData.observe(lifecycleOwner, itemObserver);
                }
            }
        }
    }

    //更新数据
    public void syncDataItem(T dataItem) {
        // With an owner, a known key replaces its element in dataList and posts the value to its
        // LiveData. An unknown key is appended and gets a new LiveData with no value, so
        // its observer stays silent until something is posted.
        if (lifecycleOwner != null && dataItem instanceof IDataKey) {
            // 如果数据是IDataKey的实例，默认认为需要监听。
            String key = ((IDataKey) dataItem).getDataKey();
            MutableLiveData<T> liveData = liveDataMap.get(key);
            if (liveData != null) {
                for (int i = 0; i < dataList.size(); i++) {
                    T data = dataList.get(i);
                    // Every element with this key is replaced, not just the first; the branch
                    // without an owner stops at the first match.
                    if (data instanceof IDataKey && ((IDataKey) data).getDataKey().equals(key)) {
                        dataList.set(i, dataItem);
                    }
                }
                // No notify is sent here; postValue delivers on the main thread later, and the
                // ItemObserver then calls notifyItemChanged for its stored index.
                liveData.postValue(dataItem);
            } else {
                dataList.add(dataItem);
                // The appended row's index serves both as the notify position and as the
                // observer's key: a list of 5 becomes 6 and position is 5.
                int position = dataList.size() - 1;
                notifyItemInserted(position);
                ItemObserver itemObserver = itemObserverMap.get(position);
                if (itemObserver == null) {
                    itemObserver = new ItemObserver(position);
                    itemObserverMap.put(position, itemObserver);
                }
                liveData = new MutableLiveData<>();
                liveDataMap.put(key, liveData);
                liveData.observe(lifecycleOwner, itemObserver);
            }
        } else {
            // Without an owner, a keyed item replaces the first element with an equal key and
            // refreshes only that row; if none matches, it is appended.
            if (dataItem instanceof IDataKey) {
                // 如果数据是IDataKey的实例，默认认为需要键值唯一，查找是否有重复的数据，如果有，则替换。
                boolean exits = false;
                String key = ((IDataKey) dataItem).getDataKey();
                for (int i = 0; i < dataList.size(); i++) {
                    T data = dataList.get(i);
                    if (data instanceof IDataKey && ((IDataKey) data).getDataKey().equals(key)) {
                        exits = true;
                        dataList.set(i, dataItem);
                        notifyItemChanged(i);
                        break;
                    }
                }
                if (!exits) {
                    dataList.add(dataItem);
                    notifyItemInserted(dataList.size() - 1);
                }
            } else {
                // Items without IDataKey are always appended, even if the same object is already
                // in the list.
                dataList.add(dataItem);
                notifyItemInserted(dataList.size() - 1);
            }
        }
    }

    // 删除指定数据
    public void removeDataItem(T dataItem) {
        // Keyed items are matched by key equality and only the first match is removed; the
        // observer kept under that index is dropped from the map.
        if (dataItem instanceof IDataKey) {
            // 如果数据是IDataKey的实例，默认认为需要键值唯一，查找是否有重复的数据，如果有，则删除。
            boolean exits = false;
            String key = ((IDataKey) dataItem).getDataKey();
            for (int i = 0; i < dataList.size(); i++) {
                T data = dataList.get(i);
                if (data instanceof IDataKey && ((IDataKey) data).getDataKey().equals(key)) {
                    exits = true;
                    dataList.remove(i);
                    notifyItemRemoved(i);
                    itemObserverMap.remove(i);
                    break;
                }
            }
            // The key's LiveData is detached and forgotten only when an element was actually
            // removed and an owner is set.
            if (exits && lifecycleOwner != null) {
                MutableLiveData<T> removed = liveDataMap.remove(key);
                if (removed != null) removed.removeObservers(lifecycleOwner);
            }
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                T tmp = dataList.get(i);
                // Items without IDataKey are matched by reference (==), so an equal but distinct
                // object is not removed.
                if (tmp == dataItem) {
                    dataList.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
        if (lifecycleOwner != null) {
            // Re-registers observers for the remaining keyed items at their current indices.
            syncObservers();
        }
    }

    public void setDataClickListener(IDataClickListener<T> dataClickListener) {
        this.dataClickListener = dataClickListener;
    }

    @Override
    public BaseViewHolder.BaseViewHolderImpl onCreateViewHolder(ViewGroup viewGroup, int pos) {
        // The second argument is the view type supplied by RecyclerView, passed on as
        // createViewHolder's viewType.
        BaseViewHolder viewHolder = createViewHolder(inflater, viewGroup, pos);
        if (viewHolder != null) {
            // The listener, provider and owner are copied in at creation; later setter calls do
            // not reach holders that already exist.
            viewHolder.setOnClickListener(onClickListener);
            viewHolder.setViewModelProvider(viewModelProvider);
            viewHolder.setLifecycleOwner(lifecycleOwner);
            BaseViewHolder.BaseViewHolderImpl baseViewHolderImpl = viewHolder.get();
            return baseViewHolderImpl;
        } else {
            // A null from createViewHolder becomes an EmptyViewHolder, so RecyclerView never
            // receives null.
            return new EmptyViewHolder(inflater, viewGroup).get();
        }
    }

    /**
     * 子类去实现获取内容Holder
     *
     * @param viewType
     * @return
     */
    public abstract BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int viewType);

    @Override
    public void onBindViewHolder(BaseViewHolder.BaseViewHolderImpl holderImpl, int i) {
        // The bound data may be null when i is past the end of dataList.
        holderImpl.getWrapper().bindData(getItemData(i), i);
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * ViewHolder 点击回调
     *
     * @param pos
     * @param data
     */
    protected void onPositionDataClick(int pos, T data) {
    }

    public T getItemData(int position) {
        // Returns null when position is at or past the size; a negative position still reaches
        // List.get and throws.
        return dataList != null && dataList.size() > position ? dataList.get(position) : null;
    }

    /**
     * Stores a fixed row index; each value it receives only triggers a refresh of that row, and
     * the value is not written into dataList by the observer.
     */
    protected class ItemObserver implements Observer<T> {
        private int itemIndex = 0;

        public ItemObserver(int itemIndex) {
            super();
            this.itemIndex = itemIndex;
        }

        @Override
        public void onChanged(T data) {
            // Null values are ignored, so posting null leaves the row as it is.
            if (data != null) {
                notifyItemChanged(itemIndex);
            }
        }
    }

    /**
     * 列表点击拦截器
     */
    public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {

        @Override
        public boolean onInterceptTouchEvent(RecyclerView fragmentContainer, MotionEvent motionEvent) {
            // Claims every touch, and because onTouchEvent does nothing, claimed events are
            // dropped.
            return true;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // Nothing
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            // Nothing
        }

    }
}
