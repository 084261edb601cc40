/*
 * Hosts two pages in a ViewPager with a TabLayout: the record table at index 0 and data statistics
 * at index 1. Date ranges picked in other screens come back through onActivityResult. That method
 * finds the live fragment for the matching page and passes the start and end strings to its
 * refreshList. Separately, it watches the user's error-token flag and shows or dismisses a
 * non-cancelable dialog to match.
 */
package com.pelnoro.healthy.glucometer.record

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.elmetro.appframework.LayoutInject
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog
import kotlinx.android.synthetic.main.activity_blood_glucose_record.*

/**
 * 血糖-数据统计表格整体界面
 */
@LayoutInject(R.layout.activity_blood_glucose_record)
class RecordCenterActivity : BaseActivity<RecordTableViewModel>() {

        private var pagerAdapter: MyPagerAdapter? = null
        // The order must match mFragments, because a title's index is also the page index used in
        // onActivityResult.
        private val titles = arrayOf("记录表格", "数据统计")//顶部栏目

        private val mFragments: ArrayList<Fragment>
        // Created along with the activity and reused for every show and dismiss, so isShowing
        // always refers to this one instance.
        var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = ErrorTokenNotifyDialog()

        init {
            this.mFragments = ArrayList()
        }

        override fun initViews() {
            super.initViews()
            // Because it is not cancelable, it is dismissed here only once the observed flag is no
            // longer true.
            errorTokenNotifyDialog!!.setCancelable(false)
            //tableFragment 和 DataFragment 两个主要界面
            val tableFragment = RecordTableFragment()
            val dataFragment = DataStatisticsFragment()
            mFragments.add(tableFragment)
            mFragments.add(dataFragment)

            pagerAdapter = MyPagerAdapter(supportFragmentManager, mFragments, titles)
            viewpager.adapter = pagerAdapter


            // 添加 tab 并设置标题
            for (i in titles.indices) {
                tablayout.addTab(tablayout.newTab())
                val tab = tablayout.getTabAt(i)
                tab!!.text = titles[i]
            }

            // Links tab selection with page swiping; false turns off refreshing the tabs when the
            // adapter's data changes.
            tablayout.setupWithViewPager(viewpager,false)
        }

        override fun initViewObservers() {
            // A true value shows the dialog once; any other value, including null, dismisses it if
            // it is showing.
            UserDataManager.get().errorTokenLiveData.observe(this, Observer { isError ->
                if (isError == true) {
                    if (!errorTokenNotifyDialog!!.isShowing) {
                        errorTokenNotifyDialog?.show(supportFragmentManager, "ErrorToken")
                    }
                } else if (errorTokenNotifyDialog != null) {
                    if (errorTokenNotifyDialog!!.isShowing) {
                        try {
                            // Any exception from dismiss is printed and dropped, so the observer
                            // keeps running.
                            errorTokenNotifyDialog?.dismiss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            })
        }

        override fun handleMessage(msg: Message) {

        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Request code 1 with result 1 refreshes page 1 (statistics) with the extras as given,
            // which may be null. Request code 2 refreshes page 0 (table) and needs both extras to
            // be present. In both cases, instantiateItem returns the fragment already attached for
            // that page.
            super.onActivityResult(requestCode, resultCode, data)


            // 从 开始时间选择 / 结束时间选择 返回过来 刷新 数据统计
            // index = 1 数据统计
            if (requestCode == 1 && resultCode == 1) {
                (pagerAdapter?.instantiateItem(viewpager, 1) as DataStatisticsFragment).refreshList(data?.getStringExtra("start") ,data?.getStringExtra("end") )
            }

            // 从 开始时间选择/ 结束时间选择 返回过来 刷新 统计表格
            if (requestCode == 2 && resultCode == 1) {
                (pagerAdapter?.instantiateItem(viewpager, 0) as RecordTableFragment).refreshList(data?.getStringExtra("start")!! ,data?.getStringExtra("end")!!  )
            }
        }

        /**
         * 整体FragmentPagerAdapter
         */
        private class MyPagerAdapter
        // getItem returns the fragment held in the list. onActivityResult goes through
        // instantiateItem, which finds the page's attached fragment (the restored one after a
        // recreate). List order is page order.
        constructor(fm: FragmentManager, var mFragments: List<Fragment>, var mTitles: Array<String>) : FragmentPagerAdapter(fm) {

            override fun getCount(): Int {
                return mFragments.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return mTitles[position]
            }

            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }
        }
}
