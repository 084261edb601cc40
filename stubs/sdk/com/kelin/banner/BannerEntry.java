// Stand-in for kelin banner (not served here): one page of a BannerView.
package com.kelin.banner;

import android.view.View;
import android.view.ViewGroup;

public interface BannerEntry<T> {
    View onCreateView(ViewGroup parent);

    T getValue();

    CharSequence getTitle();

    CharSequence getSubTitle();

    boolean same(BannerEntry newEntry);
}
