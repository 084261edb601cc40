/*
 * Single-type list adapter with the same no-network switch as BaseMultiAdapter. It differs in two
 * ways: it falls back to the superclass's holder when there is no inflater, and it binds null data
 * for positions past the list.
 */
package com.pelnoro.healthy.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elmetro.appframework.base.adapter.SingleDataAdapter;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;

public class BaseSingleAdapter<V extends BaseViewHolder<D>, D> extends SingleDataAdapter<V, D> {

    private boolean noNetFlag = false;

    public BaseSingleAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }


    /**
     * Refreshes the list so getItemCount and getItemViewType are queried again.
     */
    public void setNoNetFlag(boolean noNetFlag) {
        this.noNetFlag = noNetFlag;
        notifyDataSetChanged();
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
            // Without an inflater, even type -1 goes to the superclass.
            return  super.onCreateViewHolder(parent, viewType);
        }
    }


    @Override
    public void onBindViewHolder(BaseViewHolder.BaseViewHolderImpl baseViewHolderImpl, int i) {
        D data = null;
        // With the flag set and an empty list, position 0 binds null to the no-network holder.
        if (dataList != null && dataList.size() > i) {
            data = dataList.get(i);
        }
        baseViewHolderImpl.getWrapper().bindData(data, i);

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
