/*
 * Mixed-type list adapter that can swap its content for a single no-network row. setNoNetFlag
 * makes getItemCount return 1 and getItemViewType return -1, and onCreateViewHolder builds a
 * NoNetViewHolder for -1. Binding falls back to a placeholder item for positions past the data.
 */
package com.pelnoro.healthy.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.adapter.MixDataAdapter;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;

public abstract class BaseMultiAdapter extends MixDataAdapter {

    private boolean noNetFlag = false;

    /**
     * Placeholder bound to the no-network row. It carries type -1 to match the view type.
     */
    private BaseMultiData<Object> noNetItemData = new BaseMultiData<>(new Object(),-1);

    public BaseMultiAdapter(RecyclerView recyclerView, IViewHolderType otherTypeViewHolderType) {
        super(recyclerView, otherTypeViewHolderType);
    }

    @Override
    public BaseViewHolder.BaseViewHolderImpl onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater != null) {
            if(viewType==-1) {
                NoNetViewHolder noNetViewHolder = new NoNetViewHolder(inflater,parent);
                return noNetViewHolder.get();
            } else {
                return  super.onCreateViewHolder(parent, viewType);
            }
        } else {
            // Without an inflater, no holder is created for any type.
            return null;
        }
    }

    public void setNoNetFlag(boolean noNetFlag) {
        this.noNetFlag = noNetFlag;
        // Refreshes the list so the count and view types are queried again.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder.BaseViewHolderImpl baseViewHolderImpl, int i) {
        BaseMultiData dataTemp = null;
        // With the flag set and an empty list, position 0 binds noNetItemData. With five items,
        // position 0 binds dataList.get(0) to the no-network holder.
        if(dataList!=null && dataList.size()>i){
            dataTemp = dataList.get(i);
        } else {
            dataTemp = noNetItemData;
        }
        baseViewHolderImpl.getWrapper().bindData(dataTemp,i);
    }

    @Override
    public int getItemViewType(int position) {
        if(noNetFlag) {
            return -1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {

        if(noNetFlag) {
            return 1;
        }
        // A null or empty list gives 0 rows.
        return dataList!=null && dataList.size()>0 ? dataList.size() : 0;
    }
}
