/*
 * Marks one tab's TextView selected exactly when the observed current index equals the index this
 * observer was built for, so one observer per tab keeps the highlight in step.
 */
package com.pelnoro.healthy.home;

import android.arch.lifecycle.Observer;
import android.widget.TextView;

class TabObserver implements Observer<Integer> {
    final int tabIndex;
    final TextView tvTab;

    public TabObserver(int tabIndex, TextView tvTab) {
        this.tabIndex = tabIndex;
        this.tvTab = tvTab;
    }

    @Override
    public void onChanged(Integer currentTabIndex) {
        tvTab.setSelected(tabIndex == currentTabIndex);
    }
}
