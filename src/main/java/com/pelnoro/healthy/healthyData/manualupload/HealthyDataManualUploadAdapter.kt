/*
 * Supplies the manual upload pager with two fragments created once in init: pressure input at
 * index 0 and sugar input at index 1.
 */
package com.pelnoro.healthy.healthyData.manualupload

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class HealthyDataManualUploadAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    val fragmentList = ArrayList<Fragment>()

    init {
        fragmentList.add(PressureDataInputFragment())
        fragmentList.add(SugarDataInputFragment())
    }


    /**
     * Returns the same instance on each call. An index outside 0..1 throws.
     */
    override fun getItem(index: Int): Fragment = fragmentList[index]

    override fun getCount(): Int = fragmentList.size
}
