/*
 * Wraps a fixed layout chosen by the LayoutInject annotation; showData ignores its argument, so
 * the view only ever shows the layout's static content.
 */
package com.pelnoro.healthy.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.pelnoro.healthy.R;

@LayoutInject(R.layout.layout_no_network_notify)
public class NoNetViewHolder extends BaseViewHolder<Object> {

    public NoNetViewHolder(LayoutInflater mInflater, ViewGroup parentView) {
        super(mInflater, parentView);

    }

    @Override
    public void showData(Object o) {
    }
}
