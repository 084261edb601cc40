/*
 * Shows one fragment per tab in a single container, switching whenever an observed tab index
 * changes. Each fragment instance is created once and kept in a map for reuse. Each change runs
 * one transaction. The outgoing fragment is detached for the drug-to-home and welfare tabs and
 * hidden for the others. The incoming fragment is then shown, reattached or added. The message tab
 * has an entry only after setMessageExportProvider has run, so that call must come before the
 * message tab is selected.
 */
package com.pelnoro.healthy.home;

import android.arch.lifecycle.Observer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elmetro.commonlib.router.IMessageExportProvider;
import com.pelnoro.healthy.drugToHome.DrugToHomeFragment;
import com.pelnoro.healthy.healthy.HealthyCenterFragment;
import com.pelnoro.healthy.message.MessageFragment;
import com.pelnoro.healthy.user.MineFragment;
import com.pelnoro.healthy.welfare.WelfareFragment;

import java.util.HashMap;
import java.util.Map;

class MainFragmentObserver implements Observer<Integer> {
    /**
     * Starts at TAB_NONE, so the first change has no outgoing fragment to hide or detach.
     */
    private int currTabIndex = TabIndex.TAB_NONE;
    private FragmentManager fragmentManager;
    private int fragmentLayoutId;
    private final Map<Integer, Fragment> fragmentMap;
    IMessageExportProvider messageExportProvider;

    public MainFragmentObserver(FragmentManager fragmentManager, int fragmentLayoutId) {
        this.fragmentManager = fragmentManager;
        this.fragmentLayoutId = fragmentLayoutId;
        fragmentMap = new HashMap<Integer, Fragment>();
        fragmentMap.put(TabIndex.TAB_HEALTHY, new HealthyCenterFragment());
        fragmentMap.put(TabIndex.TAB_WELFARE, new WelfareFragment());
        fragmentMap.put(TabIndex.TAB_DRUG_TO_HOME, new DrugToHomeFragment());
        fragmentMap.put(TabIndex.TAB_MINE, new MineFragment());
    }

    public void setMessageExportProvider(IMessageExportProvider provider){
        messageExportProvider = provider;
        fragmentMap.put(TabIndex.TAB_MESSAGE, new MessageFragment());
    }

    @Override
    public void onChanged(Integer tabIndex) {
        // A null value or the index already shown opens no transaction, so posting the current tab
        // again does nothing.
        if (tabIndex != null && currTabIndex != tabIndex) {
            FragmentTransaction t = fragmentManager.beginTransaction();
            if (currTabIndex != TabIndex.TAB_NONE) {
                Fragment currFragment = fragmentMap.get(currTabIndex);
                // Detaching destroys these two tabs' views while the fragment stays in the
                // manager, whereas hiding keeps the view alive for a quick return.
                if (currTabIndex == TabIndex.TAB_DRUG_TO_HOME || currTabIndex == TabIndex.TAB_WELFARE) {
                    t.detach(currFragment);
                } else {
                    t.hide(currFragment);
                }
            }
            currTabIndex = tabIndex;
            Fragment toFragment = fragmentMap.get(currTabIndex);
            // A detached fragment reports not added, so it falls through to attach. A fragment
            // never shown before is added into fragmentLayoutId.
            if (toFragment.isAdded()) {
                t.show(toFragment);
            } else if (toFragment.isDetached()){
                t.attach(toFragment);
            } else {
                t.add(fragmentLayoutId, toFragment);
            }
            t.commit();
        }
    }
}
