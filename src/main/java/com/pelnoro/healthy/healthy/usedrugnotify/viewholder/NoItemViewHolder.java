/*
 * Provides a row inflated as-is from the fragment_no_use_drug_plan layout; binding ignores the
 * model entirely.
 */
package com.pelnoro.healthy.healthy.usedrugnotify.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;

@LayoutInject(R.layout.fragment_no_use_drug_plan)
public class NoItemViewHolder extends MixViewHolder<Object> {

    public NoItemViewHolder(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container);
    }

    /**
     * No views to fill, so the model, even null, is never read.
     */
    @Override public void showViewData(Object model) {

    }
}
