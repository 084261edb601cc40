/*
 * Builds an editable weekly testing plan as one nine-column grid list: a title row, seven rows
 * that each hold a day header and eight toggle cells, a time header followed by one cell per entry
 * of times, and a bottom row. Main data from the view model is flattened into dataList and handed
 * to CustomPlanAdapter. List indices double as grid positions, so the handlers locate cells by
 * fixed offsets. Cell clicks toggle selection, time clicks open a shared picker that writes back
 * through clickPosition, and confirming turns selected cells into GoalsData sent with times. On
 * the first data load a two-step highlight guide is shown.
 */
package com.pelnoro.healthy.glucometer.setplan

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.elmetro.appframework.util.SizeUtil
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.binioter.guideview.Component
import com.binioter.guideview.GuideBuilder
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseFragment
import com.pelnoro.healthy.glucometer.setplan.data.DetectionPlanData
import com.pelnoro.healthy.glucometer.setplan.data.DetectionTimeData
import com.pelnoro.healthy.glucometer.setplan.data.GoalsData
import com.pelnoro.healthy.glucometer.setplan.data.TimesData
import com.pelnoro.healthy.glucometer.setplan.viewholder.CustomPlanDayContentViewHolder
import com.pelnoro.healthy.glucometer.setplan.viewholder.CustomPlanDayTitleViewHolder
import com.pelnoro.healthy.glucometer.setplan.viewholder.CustomPlanTimeBottomViewHolder
import com.pelnoro.healthy.glucometer.setplan.viewholder.CustomPlanTimeContentViewHolder
import com.pelnoro.healthy.glucometer.setplan.viewholder.CustomPlanTimeTitleViewHolder
import com.pelnoro.healthy.glucometer.setplan.viewholder.CustomPlanTitleViewHolder
import com.pelnoro.healthy.glucometer.util.BloodGlucoseUtil
import com.pelnoro.healthy.glucometer.util.TagUtil
import com.pelnoro.healthy.widget.CustomToast

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

@LayoutInject(R.layout.fragment_custom_plan)
class CustomPlanFragment : BaseFragment() {
    private var viewModel: CustomPlanViewModel? = null
    private var adapter: CustomPlanAdapter? = null
    /**
     * Fragment-side copy of the grid items; setUpPlan reads selections from it, so every change
     * sent to the adapter is mirrored here at the same index.
     */
    var dataList: MutableList<BaseMultiData<*>>? = java.util.ArrayList<BaseMultiData<*>>()

    /**
     * Single picker shared by all time cells; which cell it edits is decided by clickPosition at
     * the moment a time is chosen.
     */
    private var pvCustomDate: TimePickerView? = null
    /**
     * The picker is built before the list so a time-cell click can show it at once; the span
     * lookup may reference adapter before it is assigned because it is only called once layout
     * starts.
     */
    override fun initViews() {
        initDateCustomTimePicker()
        val recyclerView=view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // Clearing the animator lets changeDataInList replace one cell in place without the
        // default change animation.
        recyclerView.itemAnimator=null
        // A header plus its eight cells fills exactly one nine-span row; types 6, 11 and any
        // unknown type take the whole width.
        val gridLayoutManager = GridLayoutManager(context, 9)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {

                // day titles, day cells, time title and time cells take one column each
                return when (adapter!!.getItemViewType(position)) {
                    7,
                    8,
                    9,
                    10 -> {
                        1
                    }
                    else -> {
                        9
                    }
                }
            }
        }

        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = gridLayoutManager
        adapter = CustomPlanAdapter(
                view!!.findViewById<RecyclerView>(R.id.recyclerView),
                CustomPlanViewType())
        // Clicks go to itemClickListener, which branches on the item type.
        adapter!!.setDataClickListener(itemClickListener)
        // The plan request comes after the adapter exists, since the main-data observer hands the
        // rebuilt list to it.
        viewModel?.requestDiyPlanList()
    }

    /**
     * Message 1 is posted by the main-data observer 500 ms after the first load; the delay lets
     * the grid lay out first, because this reads a child's height.
     */
    override fun handleMessage(msg: Message?) {
        if (msg?.what == 1) {
            val stepTwoView = View(context)
            stepTwoView.id = R.id.stepOneView
            val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
            // The laid-out child at index 33 serves as a sample cell; its height becomes the
            // height of the highlight strip.
            val a=recyclerView.getChildAt(33)
            val height = a.height
            // An empty view, full width less 48dp on each side, anchored 105dp below stepStart,
            // exists only as the target the first guide highlights.
            val layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, height)
            layoutParams.topToTop = R.id.stepStart
            layoutParams.leftMargin = SizeUtil.dipToPx(context, 48f)
            layoutParams.rightMargin = SizeUtil.dipToPx(context, 48f)
            layoutParams.topMargin = SizeUtil.dipToPx(context, 105f)

            stepTwoView.layoutParams = layoutParams
            val rootView = view!!.findViewById<ConstraintLayout>(R.id.rootView)
            rootView.addView(stepTwoView)

            // Posting waits until the new view has been laid out, so the guide reads its final
            // bounds.
            stepTwoView.post {
                showGuideView(stepTwoView, true)
            }
        }
    }

    override fun initViewObservers() {
        // Disabling confirm before finishing stops a second tap from sending the plan again while
        // the activity closes.
        viewModel?.saveFlagLiveData?.observe(this, Observer {
            if (it == true) {
                CustomToast.showToast(context, "检测方案设置成功")
                view!!.findViewById<TextView>(R.id.sureBtn).isEnabled = false

                activity?.finish()
            }
        })

        viewModel?.observerErrorMsg(this, Observer {
            if (it != null) {
                CustomToast.showToast(context, it)
            }
        })
        viewModel?.observerMainData(this, Observer {
            if (it != null) {
                // The guide flag defaults to true and is cleared as soon as the guide is
                // scheduled, so only the first load that reads it as true shows the guide.
                val isFirstTime = BloodGlucoseUtil.getParam(HealthyApplication.get(), "guide", true) as Boolean
                if (isFirstTime) {
                    handler.sendEmptyMessageDelayed(1, 500L)
                    BloodGlucoseUtil.setParam(HealthyApplication.get(), "guide", false)
                }

                // The list is rebuilt on every delivery: index 0 is the title, indices 1 to 63 the
                // seven day rows, 64 the time header, then one cell per time and the bottom row
                // last.
                dataList?.clear()
                dataList?.add(BaseMultiData("", 6))
                // Each saved plan is turned into a list index by TagUtil; a cell with loop value i
                // sits at list index i + 1, which is what the check below compares.
                val positionSelectList = ArrayList<Int>()
                for (i in 0 until it.plans!!.size) {
                    positionSelectList.add(TagUtil.getPositionInTable(it.plans!![i]))
                }
                // Loop values divisible by 9 become day headers; for example i = 9 lands at index
                // 10 as the second row's header and i = 11 is that row's second cell.
                for (i in 0..62) {
                    when (i) {
                        0 -> {
                            dataList?.add(BaseMultiData("一", 7))
                        }
                        9 -> {
                            dataList?.add(BaseMultiData("二", 7))
                        }
                        18 -> {
                            dataList?.add(BaseMultiData("三", 7))
                        }
                        27 -> {
                            dataList?.add(BaseMultiData("四", 7))
                        }
                        36 -> {
                            dataList?.add(BaseMultiData("五", 7))
                        }
                        45 -> {
                            dataList?.add(BaseMultiData("六", 7))
                        }
                        54 -> {
                            dataList?.add(BaseMultiData("日", 7))
                        }
                        else -> {
                            // yPos is the grid column because each row starts at a multiple of 9;
                            // columns 2, 4, 6 and 8 are flagged isHalf, alternating across the
                            // row.
                            val yPos = i % 9
                            var selected=positionSelectList.contains(i + 1)
                            var isHalf = false
                            if (yPos == 2 || yPos == 4 ||
                                    yPos == 6 || yPos == 8) {
                                isHalf = true
                            }
                            dataList?.add(BaseMultiData(DetectionPlanData(selected, isHalf), 8))
                        }
                    }
                }
                dataList?.add(BaseMultiData("", 9))
                // times is kept as the list the picker edits and setUpPlan sends.
                times = it.times!!
                for (i in 0 until times.size) {
                    // Time k sits in grid column k + 1 after the header, so odd k lines up with
                    // the columns flagged in the day rows; e.g. k = 3 is column 4.
                    val yPos = i % 9
                    var isHalf = false
                    if (yPos == 1 || yPos == 3 ||
                            yPos == 5 || yPos == 7) {
                        isHalf = true
                    }
                    dataList?.add(BaseMultiData(DetectionTimeData(times[i].hour, isHalf), 10))

                }
                dataList?.add(BaseMultiData("", 11))
                // The same dataList object is passed, so later writes by index match the adapter's
                // positions.
                adapter?.resetDataList(dataList)
            }
        })
    }

    /**
     * Time entries from the main data; entry k sits at list position 65 + k, which the picker
     * callback relies on.
     */
    private var times: List<TimesData> = ArrayList()

    /**
     * The picker shows only the hour and minute wheels, cycles them, and uses a custom layout that
     * supplies its own title, finish and cancel controls.
     */
    private fun initDateCustomTimePicker() {
        pvCustomDate = TimePickerBuilder(context, OnTimeSelectListener { date, _ ->
            val timetfromatter = SimpleDateFormat("HH:mm")
            // Formatting to HH:mm and parsing back drops the date, so the value compares with the
            // parsed neighbour strings on time of day only, e.g. 07:30 against 09:00.
            val date1 = timetfromatter.parse(getTime(date))
            // clickPosition - 65 is the index into times. A chosen time must stay between its
            // neighbours: index 0 is checked only against the next entry, index 7 only against the
            // previous one, any other against both; a rejected choice shows a toast and changes
            // nothing.
            if (clickPosition - 65 == 0) {
                val date2 = timetfromatter.parse(times[clickPosition - 65 + 1].hour)
                if (date1.time > date2.time) {
                    CustomToast.showToast(context, TagUtil.tagToString(times[clickPosition - 65].timeTag) + "时间不能晚于" + TagUtil.tagToString(times[clickPosition - 65 + 1].timeTag) + "时间")
                    return@OnTimeSelectListener
                }
            } else if (clickPosition - 65 == 7) {
                val date2 = timetfromatter.parse(times[clickPosition - 65 - 1].hour)
                if (date1.time < date2.time) {
                    CustomToast.showToast(context, TagUtil.tagToString(times[clickPosition - 65].timeTag) + "时间不能早于" + TagUtil.tagToString(times[clickPosition - 65 - 1].timeTag) + "时间")
                    return@OnTimeSelectListener
                }
            } else {
                val date2 = timetfromatter.parse(times[clickPosition - 65 + 1].hour)
                val date3 = timetfromatter.parse(times[clickPosition - 65 - 1].hour)
                if (date1.time > date2.time) {
                    CustomToast.showToast(context, TagUtil.tagToString(times[clickPosition - 65].timeTag) + "时间不能晚于" + TagUtil.tagToString(times[clickPosition - 65 + 1].timeTag) + "时间")
                    return@OnTimeSelectListener
                } else if (date1.time < date3.time) {
                    CustomToast.showToast(context, TagUtil.tagToString(times[clickPosition - 65].timeTag) + "时间不能早于" + TagUtil.tagToString(times[clickPosition - 65 - 1].timeTag) + "时间")
                    return@OnTimeSelectListener
                }
            }

            // An accepted value is written into times, the adapter and dataList at the same
            // position, and confirm is enabled again.
            times[clickPosition - 65].hour = getTime(date)
            // Same column rule as the initial build: an odd index into times maps to a flagged
            // column.
            val yPos = (clickPosition - 65) % 9
            var isHalf = false
            if (yPos == 1 || yPos == 3 ||
                    yPos == 5 || yPos == 7) {
                isHalf = true
            }
            adapter!!.changeDataInList(BaseMultiData(DetectionTimeData(getTime(date), isHalf), 10), clickPosition)
            dataList!![clickPosition] = (BaseMultiData(DetectionTimeData(getTime(date), isHalf), 10))
            view!!.findViewById<TextView>(R.id.sureBtn).isEnabled = true
        })

                .setTitleBgColor(Color.WHITE)
                .setOutSideCancelable(false)
                .setGravity(Gravity.CENTER)
                .setLineSpacingMultiplier(2.0f)
                .isCyclic(true)
                .setType(booleanArrayOf(false, false, false, true, true, false))
                .setLayoutRes(R.layout.pickerview_random_plan_time, CustomListener { v ->
                    val tv_finish = v.findViewById<TextView>(R.id.tv_finish)
                    val tv_title = v.findViewById<TextView>(R.id.tv_title)
                    tv_title.text = "选择提醒时间"
                    // returnData hands the wheel values to the OnTimeSelectListener above;
                    // dismissing alone, as cancel does, keeps the old time.
                    tv_finish.setOnClickListener {
                        pvCustomDate?.returnData()
                        pvCustomDate?.dismiss()
                    }
                    val iv_cancel = v.findViewById<TextView>(R.id.iv_cancel)
                    iv_cancel.setOnClickListener {
                        pvCustomDate?.dismiss()
                    }
                })
                .build()
    }

    /**
     * Handles every item click; the view's tag carries its adapter position, stored in
     * clickPosition first because the picker callback reads it later.
     */
    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        override fun onDataClick(v: View?, multiData: BaseMultiData<*>?) {
            //记录点击位置
            clickPosition = v!!.getTag(R.id.tag_item_position) as Int

            when (multiData?.type) {
                // day cell
                8 -> {
                    val data=multiData.data as DetectionPlanData
                    // i is the loop value used when the list was built, so i % 9 gives the same
                    // column and the replacement keeps its isHalf flag while only isSelect flips.
                    val i=clickPosition -1
                    //更改选择
                    var newData: DetectionPlanData
                    if(data.isSelect){
                        var j=i%9

                        newData = when(j){
                            2,4,6,8->{
                                DetectionPlanData(false,true)
                            }
                            else ->{
                                DetectionPlanData(false, false)
                            }

                        }
                    }else{
                        var j=i%9
                        newData = when(j){
                            2,4,6,8->{
                                DetectionPlanData(true,true)
                            }
                            else ->{
                                DetectionPlanData(true,false)
                            }

                        }
                    }
                    // The new cell replaces the old one at clickPosition, and confirm becomes
                    // tappable.
                    adapter!!.changeDataInList(BaseMultiData(newData, 8), clickPosition)
                    dataList!![clickPosition] = (BaseMultiData(newData, 8))
                    view!!.findViewById<TextView>(R.id.sureBtn).isEnabled = true

                }
                // time cell
                10 -> {
                    // Opens the shared picker for the time cell whose position was just stored.
                    pvCustomDate?.show()
                }
                // bottom row
                11->{

                    // Only a tap on targetTv in the bottom row navigates to the ARouter path;
                    // other views in that row do nothing here.
                    when(v.id){
                        R.id.targetTv->{
                            ARouter.getInstance().build("/Devices/Glucometer/ControlPlan").navigation()
                        }
                    }
                }
            }
        }
    }

    /**
     * Last clicked adapter position; written on each click and read later by the time picker
     * callback.
     */
    private var clickPosition: Int = 0

    /**
     * Keeps only hour and minute, so dates on different days with the same clock time give the
     * same string.
     */
    private fun getTime(date: Date): String {


        val dateFormat = SimpleDateFormat("HH:mm")

        return dateFormat.format(date)
    }

    @OnClick(R.id.sureBtn)
    fun setUpPlan() {
        // Walks list indices 2 to 63, which covers every day cell; index 1 and the skipped indices
        // are day headers (loop values 0, 9, …, 54 shifted by one) and hold no DetectionPlanData.
        val goalsList = ArrayList<GoalsData>()
        for (i in 2..63) {
            //跨过每行纵列头
             if (i != 10 && i != 19 && i != 28 && i != 37 && i != 46 && i != 55) {
                 var tempData= dataList?.get(i)?.data as DetectionPlanData
                 if(tempData.isSelect){
                     val json = JSONObject()
                     try {
                         // TagUtil maps the list index to the week and timeTag of the goal.
                         json.put("week", TagUtil.getWeekByPosition(i))
                         json.put("timeTag", TagUtil.getGoalsDataByPosition(i))
                     } catch (e: Exception) {

                     }
                     val goalsData = GoalsData(json)
                     goalsList.add(goalsData)

                 }
            }
        }

        // Selected cells and the possibly edited times go to the view model together.
        viewModel?.requestUpdateDiyPlan(goalsList, times)

    }

    /**
     * Maps the item types placed in dataList to their view holders; any type outside 6 to 11 gets
     * null.
     */
    class CustomPlanViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out BaseViewHolder<*>>? {
            return when (type) {
                6 -> {
                    CustomPlanTitleViewHolder::class.java
                }
                7 -> {
                    CustomPlanDayTitleViewHolder::class.java
                }
                8 -> {
                    CustomPlanDayContentViewHolder::class.java

                }
                9 -> {
                    CustomPlanTimeTitleViewHolder::class.java
                }
                10 -> {
                    CustomPlanTimeContentViewHolder::class.java
                }
                11 -> {
                    CustomPlanTimeBottomViewHolder::class.java
                }
                else -> {
                    null
                }
            }
        }
    }

    /**
     * Shows the first guide around target; its dismiss listener builds a second strip lower down
     * and starts the second guide, so the two steps run one after the other.
     */
    private fun showGuideView(target: View, left: Boolean) {
        val builder = GuideBuilder()
        builder.setTargetView(target)
                .setAlpha(150)
                .setHighTargetCorner(SizeUtil.dipToPx(HealthyApplication.get(), 10f))
                .setHighTargetPadding(SizeUtil.dipToPx(HealthyApplication.get(), 10f))
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
            }

            override fun onDismiss() {
                val stepTwoView = View(context)
                stepTwoView.id = R.id.stepOneView
                val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
                val a=recyclerView.getChildAt(33)
                val height = a.height
                val layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT, height)
                layoutParams.topToTop = R.id.stepStart
                layoutParams.leftMargin = SizeUtil.dipToPx(context, 48f)
                layoutParams.rightMargin = SizeUtil.dipToPx(context, 48f)
                val margin=SizeUtil.dipToPx(context, 105f)
                val recyclerView1 = view!!.findViewById<RecyclerView>(R.id.recyclerView)
                val b=recyclerView1.getChildAt(33).height
                // Seven sample cell heights are added to the same 105dp offset used for the first
                // strip, placing the second target seven rows further down.
                layoutParams.topMargin = margin+ (b*7)

                stepTwoView.layoutParams = layoutParams
                val rootView = view!!.findViewById<ConstraintLayout>(R.id.rootView)
                rootView.addView(stepTwoView)
                stepTwoView.post {
                    showGuideView2(stepTwoView, false)
                }
            }
        })
        // When called from handleMessage, left is true, so the bubble shows the first hint.
        builder.addComponent(LeftSideComponent(left))

        val guide = builder.createGuide()
        guide.show(activity as Activity?)

    }

    /**
     * Second guide step with the same highlight settings but no dismiss listener, so the sequence
     * ends here.
     */
    private fun showGuideView2(target: View, left: Boolean) {
        val builder = GuideBuilder()
        builder.setTargetView(target)
                .setAlpha(150)
                .setHighTargetCorner(SizeUtil.dipToPx(HealthyApplication.get(), 10f))
                .setHighTargetPadding(SizeUtil.dipToPx(HealthyApplication.get(), 10f))
        builder.addComponent(LeftSideComponent(left))

        val guide = builder.createGuide()
        guide.show(activity as Activity?)
    }

    /**
     * Supplies the text bubble shown beside a highlighted target; isFirst chooses between the
     * cell-selection hint and the time-setting hint.
     */
    class LeftSideComponent(isFirst: Boolean) : Component {
        var stepOne: Boolean? = isFirst
        override fun getView(inflater: LayoutInflater): View {

            val context: Context = HealthyApplication.get()
            val inflater = LayoutInflater.from(context)
            val view: View = inflater.inflate(R.layout.guideview_purple_layout, null, false)

            val infoTv = view.findViewById<TextView>(R.id.infoTv)
            if (stepOne!!) {
                infoTv.text = "任意点击小方格进行计划提醒设置"
            } else {
                infoTv.text = "任意点击这里进行测量时间设置"
            }

            return view
        }

        override fun getAnchor(): Int {
            return 4
        }

        override fun getFitPosition(): Int {
            return 48
        }

        /**
         * Offsets are given in dp and converted, so the bubble's placement scales with screen
         * density.
         */
        override fun getYOffset(): Int {
            return SizeUtil.dipToPx(HealthyApplication.get(),-2f)
        }

        override fun getXOffset(): Int {
            return SizeUtil.dipToPx(HealthyApplication.get(), 10f)
        }
    }
}
