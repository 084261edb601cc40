/*
 * Shows a screen for a glucose meter that is not bound yet: one full-width card with bind and
 * manual-entry buttons, then, once goods arrive from the view model, a title row and recommended
 * goods two per row. initViews builds the adapter and the grid layout manager, seeds the shared
 * dataList with the card and requests goods. The goods observer in initViewObservers appends to
 * that same list and hands it back to the adapter. Clicks reach itemClickListener, which routes by
 * postcard, item type and button id, while another observer shows or hides a dialog when the
 * user's token is reported invalid.
 */
package com.pelnoro.healthy.hwcenter.sino.unbind

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.data.TitleData
import com.pelnoro.healthy.trading.RecommendGoodsViewModel
import com.pelnoro.healthy.healthy.data.RecommendData
import com.pelnoro.healthy.hwcenter.sino.SinoGlucoseUnbindDataType
import com.pelnoro.healthy.route.IPostCardGot
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog

@LayoutInject(R.layout.activity_common_recycle_view)
class SinoGlucoseUnbindActivity : BaseActivity<RecommendGoodsViewModel>() {

    /**
     * Filled from the "categoryCode" intent extra by the ARouter injector, stays null if the extra
     * is absent, and is forwarded unchanged to the meter chooser route.
     */
    @JvmField
    var categoryCode: String? = null

    var adapter: SinoGlucoseUnbindAdapter? = null
    var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = null
    var layoutManager: BloodPressureMonitorUnbindGridLayoutManager? = null

    /**
     * Single list passed to the adapter on every reset; its order is the card first, then the
     * title, then the goods.
     */
    var dataList: MutableList<BaseMultiData<*>> = mutableListOf()

    override fun handleMessage(msg: Message) {

    }

    override fun initViews() {
        super.initViews()

        errorTokenNotifyDialog = ErrorTokenNotifyDialog()
        errorTokenNotifyDialog?.isCancelable = false

        adapter = SinoGlucoseUnbindAdapter(findViewById<RecyclerView>(R.id.recyclerView), UnbindViewType())
        layoutManager = BloodPressureMonitorUnbindGridLayoutManager(applicationContext, 2)
        // The grid has two spans, so only recommended goods share a row. Example: [card, title,
        // g1, g2, g3] lays out as card, title, g1|g2, then g3 alone on the left.
        layoutManager?.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemType = adapter!!.getItemViewType(position)
                return when (itemType) {
                    SinoGlucoseUnbindDataType.title -> 2
                    SinoGlucoseUnbindDataType.unbind -> 2
                    SinoGlucoseUnbindDataType.recommend -> 1
                    else -> 2
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager
        adapter?.setDataClickListener(itemClickListener)
        // The card carries an empty string only because its holder is typed on String, and the
        // holder never reads it.
        dataList.add(BaseMultiData("", SinoGlucoseUnbindDataType.unbind))
        adapter?.resetDataList(dataList)


        //请求商品数据
        viewModel?.requestRecommendGoods("bgm", "")
    }

    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        override fun onDataClick(v: View?, multiData: BaseMultiData<*>?) {
            val itemData = multiData?.data
            // An item carrying a postcard navigates with it and returns, so the type-based routing
            // below never runs for it.
            if (itemData != null && itemData is IPostCardGot) {
                val postcard = itemData.postcard
                if (postcard != null) {
                    postcard.navigation()
                    return
                }
            }
            when (multiData?.type) {
                SinoGlucoseUnbindDataType.unbind -> {
                    // Both buttons sit in the one card, so the clicked view's id picks between
                    // choosing a meter and manual data entry; other views do nothing.
                    when (v?.id) {
                        R.id.bindBtn -> {
                            ARouter.getInstance().build("/Devices/Glucometer/Choose").withString("categoryCode", categoryCode).navigation()
                        }
                        R.id.postBtn -> {
                            ARouter.getInstance().build("/Devices/Glucometer/DataInput").navigation()
                        }
                        else -> {
                        }
                    }
                }
                SinoGlucoseUnbindDataType.recommend -> {
                    // Relies on recommend items holding RecommendData, as the goods observer adds
                    // them; any other payload would fail this cast.
                    val recommendData = multiData!!.data as RecommendData
                    ARouter.getInstance().build("/Healthy/Web").withString("url", recommendData.linkUrl)
                            .withString("topBarTitle", "血糖仪推荐")
                            .navigation()
                }
            }
        }
    }

    override fun initViewObservers() {
        // True shows the dialog unless it is already showing, so repeated true values open it
        // once; false or null dismisses it, and exceptions from dismiss are caught and printed.
        // The !! relies on initViews having created the dialog first.
        UserDataManager.get().errorTokenLiveData.observe(this, Observer {
            if (it != null && it) {
                if (!errorTokenNotifyDialog!!.isShowing) {
                    errorTokenNotifyDialog?.show(supportFragmentManager, "ErrorToken")
                }
            } else {
                if (errorTokenNotifyDialog != null && errorTokenNotifyDialog!!.isShowing == true) {
                    try {
                        errorTokenNotifyDialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
        viewModel?.observerMainData(this, Observer {
            // Each emission appends a title and the goods to the existing list without clearing
            // it; an empty or missing goods list adds nothing.
            if (it!!.goodsList != null && it.goodsList?.isNotEmpty() == true && it.goodsList?.isNotEmpty() == true) {
                dataList.add(BaseMultiData(TitleData("血糖仪推荐", "", null), SinoGlucoseUnbindDataType.title))
                it.goodsList.forEach {
                    dataList.add(BaseMultiData(it, SinoGlucoseUnbindDataType.recommend))
                }
            }
            // The adapter is reset even when nothing was added, so it rescans for the goods start
            // position each time.
            adapter?.resetDataList(dataList)
        })
    }

    class UnbindViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out MixViewHolder<*>>? {
            var t: Class<out MixViewHolder<*>>? = null
            if (type == SinoGlucoseUnbindDataType.unbind) {
                t = SinoGlucoseUnbindViewHolder::class.java
            } else if (type == SinoGlucoseUnbindDataType.title) {
                t = SinoGlucoseTitleViewholder::class.java
            } else if (type == SinoGlucoseUnbindDataType.recommend) {
                t = SinoGlucoseRecommendViewHolder::class.java
            }
            return t
        }

    }


    /**
     * Grid manager that reports a vertical scroll offset built from recorded row heights.
     */
    class BloodPressureMonitorUnbindGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
        /**
         * Adapter position to measured height, refreshed after every layout pass.
         */
        var heightMap: MutableMap<Int, Int> = mutableMapOf()
        /**
         * Stores the height of each attached child by adapter position; entries for rows scrolled
         * out of view stay from earlier passes, which lets computeVerticalScrollOffset add up rows
         * above the screen.
         */
        override fun onLayoutCompleted(state: RecyclerView.State) {
            super.onLayoutCompleted(state)
            val childCount = childCount
            for (i in 0 until childCount) {
                val child = getChildAt(i)!!
                heightMap[getPosition(child)] = child.height
            }
        }

        override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
            //计算上端之前的item个数，假如有25个，现在上端遮挡了4.7个那么需要累加前4个的高度，第5个根据当前的y值进行计算
            //统计的是可见区域内所占的item(可见与不可见相加,所以从上面继续的话会一直叠加)
            if (childCount == 0) {
                return 0
            }
            val firstChildAdapterPosition = findFirstVisibleItemPosition()
            //计算矩阵坐标系的y轴(从recyclerview左上角计算)， 即知道第一个可见item上端距矩阵坐标系零点的距离，那么就知道滚动偏移了多少，所以初始时第一个item 的y = 0，
            //向上滚动时，由于初始的y坐标是负数(参考坐标系，y轴坐标依然为正)，所以需要转成正数
            val firstChildView = findViewByPosition(firstChildAdapterPosition)
            // Example: the first visible position is 4 at y = -30 and each recorded full-width row is
            // 100. The offset is 30 + 4 * 100 = 430; a row of two counts once. Missing heights
            // count as 0.
            var offsetY = -firstChildView!!.y.toInt()
            //针对上部分遮挡的item，进行累加
            for (i in 0 until firstChildAdapterPosition) {
                if (spanSizeLookup.getSpanIndex(i, spanCount) == 0) offsetY += heightMap[i] ?: 0
            }
            return offsetY
        }
    }

}
