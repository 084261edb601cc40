/*
 * Shows the detection plan screen as two pages in a ViewPager, a CustomPlanFragment and a
 * RandomPlanFragment, each titled from the titles array. initViews builds the fragment list and
 * pager adapter, then links the TabLayout to the pager. initViewObservers watches the shared
 * token-error flag in UserDataManager. It shows a non-cancelable ErrorTokenNotifyDialog while that
 * flag is true and dismisses the dialog when the flag turns false.
 */
package com.pelnoro.healthy.glucometer.setplan

import android.arch.lifecycle.Observer
import android.os.Message
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager

import com.elmetro.appframework.LayoutInject
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog

//设置检测计划
@LayoutInject(value = R.layout.activity_detection_scheme)
class DetectionSchemeActivity : BaseActivity<CustomPlanViewModel>() {

    private var randomPlanViewModel: RandomPlanViewModel? = null


    /**
     * Titles pair with fragments by index, so this array and the fragments list must keep the same
     * length and order.
     */
    private val titles = arrayOf("自定义计划", "随机方案")
    private val fragments = ArrayList<Fragment>()
    var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = ErrorTokenNotifyDialog()
    override fun initViews() {
        super.initViews()
        // Set to non-cancelable so back presses and outside taps cannot close the token error
        // dialog.
        errorTokenNotifyDialog!!.isCancelable = false

        val customPlanFragment = CustomPlanFragment()
        val randomPlanFragment = RandomPlanFragment()
        fragments.add(customPlanFragment)
        fragments.add(randomPlanFragment)
        val pagerAdapter = MyPagerAdapter(supportFragmentManager, fragments, titles)
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = pagerAdapter
        val length = titles.size
        // setupWithViewPager below rebuilds the tabs from the adapter's page titles. Passing false
        // means those tabs are not refreshed again when the adapter's data changes.
        for (i in 0 until length) {
            findViewById<TabLayout>(R.id.tablayout).addTab(findViewById<TabLayout>(R.id.tablayout).newTab())
            findViewById<TabLayout>(R.id.tablayout).getTabAt(i)!!.text = titles[i]
        }
        findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager), false)
    }

    override fun initViewObservers() {
        // 用户身份验证token 错误观察者
        UserDataManager.get().errorTokenLiveData.observe(this, Observer<Boolean> { aBoolean ->
            if (aBoolean != null && aBoolean) {
                // The isShowing check stops a repeated true value from showing the dialog a second
                // time.
                if (!errorTokenNotifyDialog!!.isShowing) {
                    errorTokenNotifyDialog?.show(supportFragmentManager, "ErrorToken")
                }
            } else {
                // Exceptions from dismiss are printed rather than allowed to crash the activity.
                if (errorTokenNotifyDialog != null && errorTokenNotifyDialog!!.isShowing) {
                    try {
                        errorTokenNotifyDialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })

    }

    /**
     * The pager returns the same fragment instances built in initViews, by position. getPageTitle
     * needs mTitles to hold an entry for every position that getCount reports.
     */
    private class MyPagerAdapter(fm: FragmentManager?, var mFragments: List<Fragment>, var mTitles: Array<String>) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }

    /**
     * Left empty, so any message delivered here is dropped.
     */
    override fun handleMessage(msg: Message) {

    }
}
