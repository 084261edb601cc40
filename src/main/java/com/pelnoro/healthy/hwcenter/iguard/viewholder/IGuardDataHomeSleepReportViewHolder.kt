/*
 * Binds a row of day, week and month sleep report links, each with its own "new" marker. For each
 * period whose hasReport is "1", the begin and end days stored through ReportSharedPreferencesUtil
 * are compared with the incoming ones. A mismatch shows the marker and overwrites the stored pair,
 * so the marker appears only on the first bind after a period's range changes. Tapping a report
 * label opens its URL through the ARouter "/Healthy/Web" route and hides that marker. The three
 * periods run the same logic with separate preference keys.
 */
package com.pelnoro.healthy.hwcenter.iguard.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.hwcenter.iguard.data.ReportLinkData
import com.pelnoro.healthy.hwcenter.iguard.util.ReportSharedPreferencesUtil

@LayoutInject(R.layout.item_i_guard_data_home_sleep_report)
class IGuardDataHomeSleepReportViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        MixViewHolder<ReportLinkData>(inflater, parent) {

    @ViewInject(R.id.reportDayTv)
    lateinit var reportDayTv: TextView//日周月报告

    @ViewInject(R.id.reportWeekTv)
    lateinit var reportWeekTv: TextView//日周月报告

    @ViewInject(R.id.reportMonthTv)
    lateinit var reportMonthTv: TextView//日周月报告


    @ViewInject(R.id.dayNewTv)
    lateinit var dayNewTv: TextView//新


    @ViewInject(R.id.weekNewTv)
    lateinit var weekNewTv: TextView//新

    @ViewInject(R.id.monthNewTv)
    lateinit var monthNewTv: TextView//新


    override fun showViewData(data: ReportLinkData?) {
        // A null item returns early, so a recycled holder keeps the previous item's markers and
        // click listeners.
        if (data == null) return

        //是否有报告
        val dayLink = data.dayLink!!
        // All three links must be non-null; a missing one throws NullPointerException before any
        // view is updated.
        val weekLink = data.weekLink!!
        val monthLink = data.monthLink!!

        // Any hasReport other than the string "1", null included, hides the marker without
        // touching the stored days.
        if (dayLink!!.hasReport == "1") {
            // The cast throws ClassCastException if getParam returns anything other than a String.
            val temDayBeginDay = ReportSharedPreferencesUtil.getParam(HealthyApplication.get(), "day_beginDay", "") as String
            val temDayEndDay = ReportSharedPreferencesUtil.getParam(HealthyApplication.get(), "day_endDay", "") as String
            // Example: stored days from an earlier week differ from a new week's range, so the
            // marker shows and the new pair is saved; the next bind with that same range hides it.
            if (temDayBeginDay == dayLink!!.beginDay && temDayEndDay == dayLink!!.endDay) {
                dayNewTv.visibility = View.GONE
            } else {
                dayNewTv.visibility = View.VISIBLE
                // Because the pair is saved when the marker is first shown, rebinding the same
                // item, such as after scrolling, hides the marker even if it was never tapped.
                ReportSharedPreferencesUtil.setParam(HealthyApplication.get(), "day_beginDay", dayLink!!.beginDay)
                ReportSharedPreferencesUtil.setParam(HealthyApplication.get(), "day_endDay", dayLink!!.endDay)
            }
        } else {
            dayNewTv.visibility = View.GONE
        }

        // Same check as the day report, using the week_ keys.
        if (weekLink!!.hasReport == "1") {
            val temWeekBeginDay = ReportSharedPreferencesUtil.getParam(HealthyApplication.get(), "week_beginDay", "") as String
            val temWeekEndDay = ReportSharedPreferencesUtil.getParam(HealthyApplication.get(), "week_endDay", "") as String
            if (temWeekBeginDay == weekLink!!.beginDay && temWeekEndDay == weekLink!!.endDay) {
                weekNewTv.visibility = View.GONE
            } else {
                weekNewTv.visibility = View.VISIBLE
                ReportSharedPreferencesUtil.setParam(HealthyApplication.get(), "week_beginDay", weekLink!!.beginDay)
                ReportSharedPreferencesUtil.setParam(HealthyApplication.get(), "week_endDay", weekLink!!.endDay)
            }
        } else {
            weekNewTv.visibility = View.GONE
        }

        // Same check again, using the month_ keys.
        if (monthLink!!.hasReport == "1") {
            val temMonthBeginDay = ReportSharedPreferencesUtil.getParam(HealthyApplication.get(), "month_beginDay", "") as String
            val temMonthEndDay = ReportSharedPreferencesUtil.getParam(HealthyApplication.get(), "month_endDay", "") as String
            if (temMonthBeginDay == monthLink!!.beginDay && temMonthEndDay == monthLink!!.endDay) {
                monthNewTv.visibility = View.GONE
            } else {
                monthNewTv.visibility = View.VISIBLE
                ReportSharedPreferencesUtil.setParam(HealthyApplication.get(), "month_beginDay", monthLink!!.beginDay)
                ReportSharedPreferencesUtil.setParam(HealthyApplication.get(), "month_endDay", monthLink!!.endDay)
            }
        } else {
            monthNewTv.visibility = View.GONE
        }




        // Listeners are set on every bind and capture this data, replacing those left by any
        // earlier item on a recycled holder.
        reportDayTv.setOnClickListener {
            // With a null URL the tap does nothing and the marker stays visible.
            if (data.dayLink?.url != null) {
                ARouter.getInstance().build("/Healthy/Web")
                        .withString("url", data.dayLink?.url
                                ?: null)
                        .navigation()
                // Hiding on tap is not written to preferences.
                dayNewTv.visibility = View.GONE
            }
        }
        reportWeekTv.setOnClickListener {
            if (data.weekLink?.url != null) {
                ARouter.getInstance().build("/Healthy/Web")
                        .withString("url", data.weekLink?.url
                                ?: null)
                        .navigation()
                weekNewTv.visibility = View.GONE
            }
        }


        // Month follows the same pattern as day and week.
        reportMonthTv.setOnClickListener {
            if (data.monthLink?.url != null) {
                ARouter.getInstance().build("/Healthy/Web")
                        .withString("url", data.monthLink?.url
                                ?: null)
                        .navigation()

                // Only a tap with a non-null month URL hides monthNewTv.
                monthNewTv.visibility = View.GONE
            }
        }

    }

}
