package com.pelnoro.healthy.healthy;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;
import com.elmetro.appframework.mvvm.model.BaseViewModelProvider;

/**
 * The horizontal list of health-knowledge cards in the home "健康资讯" row.
 */
public class HealthyInfoAdapter extends MixDataAdapter {

    public HealthyInfoAdapter(RecyclerView recyclerView, IViewHolderType viewHolderType) {
        super(recyclerView, viewHolderType);
    }

    /**
     * With the inherited setter this reads as the property viewModelProvider in Kotlin.
     */
    public BaseViewModelProvider getViewModelProvider() {
        return viewModelProvider;
    }
}
