/*
 * Pages a fixed list of prebuilt views. Each page is the view at its position: it is added to the
 * container when instantiated, removed when destroyed, and used as its own key. The adapter keeps
 * the caller's list reference, so changes to that list appear only after notifyDataSetChanged.
 */
package com.pelnoro.healthy.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PermissionViewPageAdapter extends PagerAdapter {

    Context context;
    List<View> views;

    public PermissionViewPageAdapter(Context context, List<View> views) {
        this.context = context;
        this.views = views;

    }

    @Override
    public int getCount() {
        return views.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so it must have been removed by destroyItem before its
        // position is instantiated again. Adding it twice throws IllegalStateException.
        container.addView(views.get(position));
        return views.get(position);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity comparison is enough.
        return view == object;
    }
}
