// Stand-in for kelin banner (not served here): a ViewPager showing one page a BannerEntry; a tap on
// a page goes to the OnPageClickListener with its entry and index. No auto-play.
package com.kelin.banner.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.kelin.banner.BannerEntry;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends ViewPager {
    private final List<BannerEntry> entries = new ArrayList<>();
    private OnPageClickListener pageClickListener;

    public interface OnPageClickListener {
        void onPageClick(BannerEntry<Object> entry, int index);
    }

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return entries.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                final BannerEntry entry = entries.get(position);
                View page = entry.onCreateView(container);
                page.setOnClickListener(v -> {
                    if (pageClickListener != null) {
                        pageClickListener.onPageClick(entry, position);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    public void setEntries(List<? extends BannerEntry> newEntries) {
        entries.clear();
        entries.addAll(newEntries);
        getAdapter().notifyDataSetChanged();
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
    }
}
