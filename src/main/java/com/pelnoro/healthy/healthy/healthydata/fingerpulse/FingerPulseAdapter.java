/*
 * Mixed-type adapter for the fingertip pulse list. It adds nothing to MixDataAdapter and passes
 * the RecyclerView and the view type mapper straight through.
 */
package com.pelnoro.healthy.healthy.healthydata.fingerpulse;

import android.support.v7.widget.RecyclerView;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;

/*
 * 页面名称：FingerPulseAdapter
 * 页面作用：扩展MixDataAdapter
 */
public class FingerPulseAdapter extends MixDataAdapter {

    public FingerPulseAdapter(RecyclerView recyclerView, IViewHolderType creator) {
        super(recyclerView, creator);
    }

}
