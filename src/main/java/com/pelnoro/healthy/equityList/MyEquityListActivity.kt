package com.pelnoro.healthy.equityList

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.elmetro.appframework.LayoutInject
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.healthy.usedrugnotify.DependOnDrugFragment
import com.pelnoro.healthy.healthy.usedrugnotify.DependOnTimeFragment
import kotlinx.android.synthetic.main.activity_my_equity_list.*

@LayoutInject(value = R.layout.activity_my_equity_list)
class MyEquityListActivity :BaseActivity<NewMsgViewModel>(){

    override fun initViews() {
        super.initViews()
        val titles = arrayOf("我的权益", "我的保障", "换新服务")

        val mFragments = ArrayList<Fragment>()

        val myEquity = DependOnDrugFragment()
        val myGuard = DependOnTimeFragment()
        val changeService = DependOnDrugFragment()

        mFragments.add(myEquity)
        mFragments.add(myGuard)
        mFragments.add(changeService)

        val mAdapter  = MyEquityListActivity.MyPagerAdapter(supportFragmentManager, mFragments, titles)
        viewPager.adapter = mAdapter
        tableLayout.setViewPager(viewPager, titles)
        viewModel.requestNewMsgNum()

        val msgTip1 = tableLayout.getMsgView(0)
        val msgTip2 = tableLayout.getMsgView(1)
        val msgTip3 = tableLayout.getMsgView(2)
        msgTip1.setBackgroundColor(Color.parseColor("#FF8E00"))
        msgTip2.setBackgroundColor(Color.parseColor("#FF8E00"))
        msgTip3.setBackgroundColor(Color.parseColor("#FF8E00"))
    }

    override fun initViewObservers() {
        viewModel.observerMainData(this, Observer {
            if ( it != null){
                if(it.equityNum!!.toInt() != 0){
                    tableLayout.showMsg(0, it.equityNum!!.toInt())
                }
                if(it.guaranteeNum!!.toInt() != 0){
                    tableLayout.showMsg(1, it.guaranteeNum!!.toInt())
                }
                if(it.sourceNum!!.toInt() != 0){
                    tableLayout.showMsg(2, it.sourceNum!!.toInt())
                }
            }
        })

    }

    override fun handleMessage(msg: Message?) {

    }


    private class MyPagerAdapter(
        fm: FragmentManager,
        var mFragments: List<Fragment>,
        var mTitles: Array<String>
    ) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

        override fun getItem(postion: Int): Fragment {
            return mFragments[postion]
        }


    }



}
