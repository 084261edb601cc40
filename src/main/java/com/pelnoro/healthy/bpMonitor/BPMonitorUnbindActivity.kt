/*
 * Shows a screen for users with no bound blood-pressure monitor. It starts with a single header
 * item, and when the view model delivers recommended goods it adds a title and the goods in a
 * two-column grid. Taps are routed through ARouter: items carrying a postcard navigate directly,
 * header buttons open the device-choosing or upload pages, and goods open a web page. A LiveData
 * flag for token errors shows or hides a dialog that cannot be cancelled. The item type numbers 1,
 * 2 and 3 tie together the click handler, the span lookup and the view holder mapping.
 */
package com.pelnoro.healthy.bpMonitor

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.bpMonitor.viewholder.BPMonitorTitleViewHolder
import com.pelnoro.healthy.bpMonitor.viewholder.BPMonitorUnbindViewHolder
import com.pelnoro.healthy.data.TitleData
import com.pelnoro.healthy.healthy.data.RecommendData
import com.pelnoro.healthy.route.IPostCardGot
import com.pelnoro.healthy.hwcenter.sino.unbind.SinoGlucoseRecommendViewHolder
import com.pelnoro.healthy.trading.RecommendGoodsViewModel
import com.pelnoro.healthy.trading.data.RespondRecommendGoodsData
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog

@LayoutInject(R.layout.activity_common_recycle_view)
class BPMonitorUnbindActivity : BaseActivity<RecommendGoodsViewModel>() {
    /**
     * The injector class in this package sets this field from the intent's "categoryCode" string
     * extra; the bind button passes it on to the device-choosing route.
     */
    @Autowired
    @JvmField
    var categoryCode: String? = null
    var adapter: BPMonitorActivityAdapter? = null
    var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = null
    var layoutManager: BloodPressureMonitorUnbindGridLayoutManager? = null
    /**
     * This list is shared by initViews, which adds the header, and the goods observer, which
     * appends the title and goods; the adapter is reset with this same list after each change.
     */
    var dataList: MutableList<BaseMultiData<*>>? = ArrayList()
    private val itemClickListener =
        object : IDataClickListener<BaseMultiData<*>> {
            override fun onDataClick(
                v: View?,
                multiData: BaseMultiData<*>?
            ) {
                (multiData?.data as? IPostCardGot)?.postcard?.let {
                    it.navigation()
                    return
                }
                // 1: unbind header, 3: recommended goods
                when (multiData?.type) {
                    1 -> {
                        // Only the two header button ids react; a tap anywhere else on the header
                        // does nothing.
                        when (v?.id) {
                            R.id.bind_bindBtn -> {
                                ARouter.getInstance().build("/Devices/ChooseBloodPressureMonitor").withString(
                                    "categoryCode",
                                    categoryCode

                                ).navigation()
                            }
                            R.id.postBtn -> {
                                ARouter.getInstance().build("/Devices/UploadBloodPressure").navigation()
                            }
                        }
                    }
                    3 -> {
                        (multiData.data as RecommendData).let {
                            ARouter.getInstance().build("/Healthy/Web").withString("url", it.linkUrl)
                                .withString("topBarTitle", "血压计推荐").navigation()
                        }
                    }
                }

            }

        }

    override fun initViews() {
        super.initViews()
        errorTokenNotifyDialog = ErrorTokenNotifyDialog().apply {
            // Because back and outside taps cannot close the dialog, it closes only through
            // dismiss in the token observer.
            isCancelable = false
        }
        adapter = BPMonitorActivityAdapter(
            findViewById(R.id.recyclerView), BloodPressureMonitorUnbindActivityViewType()
        )
        // The grid has two columns: header, title and unknown types span both, while goods take
        // one each. Example: header, title and three goods lay out as rows header, title, goods
        // 1–2, goods 3.
        layoutManager = BloodPressureMonitorUnbindGridLayoutManager(applicationContext, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

                override fun getSpanSize(position: Int): Int {
                    // The adapter must already be assigned when this runs, which holds because it
                    // is created just above.
                    return when (adapter!!.getItemViewType(position)) {
                        1 -> 2
                        2 -> 2
                        3 -> 1
                        else -> 2
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager
        adapter?.setDataClickListener(itemClickListener)
        // The header is added with empty-string data as type 1, so it shows before any goods
        // arrive.
        dataList?.add(BaseMultiData("", 1))
        adapter?.resetDataList(dataList)
        viewModel?.requestRecommendGoods("bpm", "")

    }

    override fun initViewObservers() {
        // A value of true shows the dialog under the tag "ErrorToken" unless it is already
        // showing, so it is never added twice; false or null dismisses it if it is showing.
        UserDataManager.get().errorTokenLiveData.observe(this, Observer { show ->
            if (show == true) {
                if (!errorTokenNotifyDialog!!.isShowing) {
                    errorTokenNotifyDialog?.show(
                        supportFragmentManager,
                        "ErrorToken"
                    )
                }
            } else {
                if (errorTokenNotifyDialog != null && errorTokenNotifyDialog!!.isShowing) {
                    // Any exception from dismiss is printed and swallowed, so the screen keeps
                    // running.
                    try {
                        errorTokenNotifyDialog?.dismiss()
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            }
        })
        /**主要数据回调*/
        viewModel?.apply {
            observerMainData(this@BPMonitorUnbindActivity, object : Observer<RespondRecommendGoodsData> {
                override fun onChanged(t: RespondRecommendGoodsData?) {
                    // A null emission throws here.
                    t!!.let {
                        // A null or empty goods list adds nothing, but the adapter is still reset
                        // below. Each non-empty emission appends another title and goods block
                        // after the existing items.
                        if (!t.goodsList.isNullOrEmpty()) {
                            if (!t.goodsList.isNullOrEmpty() && t.goodsList.size > 0) {
                                val titleData = TitleData("血压计推荐", "", null)
                                dataList?.add(BaseMultiData(titleData, 2))
                                for (item in t.goodsList) {
                                    dataList?.add(BaseMultiData(item, 3))
                                }
                            }
                        }
                    }
                    adapter?.resetDataList(dataList)
                }
            })
        }
    }

    /**
     * Messages are ignored on this screen.
     */
    override fun handleMessage(msg: Message) {
    }

    class BloodPressureMonitorUnbindActivityViewType : IViewHolderType {
        /**
         * Unknown types map to null; no view holder class is given for them.
         */
        override fun getViewHolderClass(type: Int): Class<out MixViewHolder<*>>? {
            return when (type) {
                1 -> BPMonitorUnbindViewHolder::class.java
                2 -> BPMonitorTitleViewHolder::class.java
                3 -> SinoGlucoseRecommendViewHolder::class.java
                else -> null
            }
        }

    }

    class BloodPressureMonitorUnbindGridLayoutManager(context: Context?, spanCount: Int) :
        GridLayoutManager(context, spanCount) {
        /**
         * Heights are keyed by adapter position and kept across layouts; a position laid out again
         * overwrites its entry.
         */
        var heightMap: MutableMap<Int, Int> = HashMap()

        /**
         * Caches each laid-out child's height under its adapter position.
         */
        override fun onLayoutCompleted(state: RecyclerView.State) {
            super.onLayoutCompleted(state)
            val childCount = childCount
            // Only children attached after this layout are cached, so positions never laid out
            // stay missing.
            for (i in 0 until childCount) {
                val itemView = getChildAt(i)
                heightMap[getPosition(itemView!!)] = itemView.height
            }
        }

        /**
         * Estimates scroll offset from the first visible item's top and the cached heights of the
         * rows before it, one item a row. Example: position 2 first visible, full-width rows of
         * 300 and 200, view y = -50, so 50 + 500 = 550. Missing heights count as 0.
         */
        override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
            if (childCount == 0) {
                return 0
            }
            val firstVisibleItemPosition = findFirstVisibleItemPosition()
            // Because childCount is non-zero, a visible first position is assumed to have a view.
            val firstVisibleItemView = findViewByPosition(firstVisibleItemPosition)!!
            var offset = -firstVisibleItemView.y.toInt()
            for (i in 0 until firstVisibleItemPosition) {
                val height = heightMap[i] ?: 0
                // Counting only span index 0 adds one height per row. Example: goods at positions
                // 2 and 3 share a row, so only position 2's height is added.
                if (spanSizeLookup.getSpanIndex(i, spanCount) == 0) offset += height
            }
            return offset
        }
    }

}
