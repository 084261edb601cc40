/*
 * Mixed-type list adapter for the all-records pulse and oxygen list that pulls each row up so it
 * overlaps the row above. The constructor attaches the spacing decoration to the given
 * RecyclerView, so each adapter created on the same view adds one more decoration.
 */
package com.pelnoro.healthy.healthy.healthydata.alldata;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.adapter.MixDataAdapter;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.elmetro.appframework.util.SizeUtil;
import com.pelnoro.healthy.HealthyApplication;

public class PulseAndOxygenAllAdapter extends MixDataAdapter {

    public PulseAndOxygenAllAdapter(RecyclerView recyclerView, IViewHolderType creator) {
        super(recyclerView, creator);
        // -5 dp is converted to pixels through the application context, and the negative value
        // becomes a negative top offset.
        int space = SizeUtil.dipToPx(HealthyApplication.get(), -5);
        recyclerView.addItemDecoration(new SpacesItemDecoration(space));
    }

    @Override
    public BaseViewHolder.BaseViewHolderImpl onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only delegates to the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Only the top offset is set, so every item, including the first, shifts up by the
            // space.
            outRect.top = space;
        }
    }
}
