/*
 * Shows a two-page pager for manual entry, with pressure at page 0 and sugar at page 1, and keeps
 * two tab labels in step with it. Tapping a tab selects its label and moves the pager. Swiping
 * fires onPageSelected, which updates the labels. The index-to-tab mapping here must match the
 * fragment order in HealthyDataManualUploadAdapter.
 */
package com.pelnoro.healthy.healthyData.manualupload

import android.os.Message
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity

@LayoutInject(R.layout.activity_healthy_data_manual_upload)
class HealthyDataManualUploadActivity : BaseActivity<HealthyDataManualUploadViewModel>() {
    override fun initViewObservers() {
    }

    override fun handleMessage(msg: Message?) {
    }

    /**
     * Kept as a field and set once in initViews.
     */
    var adapter:HealthyDataManualUploadAdapter? = null

    override fun initViews() {
        super.initViews()

        // The initial state matches page 0. It is set directly because the page listener is only
        // added afterwards.
        findViewById<TextView>(R.id.pressureTabTv).setSelected(true)
        findViewById<TextView>(R.id.sugarTabTv).setSelected(false)

        adapter = HealthyDataManualUploadAdapter(getSupportFragmentManager())
        findViewById<ViewPager>(R.id.inputVp).setAdapter(adapter)
        findViewById<ViewPager>(R.id.inputVp).setCurrentItem(0)

        findViewById<ViewPager>(R.id.inputVp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Positions other than 0 and 1 leave the labels unchanged, since the adapter has
                // only those two pages.
                if (position == 0) {
                    findViewById<TextView>(R.id.pressureTabTv).setSelected(true)
                    findViewById<TextView>(R.id.sugarTabTv).setSelected(false)
                } else if (position == 1) {
                    findViewById<TextView>(R.id.pressureTabTv).setSelected(false)
                    findViewById<TextView>(R.id.sugarTabTv).setSelected(true)
                }

            }

        })

        findViewById<TextView>(R.id.pressureTabTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                findViewById<TextView>(R.id.pressureTabTv).setSelected(true)
                findViewById<TextView>(R.id.sugarTabTv).setSelected(false)
                // When the page changes, ViewPager also reports it to onPageSelected, which sets
                // the same label states again.
                findViewById<ViewPager>(R.id.inputVp).setCurrentItem(0)
            }

        })

        findViewById<TextView>(R.id.sugarTabTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                findViewById<TextView>(R.id.pressureTabTv).setSelected(false)
                findViewById<TextView>(R.id.sugarTabTv).setSelected(true)
                findViewById<ViewPager>(R.id.inputVp).setCurrentItem(1)
            }
        })

    }
}
