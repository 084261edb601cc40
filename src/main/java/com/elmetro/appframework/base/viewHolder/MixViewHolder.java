/*
 * Unwraps each BaseMultiData item and passes only its payload to showViewData; its one constructor
 * never attaches the item view to the parent.
 */
package com.elmetro.appframework.base.viewHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elmetro.appframework.base.BaseMultiData;

public abstract class MixViewHolder<D> extends BaseViewHolder<BaseMultiData<D>>{
    public MixViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater, viewGroup);
    }

    @Override
    public void showData(BaseMultiData<D> data) {
        showViewData(data.getData());
    }

    public abstract void showViewData(D data);
}
