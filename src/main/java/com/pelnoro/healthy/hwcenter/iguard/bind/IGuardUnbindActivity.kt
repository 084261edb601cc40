/*
 * Shows a bound iGuard device above a grid of recommended mattress goods and routes taps on them.
 * initViews puts one full-width unbind row into the shared dataList and asks the view model for
 * recommendations. The observers then append either the goods as half-width recommend rows or a
 * single recommendEmpty row, and pass the whole list back to the adapter. The span lookup and the
 * adapter's decoration both depend on the row type, so the unbind row stays at position 0 and
 * recommend rows follow it. A separate observer shows or dismisses a blocking dialog when the user
 * data manager flags a token error.
 */
package com.pelnoro.healthy.hwcenter.iguard.bind

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.data.TitleData
import com.pelnoro.healthy.healthy.data.RecommendData
import com.pelnoro.healthy.hwcenter.data.BindDeviceData
import com.pelnoro.healthy.hwcenter.iguard.bind.data.IGuardUnbindDataType
import com.pelnoro.healthy.hwcenter.iguard.bind.viewholder.IGuardRecommendEmptyViewHolder
import com.pelnoro.healthy.hwcenter.iguard.bind.viewholder.IGuardUnbindViewHolder
import com.pelnoro.healthy.hwcenter.sino.unbind.SinoGlucoseRecommendViewHolder
import com.pelnoro.healthy.route.IPostCardGot
import com.pelnoro.healthy.trading.RecommendGoodsViewModel
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog
import kotlinx.android.synthetic.main.activity_common_recycle_view.*

@LayoutInject(R.layout.activity_common_recycle_view)
@Route(path = "/Devices/IGuard/UnBind")
class IGuardUnbindActivity : BaseActivity<RecommendGoodsViewModel>() {

    // @JvmField exposes a plain field so the generated Autowired injector can set it from the
    // "categoryCode" extra. It may be null or empty.
    @JvmField
    var categoryCode: String? = null

    // Set from the "bindDeviceData" extra and may be null. It is wrapped as is in the unbind row
    // and forwarded to the data home screen.
    @JvmField
    var bindDeviceData: BindDeviceData? = null

    var layoutManager: IGuardUnbindGridLayoutManager? = null
    var adapter: IGuardUnbindAdapter? = null

    var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = null

    // A single list that is changed in place and passed to resetDataList after each change. Rows
    // are only appended in this class.
    var dataList : MutableList<BaseMultiData<*>>? = ArrayList()

    override fun handleMessage(msg: Message) {

    }

    // Maps a row type to its view holder class, and any other type yields null.
    class UnbindViewType: IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out MixViewHolder<*>>? {
            return when (type) {
                IGuardUnbindDataType.unbind -> IGuardUnbindViewHolder::class.java
                IGuardUnbindDataType.recommend -> SinoGlucoseRecommendViewHolder::class.java
                IGuardUnbindDataType.recommendEmpty -> IGuardRecommendEmptyViewHolder::class.java
                else -> null
            }
        }

    }

    override fun initViews() {
        super.initViews()
        errorTokenNotifyDialog = ErrorTokenNotifyDialog()
        // Not cancelable, so only the error-token observer below closes the dialog.
        errorTokenNotifyDialog?.isCancelable = false

        adapter = IGuardUnbindAdapter(recyclerView, UnbindViewType())
        layoutManager = IGuardUnbindGridLayoutManager(applicationContext, 2)
        layoutManager?.apply {
            // Unbind and empty rows span both columns and recommend rows one, so goods sit two to
            // a row. Unknown types also take the full width.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
                override fun getSpanSize(position: Int): Int {
                    // This adapter is the activity's property, assigned just above before the
                    // layout manager is attached.
                    return when(adapter!!.getItemViewType(position)){
                        IGuardUnbindDataType.recommendEmpty,
                        IGuardUnbindDataType.unbind -> 2
                        IGuardUnbindDataType.recommend -> 1
                        else -> 2
                    }

                }

            }
        }


        recyclerView?.layoutManager = layoutManager
        adapter?.setDataClickListener(itemClickListener)

        dataList?.add(BaseMultiData(bindDeviceData, IGuardUnbindDataType.unbind))
        adapter?.resetDataList(dataList)

        // Results arrive through observerMainData or observerErrorMsg, which are registered in
        // initViewObservers.
        viewModel?.requestRecommendGoods("mattress", "")

    }

    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        override fun onDataClick(view: View?, data: BaseMultiData<*>?) {
            // Any payload that supplies a non-null postcard navigates with it and skips the
            // type-based handling below.
            if (data?.data is IPostCardGot) {
                val postcard = ((data.data) as IPostCardGot).postcard
                if (postcard != null) {
                    postcard.navigation()
                    return
                }
            }
            val type = data?.type
            when(type) {
                IGuardUnbindDataType.unbind -> {
                    if (view?.id == R.id.addBtn) {

                        // An absent or empty category falls back to "category_mattress" before the
                        // choose screen opens.
                        if (categoryCode == null || categoryCode == ""){
                            "category_mattress"
                        }else{
                            categoryCode
                        }.let {
                            ARouter.getInstance().build("/Devices/IGuard/Choose")
                                    .withString("categoryCode", it).navigation()
                        }


                    } else if (view?.id == R.id.goMattressBtn) {
                        ARouter.getInstance().build("/Devices/IGuard/DataHome")
                                .withSerializable("bindDeviceData", bindDeviceData)
                                .navigation()
                    }
                }
                IGuardUnbindDataType.recommend -> {
                    // The cast throws unless the row's payload is RecommendData. Its linkUrl opens
                    // in the in-app web page.
                    val data = data?.data as RecommendData
                    ARouter.getInstance().build("/Healthy/Web")
                            .withString("url",data.linkUrl)
                            .withString("topBarTitle","智能床垫推荐")
                            .navigation()
                }
            }

        }
    }

    class IGuardUnbindGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

        /**
         * Maps an adapter position to the last measured pixel height, filled after each layout and
         * read by computeVerticalScrollOffset. Entries stay for positions that are no longer
         * attached.
         */
        var heightMap: MutableMap<Int, Int> = HashMap()

        /**
         * Records each attached child's height, keyed by its adapter position.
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
            if (childCount == 0) {
                return 0
            }
            val firstVisibleItem = findFirstVisibleItemPosition()
            val firstVisibleChild = findViewByPosition(firstVisibleItem)!!
            // Offset = recorded heights of the rows before the first visible position, one item a
            // row, minus that child's y; missing heights count as 0. E.g. full-width rows of 300 and
            // 200, first visible item 2 at y = -50: 50 + 500 = 550.
            var scrollY = -firstVisibleChild.y.toInt()
            for (i in 0 until firstVisibleItem) {
                if (spanSizeLookup.getSpanIndex(i, spanCount) == 0) scrollY += heightMap[i] ?: 0
            }
            return scrollY
        }
    }

    override fun initViewObservers() {

        //错误码观察
        UserDataManager.get().getErrorTokenLiveData().observe(this, Observer {b->
            if (b == true) {
                // The dialog is created in initViews, so this relies on initViews having run
                // before the first true value arrives.
                if (!errorTokenNotifyDialog!!.isShowing) {
                    errorTokenNotifyDialog?.show(supportFragmentManager, "ErrorToken")
                }
            } else {
                if (errorTokenNotifyDialog != null && errorTokenNotifyDialog!!.isShowing) {
                    // Any exception from dismiss is printed and dropped, so the observer keeps
                    // handling later values.
                    try {
                        errorTokenNotifyDialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

        viewModel?.observerMainData(this, Observer {
            // A null or empty goods list adds one full-width recommendEmpty row. Otherwise each
            // goods item becomes a half-width recommend row after the unbind row.
            if (it!!.goodsList.isNullOrEmpty()){
                dataList?.add(BaseMultiData("",IGuardUnbindDataType.recommendEmpty))
            }else{
                if (it.goodsList.size > 0) {
                    TitleData("智能床垫推荐","",null)
                   for (itemData in it.goodsList) {
                       dataList?.add(BaseMultiData(itemData,IGuardUnbindDataType.recommend))
                   }
                }
            }

            // Resetting with the full list lets the adapter recompute where the two-column rows
            // start.
            adapter?.resetDataList(dataList)

        })

        viewModel?.observerErrorMsg(this, Observer {
            if (it != null) {
                // A non-null error message adds the same full-width empty row as an empty goods
                // list does.
                dataList?.add(BaseMultiData("",IGuardUnbindDataType.recommendEmpty))
                adapter?.resetDataList(dataList)
            }
        })


    }
}
