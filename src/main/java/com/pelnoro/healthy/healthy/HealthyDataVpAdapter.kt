/*
 * Builds the pages of a swiping health-data carousel from a list of RecentHealthyItem records.
 * instantiateItem maps a pager position to a list entry and picks a page builder by that entry's
 * itemName. Each builder inflates a layout, shows the first measured and reference values, and
 * colours the reading and its arrow icon from exceptionFlag, mostly through the shared show*Status
 * helpers. Tapping a page opens an ARouter route for that data type and reports the click to
 * SensorsDataAutoTrackHelper. Created pages are kept in viewMap under their pager position, so
 * destroyItem can detach exactly the view that instantiateItem added.
 */
package com.pelnoro.healthy.healthy

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.pelnoro.healthy.R
import com.pelnoro.healthy.healthyData.RecentHealthyItem
import com.pelnoro.healthy.hwcenter.HWCenterCache

class HealthyDataVpAdapter : PagerAdapter() {

    /**
     * Source of the pages: null or empty gives no pages, one entry gives a single page that does
     * not loop, and two or more give the looping count from getCount.
     */
    var recentHealthyItems: List<RecentHealthyItem>? = null

    /**
     * Keyed by pager position, not list index, because one list entry appears at many positions;
     * instantiateItem writes an entry and destroyItem reads it back to find the view to remove.
     */
    val viewMap = hashMapOf<Int, View>()

    /**
     * instantiateItem returns the page view itself as its key object, so the pager matches a page
     * by comparing the view with that same object.
     */
    override fun isViewFromObject(view: View, any: Any): Boolean = view == any

    // With more than one item the pager behaves as an endless loop
    override fun getCount() = if (recentHealthyItems == null || recentHealthyItems?.size == 0) {
        0
    } else if (recentHealthyItems?.size == 1) {
        1
    } else {
        Integer.MAX_VALUE
    }

    /**
     * Builds the sleep page; the click handler reads the hardware cache when the page is tapped,
     * not when it is built, so it uses whatever bindings exist at tap time.
     */
    private fun getSleepView(container: ViewGroup, data: RecentHealthyItem?): View {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_viewpager_sleep, container, false)
        view.setOnClickListener {
            val deviceData = HWCenterCache.hardwareLiveData.value
            var isAdd = false
            // Takes the first bound product whose categoryCode is "category_mattress"; the loop
            // variable shadows the data parameter, so the serialized extra is that bound product,
            // not the RecentHealthyItem.
            deviceData?.bindProducts?.let {
                for (data in it) {
                    if (data.categoryCode == "category_mattress") {
                        ARouter.getInstance().build("/Devices/IGuard/DataHome")
                                .withSerializable("bindDeviceData", data)
                                .navigation()
                        isAdd = true
                        break
                    }
                }
            }
            // Reached when the cache has no value, has no bindProducts, or has no mattress product
            // among them.
            if (!isAdd) {
                ARouter.getInstance().build("/Devices/IGuard/DeviceUnbind").navigation()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        var sleepTv = view.findViewById<TextView>(R.id.sleepTv)
        var exceptionFlagIv = view.findViewById<ImageView>(R.id.exceptionFlagIv)
        val referenceTv = view.findViewById<TextView>(R.id.referenceTv)
        // With null data the page keeps the text, colour and icon from the layout; only the first
        // measured and reference entries are shown, and an empty list leaves that text as
        // inflated.
        if (data != null) {
            if (data.measured != null && data.measured!!.size > 0) {
                sleepTv?.text = data.measured!![0]
            }
            if (data.reference != null && data.reference!!.size > 0 && referenceTv != null) {
                referenceTv?.text = "${data!!.reference!![0]}"
            }
            // Flags -2 to 2 choose red down, yellow down, normal, yellow up and red up; any other
            // value leaves the text colour and icon as inflated.
            when (data.exceptionFlag) {
                -2 -> showLowStatus(sleepTv, exceptionFlagIv)
                -1 -> showLittleLowStatus(sleepTv, exceptionFlagIv)
                0 -> showNormalStatus(sleepTv, exceptionFlagIv)
                1 -> showLittleHighStatus(sleepTv, exceptionFlagIv)
                2 -> showHighStatus(sleepTv, exceptionFlagIv)
            }
        }
        return view
    }

    /**
     * A normal reading gets black text and hides the arrow with INVISIBLE rather than GONE, so the
     * icon keeps its space and the layout does not shift between pages.
     */
    private fun showNormalStatus(textTv: TextView, flagIv: ImageView) {
        val resources = textTv.context.resources
        textTv?.setTextColor(resources.getColor(R.color.text_color_black))
        flagIv?.visibility = View.INVISIBLE
    }

    /**
     * The four non-normal helpers share one pattern: yellow for the milder -1 and 1 flags, red for
     * -2 and 2, a down or up arrow for low or high, and an explicit VISIBLE so the icon shows
     * whatever the layout's starting visibility is.
     */
    private fun showLittleLowStatus(textTv: TextView, flagIv: ImageView) {
        val resources = textTv.context.resources
        textTv.setTextColor(resources.getColor(R.color.text_color_yellow))
        flagIv.setImageResource(R.mipmap.icon_healthy_data_row_down_yellow)
        flagIv.visibility = View.VISIBLE
    }

    private fun showLowStatus(textTv: TextView, flagIv: ImageView) {
        val resources = textTv.context.resources
        textTv.setTextColor(resources.getColor(R.color.text_color_red))
        flagIv.setImageResource(R.mipmap.icon_healthy_data_row_down_red)
        flagIv.visibility = View.VISIBLE
    }

    private fun showLittleHighStatus(textTv: TextView, flagIv: ImageView) {
        val resources = textTv.context.resources
        textTv.setTextColor(resources.getColor(R.color.text_color_yellow))
        flagIv.setImageResource(R.mipmap.icon_healthy_data_row_up_yellow)
        flagIv.visibility = View.VISIBLE
    }

    private fun showHighStatus(textTv: TextView, flagIv: ImageView) {
        val resources = textTv.context.resources
        textTv.setTextColor(resources.getColor(R.color.text_color_red))
        flagIv.setImageResource(R.mipmap.icon_healthy_data_row_up_red)
        flagIv.visibility = View.VISIBLE
    }

    /**
     * Fills the page the same way as the sleep page; a tap always opens the pulse query route with
     * no extras.
     */
    private fun getPulseRateView(container: ViewGroup, data: RecentHealthyItem?): View {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_viewpager_pulse_rate, container, false)
        view.setOnClickListener {
            ARouter.getInstance().build("/Healthy/QueryPulseData").navigation()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val pulseRateTv = view.findViewById<TextView>(R.id.pulseRateTv)
        val exceptionFlagIv = view.findViewById<ImageView>(R.id.exceptionFlagIv)
        val referenceTv = view.findViewById<TextView>(R.id.referenceTv)
        if (data != null) {
            if (data.measured != null && data.measured!!.size > 0) {
                pulseRateTv?.text = data.measured!![0]
            }
            if (data.reference != null && data.reference!!.size > 0 && referenceTv != null) {
                referenceTv?.text = "${data!!.reference!![0]}"
            }
            when (data.exceptionFlag) {
                -2 -> showLowStatus(pulseRateTv, exceptionFlagIv)
                -1 -> showLittleLowStatus(pulseRateTv, exceptionFlagIv)
                0 -> showNormalStatus(pulseRateTv, exceptionFlagIv)
                1 -> showLittleHighStatus(pulseRateTv, exceptionFlagIv)
                2 -> showHighStatus(pulseRateTv, exceptionFlagIv)
            }
        }
        return view
    }

    /**
     * Opens the same route as the pulse page and differs only in the tabType extra, which is set
     * to "oxygen".
     */
    private fun getOxygenView(container: ViewGroup, data: RecentHealthyItem?): View {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_viewpager_oxygen, container, false)
        view.setOnClickListener {
            ARouter.getInstance().build("/Healthy/QueryPulseData")
                    .withString("tabType", "oxygen")
                    .navigation()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val oxygenTv = view.findViewById<TextView>(R.id.oxygenTv)
        val exceptionFlagIv = view.findViewById<ImageView>(R.id.exceptionFlagIv)
        val referenceTv = view.findViewById<TextView>(R.id.referenceTv)
        if (data != null) {
            if (data.measured != null && data.measured!!.size > 0) {
                oxygenTv?.text = data.measured!![0]
            }
            if (data.reference != null && data.reference!!.size > 0 && referenceTv != null) {
                referenceTv?.text = "${data!!.reference!![0]}"
            }
            when (data.exceptionFlag) {
                -2 -> showLowStatus(oxygenTv, exceptionFlagIv)
                -1 -> showLittleLowStatus(oxygenTv, exceptionFlagIv)
                0 -> showNormalStatus(oxygenTv, exceptionFlagIv)
                1 -> showLittleHighStatus(oxygenTv, exceptionFlagIv)
                2 -> showHighStatus(oxygenTv, exceptionFlagIv)
            }
        }
        return view
    }

    /**
     * Sets the value only when sugarTv was found in the layout; a tap opens the glucometer
     * detection report route.
     */
    private fun getBloodSugarView(container: ViewGroup, data: RecentHealthyItem?): View {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_viewpager_blood_sugar, container, false)
        view.setOnClickListener {
            ARouter.getInstance().build("/Devices/Glucometer/DetectionReport").navigation()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        val sugarTv = view.findViewById<TextView>(R.id.sugarTv)
        val exceptionFlagIv = view.findViewById<ImageView>(R.id.exceptionFlagIv)
        val referenceTv = view.findViewById<TextView>(R.id.referenceTv)
        if (data != null) {
            if (data.measured != null && data.measured!!.size > 0 && sugarTv != null) {
                val sugar = data.measured!![0]
                sugarTv?.text = sugar
            }
            if (data.reference != null && data.reference!!.size > 0 && referenceTv != null) {
                referenceTv?.text = "${data!!.reference!![0]}"
            }
            when (data.exceptionFlag) {
                -2 -> showLowStatus(sugarTv, exceptionFlagIv)
                -1 -> showLittleLowStatus(sugarTv, exceptionFlagIv)
                0 -> showNormalStatus(sugarTv, exceptionFlagIv)
                1 -> showLittleHighStatus(sugarTv, exceptionFlagIv)
                2 -> showHighStatus(sugarTv, exceptionFlagIv)
            }
        }
        return view
    }

    /**
     * The two blood-pressure values are coloured by fixed thresholds of their own rather than by
     * exceptionFlag, which on this page sets only the arrow icon.
     */
    private fun getBloodPressureView(container: ViewGroup, data: RecentHealthyItem?): View {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_viewpager_blood_pressure, container, false)
        view.setOnClickListener {
            ARouter.getInstance().build("/Devices/GetBloodPressureReport").navigation()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        val lowPressureTv = view.findViewById<TextView>(R.id.lowPressureTv)
        val highPressureTv = view.findViewById<TextView>(R.id.highPressureTv)
        val exceptionFlagIv = view.findViewById<ImageView>(R.id.exceptionFlagIv)
        val referenceTv = view.findViewById<TextView>(R.id.referenceTv)
        if (data != null) {
            // Needs at least two entries: index 0 goes to highPressureTv and index 1 to
            // lowPressureTv, so a single entry leaves both as inflated.
            if (data.measured != null && data.measured!!.size > 1) {
                lowPressureTv?.text = (data.measured!![1])
                highPressureTv?.text = (data.measured!![0])
                // If a value is not a plain integer, parseInt throws and the empty catch stops at
                // that point. For example, a low value of "88.5" leaves both colours unchanged. A
                // bad high value still keeps the low colour that was already applied.
                try {
                    val low = Integer.parseInt(data.measured!![1])
                    val resources = view.context.resources
                    // Low value: below 85 is black, 85 to 99 is yellow, and 100 or more is red, so
                    // 90 shows yellow.
                    if (low < 85) {
                        lowPressureTv?.setTextColor(resources.getColor(R.color.text_color_black))
                    } else if (low < 100) {
                        lowPressureTv?.setTextColor(resources.getColor(R.color.text_color_yellow))
                    } else {
                        lowPressureTv?.setTextColor(resources.getColor(R.color.text_color_red))
                    }
                    val high = Integer.parseInt(data.measured!![0])
                    // High value: below 100 is red, 100 to 134 is black, 135 to 179 is yellow, and
                    // 180 or more is red, so 150 shows yellow and 95 shows red.
                    if (high < 100) {
                        highPressureTv?.setTextColor(resources.getColor(R.color.text_color_red))
                    } else if (high < 135) {
                        highPressureTv?.setTextColor(resources.getColor(R.color.text_color_black))
                    } else if (high < 180) {
                        highPressureTv?.setTextColor(resources.getColor(R.color.text_color_yellow))
                    } else {
                        highPressureTv?.setTextColor(resources.getColor(R.color.text_color_red))
                    }
                } catch (e: Exception) {
                }
            }
            // Joins both reference entries into one label, with "<" before the second; with fewer
            // than two entries the layout text stays.
            if (data.reference != null && data.reference!!.size > 1 && referenceTv != null) {
                referenceTv?.text = "高压${data.reference!![0]} 低压<${data.reference!![1]}"
            }
            // Uses the same flag-to-icon mapping as the shared helpers but leaves alone the text
            // colours set by the thresholds above.
            when (data.exceptionFlag) {
                -2 -> {
                    exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_down_red)
                    exceptionFlagIv?.visibility = View.VISIBLE
                }
                -1 -> {
                    exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_down_yellow)
                    exceptionFlagIv?.visibility = View.VISIBLE
                }
                0 -> {
                    exceptionFlagIv?.visibility = View.INVISIBLE
                }
                1 -> {
                    exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_up_yellow)
                    exceptionFlagIv?.visibility = View.VISIBLE
                }
                2 -> {
                    exceptionFlagIv?.setImageResource(R.mipmap.icon_healthy_data_row_up_red)
                    exceptionFlagIv?.visibility = View.VISIBLE
                }
            }
        }
        return view
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Expects a non-null, non-empty list; getCount returns 0 in both of those cases, so the
        // pager requests no pages then.
        val size = recentHealthyItems!!.size
        // Map the virtual (endless) position onto the real item list
        val index = position % size
        var view: View? = null
        // For example, with 3 items, position 7 gives index 1 and position 3 wraps back to index
        // 0.
        val data = recentHealthyItems!![index]
        // Unrecognised item names get an empty page.
        when (data.itemName) {
            "bpm" -> {
                view = getBloodPressureView(container, data)
            }
            "bgm" -> {
                view = getBloodSugarView(container, data)
            }
            "boxy" -> {
                view = getOxygenView(container, data)
            }
            "pulse" -> {
                view = getPulseRateView(container, data)
            }
            "sleep" -> {
                view = getSleepView(container, data)
            }
            else -> {
                // A plain empty View still gives the pager an object to add, track and remove like
                // any other page.
                view = View(container.context)
            }
        }
        // PagerAdapter leaves attaching to the adapter, so the page must be added to the container
        // here before it is returned.
        container.addView(view)
        // The specific instance is stored because several live pages can come from the same list
        // entry, and destroyItem has to remove this one.
        viewMap[position] = view!!
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Looks the view up by position instead of using the passed object; the map entry stays
        // until that position is instantiated again and overwrites it.
        container.removeView(viewMap[position])
    }
}
