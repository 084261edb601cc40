/*
 * Hosts the two reminder lists, by drug and by time, as ViewPager pages with matching tabs.
 * Swiping a page selects its tab, and selecting a tab moves the pager and relabels the add button.
 * That label then chooses the add route when the button is tapped. Add screens open with request
 * code 3, and when one returns with a result intent both list fragments are refreshed. A bluetooth
 * banner shows while no connected drug box is reported, and the top-right text opens the reminder
 * record screen.
 */
package com.pelnoro.healthy.healthy.usedrugnotify;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager;
import com.pelnoro.uniondrugbox.DrugBox;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.activity_use_drug_notify)
public class UseDrugNotifyActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.add_drug_notify_btn)
    TextView add_drug_notify_btn;
    @ViewInject(R.id.tv_top_bar_right)
    TextView tv_top_bar_right;
    @ViewInject(R.id.tabLayout)
    TabLayout tabLayout;
    @ViewInject(R.id.viewpage)
    ViewPager viewPager;
    @ViewInject(R.id.bluetooth_ll)
    LinearLayout bluetooth_ll;
    ViewPagerAdapter adapter;

    @Override
    protected void initViewObservers() {
        DrugBoxDeviceManager.Companion.getInstance().getDrugBoxLiveData().observe(this, new Observer<DrugBox>() {
            @Override
            public void onChanged(DrugBox drugBox) {
                // The banner hides only for a non-null, connected box; a null value shows it.
                if (drugBox != null && drugBox.isConnect()) {
                    bluetooth_ll.setVisibility(View.GONE);
                } else {
                    bluetooth_ll.setVisibility(View.VISIBLE);
                }
            }
        });
        tv_top_bar_right.setVisibility(View.VISIBLE);
        tv_top_bar_right.setText("提醒记录");
        // These strings only feed getPageTitle. The visible tab labels are set on tabs added by
        // hand below, not taken from the adapter.
        String[] mTitles = {
                "TAB1"
                , "TAB2"
        };
        TabLayout.Tab tab1 = tabLayout.newTab();
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab1.setText("根据药品提醒");
        tab2.setText("根据时间提醒");

        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);
        //初始化Fragment
        DependOnDrugFragment fragment1 = new DependOnDrugFragment();
        DependOnTimeFragment fragment2 = new DependOnTimeFragment();
        // List order must match tab order: index 0 is the drug fragment and index 1 the time
        // fragment, the same indices onActivityResult uses.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(fragment1);
        fragments.add(fragment2);
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, mTitles);
        viewPager.setAdapter(adapter);

        //viewpager 联动
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Selecting a tab sets the pager page and the button label. The label strings must equal
        // the one onClick compares, or the drug route becomes unreachable.
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int i = tab.getPosition();
                viewPager.setCurrentItem(i);
                switch (i) {
                    case 0:
                        add_drug_notify_btn.setText("添加药品提醒");
                        break;
                    case 1:
                        add_drug_notify_btn.setText("添加时间提醒");
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        add_drug_notify_btn.setOnClickListener(this);
        tv_top_bar_right.setOnClickListener(this);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_drug_notify_btn:
                // The route follows the current label: the drug-reminder label opens AddByDrug,
                // and any other text opens AddByTime.
                if(add_drug_notify_btn.getText().equals("添加药品提醒")){
                    // onActivityResult checks for request code 3 before refreshing the lists.
                    ARouter.getInstance().build("/Remind/AddByDrug").navigation(this, 3);
                }else {
                    ARouter.getInstance().build("/Remind/AddByTime").navigation(this, 3);
                }
                break;
            case R.id.tv_top_bar_right:
                ARouter.getInstance().build("/Remind/Record").navigation();
                break;
        }
        // Reports the click to the analytics helper for every view, including ids not handled
        // above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked, not resultCode. Both the time
        // page at index 1 and the drug page at index 0 are reloaded.
        if (requestCode == 3 && data != null) {
            ((DependOnTimeFragment) adapter.instantiateItem(viewPager, 1)).refreshList();
            ((DependOnDrugFragment) adapter.instantiateItem(viewPager, 0)).refreshList();

        }

    }

    /**
     * Serves the fixed fragment list built in initViewObservers; the page count is the list size,
     * two here.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> mFragments;
        String[] mTitles;


        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            this.mFragments = fragments;
            this.mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initViewObservers; onActivityResult goes through
            // instantiateItem, which gives the live (or restored) fragment of the page.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are looked up by the same position, so the array needs at least as many
            // entries as the fragment list.
            return mTitles[position];
        }
    }

}
