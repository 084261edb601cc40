/*
 * Provides a fixed blank row from the item_empty_space layout; binding does nothing, so any model,
 * including null, is accepted.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;

@LayoutInject(R.layout.item_empty_space)
public class EmptySpaceViewHolder extends MixViewHolder<Object> {

    public EmptySpaceViewHolder(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container);
    }

    /**
     * Nothing to bind: the row's look comes entirely from its layout.
     */
    @Override public void showViewData(Object model) {

    }
}
