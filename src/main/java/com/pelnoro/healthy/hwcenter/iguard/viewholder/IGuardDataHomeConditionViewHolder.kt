/*
 * Binds one night's YesterdayData sleep summary into a list row: a ring pie chart of rem, light
 * and deep sleep, a score, and three metrics, each colored by whether it falls inside a fixed
 * range. showViewData first resets the deep-sleep and title labels through initDefaultTextColors,
 * then either hides the value views for null data or fills them in. The pie entries and their
 * colors are kept in two list fields that are handed to PieChartManager on each bind. The views
 * are lateinit fields set through annotations, so they must be injected before showViewData runs.
 */
package com.pelnoro.healthy.hwcenter.iguard.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieEntry
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.glucometer.record.PieChartManager
import com.pelnoro.healthy.hwcenter.iguard.data.YesterdayData
import com.pelnoro.healthy.hwcenter.iguard.util.TimeUtil
import com.pelnoro.healthy.hwcenter.iguard.util.TwoColorTextUtil
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

@LayoutInject(R.layout.item_i_guard_data_home_condition)
class IGuardDataHomeConditionViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup
) :
    MixViewHolder<YesterdayData>(inflater, parent) {

    @ViewInject(R.id.sleepLongTv)
    lateinit var sleepLongTv: TextView

    @ViewInject(R.id.sleepLongTitle)
    lateinit var sleepLongTitle: TextView

    @ViewInject(R.id.sleepTimeTv)
    lateinit var sleepTimeTv: TextView

    @ViewInject(R.id.sleepTimeTitle)
    lateinit var sleepTimeTitle: TextView

    @ViewInject(R.id.sleepRateTv)
    lateinit var sleepRateTv: TextView

    @ViewInject(R.id.sleepRateTitle)
    lateinit var sleepRateTitle: TextView

    @ViewInject(R.id.scoreTv)
    lateinit var scoreTv: TextView

    @ViewInject(R.id.deepSleepPercentTv)
    lateinit var deepSleepPercentTv: TextView

    @ViewInject(R.id.pieChart)
    lateinit var pieChart: PieChart

    /**
     * Declared as List but created as ArrayList, and the casts below depend on that; assigning any
     * other List implementation here would make those casts throw.
     */
    var yvals: List<PieEntry> = ArrayList()
    /**
     * Colors are matched to yvals by position, so the first color goes with the rem entry, the
     * second with light sleep and the third with deep sleep.
     */
    var colors: List<Int> = ArrayList()

    /**
     * Null data clears the score and hides the values; INVISIBLE keeps each view's space in the
     * layout, while GONE removes the deep-sleep label from it.
     */
    override fun showViewData(data: YesterdayData?) {
        // Runs before the null check so both branches start from the default labels; the data
        // branch then replaces the "0%" deep-sleep text.
        initDefaultTextColors()
        if (data == null) {
            scoreTv.text = ""
            deepSleepPercentTv.visibility = View.GONE
            pieChart.visibility = View.INVISIBLE
            sleepLongTv.visibility = View.INVISIBLE
            sleepTimeTv.visibility = View.INVISIBLE
            sleepRateTv.visibility = View.INVISIBLE
            return
        }
        data.let {
            pieChart.visibility = View.VISIBLE
            deepSleepPercentTv.visibility = View.VISIBLE
            sleepLongTv.visibility = View.VISIBLE
            sleepTimeTv.visibility = View.VISIBLE
            sleepRateTv.visibility = View.VISIBLE

            (yvals as ArrayList<PieEntry>).clear()

            pieChart.visibility = View.VISIBLE
            deepSleepPercentTv.visibility = View.VISIBLE
            sleepLongTv.visibility = View.VISIBLE
            sleepTimeTv.visibility = View.VISIBLE
            sleepRateTv.visibility = View.VISIBLE
            //黄：rem 睡眠时长；蓝：浅睡时长；绿：深睡时长
            (yvals as ArrayList<PieEntry>).add(PieEntry(data.rem!!.toFloat(), "rem"))
            (yvals as ArrayList<PieEntry>).add(PieEntry(data.lightSleep!!.toFloat(), "浅睡"))
            (yvals as ArrayList<PieEntry>).add(PieEntry(data.deepSleep!!.toFloat(), "深睡"))

            (colors as ArrayList<Int>).add(HealthyApplication.get().resources.getColor(R.color.color_FFF8BF6B))
            (colors as ArrayList<Int>).add(HealthyApplication.get().resources.getColor(R.color.color_FFAAD3F1))
            (colors as ArrayList<Int>).add(HealthyApplication.get().resources.getColor(R.color.color_FF6CC2A7))

            // Entries and colors are passed in the same index order they were added in.
            PieChartManager(pieChart).showRingPieChart(yvals, colors)

            //分数，当分数低于75时，分数颜色显示成#FFFAAD14
            scoreTv.text = data.score

            // score is text, so toInt throws if it is not a whole number; for example "74" gets
            // the warning color and "75" the normal one.
            if (data.score!!.toInt() < 75) {
                scoreTv.setTextColor(get().itemView.resources.getColor(R.color.color_FFFAAD14))
            } else {
                scoreTv.setTextColor(get().itemView.resources.getColor(R.color.color_FF2DB0C3))
            }

            //睡眠时长，低于6小时或者超过8小时以上，颜色为#FFFAAD14
            sleepLongTv.text = TimeUtil.minConvertDayHourMin(data.totalSleepDuration?.toDouble())
            // Duration is in minutes, where 360 is 6 hours and 480 is 8 hours, both inclusive; 420
            // shows green and 500 the warning color. Unlike the text line above, which uses a safe
            // call, !! here throws on null.
            if (data.totalSleepDuration!!.toDouble() < 360.0 || data.totalSleepDuration!!.toDouble() > 480.0) {
                sleepLongTv.setTextColor(HealthyApplication.get().resources.getColor(R.color.color_FFFAAD14))
            } else {
                sleepLongTv.setTextColor(HealthyApplication.get().resources.getColor(R.color.color_FF6CC2A7))
            }

            //入睡时间，昨天的入睡时间在22:30～23:00之间显示颜色为#FF6CC2A7，其他显示颜色为#FFFAAD14
            sleepTimeTv.text = data.startSleepTime
            // Plain string comparison, which orders times correctly only for zero-padded "HH:mm";
            // "22:45" is in range and "23:00" is included, while "9:00" sorts after "23:00" and
            // gets the warning color.
            if (data.startSleepTime!! >= "22:30" && data.startSleepTime!! <= "23:00") {
                sleepTimeTv.setTextColor(HealthyApplication.get().resources.getColor(R.color.color_FF6CC2A7))
            } else {
                sleepTimeTv.setTextColor(HealthyApplication.get().resources.getColor(R.color.color_FFFAAD14))
            }

            //平均心率，低于60或者超过100以上，颜色为#FFFAAD14
            sleepRateTv.text = "${data.avgBreathRate}/分钟"
            // Both bounds are inclusive, so 60 and 100 stay green while 59 or 101 get the warning
            // color.
            if (data.avgBreathRate!!.toInt() > 100 || data.avgBreathRate!!.toInt() < 60) {
                sleepRateTv.setTextColor(HealthyApplication.get().resources.getColor(R.color.color_FFFAAD14))
            } else {
                sleepRateTv.setTextColor(HealthyApplication.get().resources.getColor(R.color.color_FF6CC2A7))
            }

            //深睡比例默认取值绿色
            deepSleepPercentTv.text = TwoColorTextUtil.getContentToShow(
                "${data.deepSleep!!.toFloat().roundToInt()}%\n",
                26,
                get().itemView.resources.getColor(R.color.color_FF6CC2A7),
                "深睡比例",
                12,
                get().itemView.resources.getColor(R.color.color_73000000)
            )
        }
    }

    /**
     * 初始化默认文本颜色
     */
    private fun initDefaultTextColors() {
        // Shows the default "0%" with the deep-sleep label beneath it, built from two text parts,
        // each with its own size and color.
        deepSleepPercentTv.text = TwoColorTextUtil.getContentToShow(
            "0%\n",
            26,
            get().itemView.resources.getColor(R.color.color_FF6CC2A7),
            "深睡比例",
            12,
            get().itemView.resources.getColor(R.color.color_73000000)
        )
        // Each title pairs its label with a reference range in a fainter color; these ranges match
        // the thresholds checked in showViewData.
        sleepLongTitle.text = TwoColorTextUtil.getContentToShow(
            "睡眠时长",
            9,
            get().itemView.resources.getColor(R.color.color_FF2DB0C3),
            "(*6~8小时)",
            9,
            get().itemView.resources.getColor(R.color.color_40000000)
        )
        sleepTimeTitle.text = TwoColorTextUtil.getContentToShow(
            "入睡时间",
            9,
            get().itemView.resources.getColor(R.color.color_FF2DB0C3),
            "(*22:30～23:00)",
            9,
            get().itemView.resources.getColor(R.color.color_40000000)
        )
        sleepRateTitle.text = TwoColorTextUtil.getContentToShow(
            "平均心率",
            9,
            get().itemView.resources.getColor(R.color.color_FF2DB0C3),
            "(*60~100分钟)",
            9,
            get().itemView.resources.getColor(R.color.color_40000000)
        )
    }

    /**
     * Formats the millisecond timestamp as "HH:mm" in the default time zone and checks it against
     * 22:30 through 23:00, both ends inclusive, by string comparison.
     */
    private fun isTimeRange(currentTime: Long): Boolean {
        val date = Date(currentTime)
        val simpleDate = "HH:mm"
        val sdf = SimpleDateFormat(simpleDate, Locale.CHINA)
        val start = "22:30"
        val end = "23:00"
        val nowDateStr: String = sdf.format(date)
        // The bounds are parsed and formatted back with the same pattern, which gives the same
        // "HH:mm" strings that are compared below.
        val startDate = sdf.parse(start)
        val endDate = sdf.parse(end)
        val startDateString = sdf.format(startDate)
        val endDateString = sdf.format(endDate)
        return nowDateStr >= startDateString
                && nowDateStr <= endDateString
    }
}
