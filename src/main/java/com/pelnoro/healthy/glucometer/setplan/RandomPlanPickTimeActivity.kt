/*
 * Lets the user choose which time tags belong to a random test plan and returns the chosen tags to
 * the caller. After the views are set up it asks the view model for all time tags, and the
 * observer wraps each tag in a type 4 row that starts selected if the plan from the launch intent
 * already holds it. A row tap flips that one row, while the select-all checkbox rebuilds every row
 * to match its checked state. dataList mirrors the adapter throughout, and saveClick reads only
 * dataList.
 */
package com.pelnoro.healthy.glucometer.setplan

import android.arch.lifecycle.Observer
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import anet.channel.util.Utils
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.glucometer.setplan.data.RandomPlanData
import com.pelnoro.healthy.glucometer.setplan.data.SelectTimeTagData
import com.pelnoro.healthy.glucometer.setplan.viewholder.TimeItemViewHolder

@LayoutInject(R.layout.activity_random_plan_pick_time)
class RandomPlanPickTimeActivity : BaseActivity<RandomPlanPickTimeViewModel>() {

    private var adapter: RandomPlanPickTimeAdapter? = null
    /**
     * Exposed as a plain field so the injector can assign it from the "plan" intent extra; it
     * stays null when the screen opens without a plan, and then every row starts unselected.
     */
    @JvmField
    var randomPlanData: RandomPlanData? = null
    var dataList: MutableList<BaseMultiData<*>>? = mutableListOf()
    /**
     * Filled with the selected tags at save time and returned under the "timeTag" extra.
     */
    var timeTagList = arrayListOf<String>()

    override fun initViews() {
        super.initViews()
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(Utils.context)
        adapter =
                RandomPlanPickTimeAdapter(findViewById<RecyclerView>(R.id.recyclerView), PickTimeViewType())
        adapter?.setDataClickListener(itemClickListener)
        // Requested only after the adapter is built, so the response can be shown in it.
        viewModel?.requestTimeTag()
    }

    override fun initViewObservers() {
        viewModel?.observerMainData(this, Observer {
            if (it != null) {
                val body = it.body
                for (i in 0 until body!!.size) {
                    // A tag starts selected when the incoming plan's timeTags contains its
                    // timeTag; for example, a plan holding two tags marks exactly those two rows.
                    if (randomPlanData != null && randomPlanData!!.timeTags!!.contains(body[i].timeTag)) {
                        dataList?.add(BaseMultiData(SelectTimeTagData(true, body[i]), 4))
                    } else {
                        dataList?.add(BaseMultiData(SelectTimeTagData(false, body[i]), 4))

                    }
                    // Select-all starts checked only when the incoming plan already has exactly 8
                    // tags.
                    findViewById<CheckBox>(R.id.selectALlBtn).isChecked =
                            randomPlanData != null && randomPlanData!!.timeTags!!.size == 8
                }
                adapter?.resetDataList(dataList)
            }
        })
    }

    class PickTimeViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out BaseViewHolder<*>>? {
            return when (type) {
                4 -> TimeItemViewHolder::class.java
                else -> {
                    null
                }
            }
        }
    }

    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {

        override fun onDataClick(v: View?, data: BaseMultiData<*>?) {
            when (data?.type) {
                4 -> {
                    // The new row takes the old row's timesData with the flag inverted. It is
                    // written both to the adapter and to dataList at the position stored in the
                    // tapped view's tag, so the two lists stay in step at the same index.
                    val selectTimeTagData = data.data as SelectTimeTagData
                    if (selectTimeTagData.isSelect) {
                        adapter!!.changeDataInList(
                            BaseMultiData(
                                SelectTimeTagData(
                                    false, selectTimeTagData.timesData
                                ), 4
                            ), v?.getTag(R.id.tag_item_position) as Int
                        )

                        dataList!![v.getTag(R.id.tag_item_position) as Int] = BaseMultiData(
                            SelectTimeTagData(
                                false,
                                selectTimeTagData.timesData
                            ), 4
                        )
                    } else {
                        adapter!!.changeDataInList(
                            BaseMultiData(
                                SelectTimeTagData(
                                    true, selectTimeTagData.timesData
                                ), 4
                            ), v?.getTag(R.id.tag_item_position) as Int
                        )
                        dataList!![v.getTag(R.id.tag_item_position) as Int] = BaseMultiData(
                            SelectTimeTagData(
                                true,
                                selectTimeTagData.timesData
                            ), 4
                        )
                    }
                    // Any row tap enables confirming, even one that leaves nothing selected.
                    findViewById<TextView>(R.id.sureBtn).isEnabled = true
                    // The select-all box stays checked only while no item is deselected
                    for (i in 0 until dataList!!.size) {
                        // Example: with three rows all selected, the loop ends with the box
                        // checked; if the second row is unselected, the box is unchecked and the
                        // loop stops there.
                        val selectTimeTagData1 = dataList!![i].data as SelectTimeTagData
                        if (selectTimeTagData1.isSelect == false) {
                            findViewById<CheckBox>(R.id.selectALlBtn).isChecked = false
                            return
                        } else {
                            findViewById<CheckBox>(R.id.selectALlBtn).isChecked = true
                        }
                    }
                }
            }
        }
    }

    @OnClick(R.id.selectALlBtn)
    fun selectAll() {
        // Does nothing until the time tags have arrived. When this runs, the click has already
        // toggled the checkbox, so its new state is copied to every row: checking selects all
        // tags, and unchecking clears them.
        val body = viewModel?.mainData?.body ?: return
        dataList?.clear()
        findViewById<TextView>(R.id.sureBtn).isEnabled = true
        for (i in 0 until body.size) {
            dataList?.add(
                BaseMultiData(
                    SelectTimeTagData(
                        findViewById<CheckBox>(R.id.selectALlBtn).isChecked, body.get(
                            i
                        )
                    ), 4
                )
            )
        }
        adapter?.resetDataList(dataList)
    }

    override fun handleMessage(msg: Message) {

    }

    @OnClick(R.id.sureBtn)
    fun saveClick() {
        // Only rows whose flag is set add a tag, and tags keep the order of the rows.
        for (i in 0 until dataList!!.size) {
            val selectTimeTagData = dataList!![i].data
            if ((selectTimeTagData as SelectTimeTagData).isSelect) {
                timeTagList.add((selectTimeTagData as SelectTimeTagData).timesData.timeTag!!)
            }
        }
        val intent = intent
        intent.putStringArrayListExtra("timeTag", timeTagList)
        // The caller gets result code 1, not a platform result constant, along with the same
        // intent that launched this screen, which now carries the tags.
        setResult(1, intent)
        finish()
    }
}
