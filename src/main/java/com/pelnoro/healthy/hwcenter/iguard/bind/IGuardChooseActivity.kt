/*
 * Shows a three-column grid for choosing one device model of a brand, then opens the device-bind
 * screen with the chosen product. initViews sets up the adapter and a grid whose title rows span
 * all columns. It then asks the view model for brand data using categoryCode, which must already
 * be set. LiveData observers show the brand name, rebuild the list as a title followed by
 * unselected products, and show or hide a token-error dialog. Clicks select one item at a time
 * through prePosition and preChooseDeviceItemData, enable the choose button, and choose() reads
 * that selection.
 */
package com.pelnoro.healthy.hwcenter.iguard.bind

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.bpMonitor.ChooseModelViewModel
import com.pelnoro.healthy.bpMonitor.data.ChooseDeviceItemData
import com.pelnoro.healthy.bpMonitor.data.ProductData
import com.pelnoro.healthy.bpMonitor.data.RespondBrandListData
import com.pelnoro.healthy.bpMonitor.data.RespondProductListData
import com.pelnoro.healthy.data.TitleData
import com.pelnoro.healthy.hwcenter.iguard.bind.data.IGuardChooseDataType
import com.pelnoro.healthy.hwcenter.iguard.bind.viewholder.IGuardDeviceViewHolder
import com.pelnoro.healthy.hwcenter.iguard.bind.viewholder.IGuardTitleViewholder
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.CustomToast
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog
import kotlinx.android.synthetic.main.activity_choose_glucose.*

import java.util.ArrayList
import java.util.HashMap

@LayoutInject(R.layout.activity_choose_glucose)
class IGuardChooseActivity : BaseActivity<ChooseModelViewModel>() {

    @JvmField
    var categoryCode: String? = null


    var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = null
    var adapter: IGuardChooseAdapter? = null
    var layoutManager: BloodPressureMonitorUnbindGridLayoutManager? = null

    /**
     * Backing list for the adapter. Index 0 is the title row and each later index is a device.
     * Click handling replaces entries in place by position.
     */
    var dataList: MutableList<BaseMultiData<*>>? = ArrayList()


    /**
     * Adapter position of the selected device. 0 means nothing is selected yet, since position 0
     * always holds the title row.
     */
    var prePosition = 0
    /**
     * Data of the currently selected device. It is kept so it can be deselected on the next click
     * and read by choose().
     */
    var preChooseDeviceItemData: ChooseDeviceItemData? = null

    override fun initViews() {
        super.initViews()

        newLoadingDialog("加载中")

        errorTokenNotifyDialog = ErrorTokenNotifyDialog()
        errorTokenNotifyDialog!!.isCancelable = false

        adapter = IGuardChooseAdapter(recyclerView, GlucoseViewType())
        layoutManager = BloodPressureMonitorUnbindGridLayoutManager(applicationContext, 3)
        // Title rows take all 3 spans so they fill a row. Device rows take 1, giving three per
        // row. Unknown types also fill a row.
        layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                when (adapter!!.getItemViewType(position)) {
                    IGuardChooseDataType.chooseTitle -> return 3
                    IGuardChooseDataType.chooseDevice -> return 1
                    else -> return 3
                }
            }
        }

        recyclerView?.layoutManager = layoutManager

        adapter?.setDataClickListener(itemClickListener)

        // The !! throws if categoryCode was not set from the intent.
        viewModel?.requestBrandData(categoryCode!!)


    }

    override fun initViewObservers() {
        // true shows the dialog, skipping it if already showing. false or null dismisses it if
        // showing, and any exception from dismiss is printed rather than thrown.
        UserDataManager.get().errorTokenLiveData.observe(this, Observer<Boolean> { show ->
            if (show != null && show) {
                if (!errorTokenNotifyDialog!!.isShowing) {

                    errorTokenNotifyDialog?.show(supportFragmentManager, "ErrorToken")
                }
            } else {
                if (errorTokenNotifyDialog != null && errorTokenNotifyDialog!!.isShowing) {
                    try {

                        errorTokenNotifyDialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })

        viewModel?.observerErrorMsg(this, Observer<String> {
            if (it != null) {
                CustomToast.showToast(this@IGuardChooseActivity, it)
            }
        })

        viewModel?.observerMainData(this, Observer<RespondBrandListData> {

            if (it != null) {


                // Only the first brand's name is shown. A null or empty body leaves the text null.
                brandName.text = it.body?.firstOrNull()?.brandName

            }
        })
        viewModel?.getProductListLiveData()?.observe(this, Observer<RespondProductListData> {
            if (it != null) {

                // Rebuilds from scratch: the title goes first at index 0, then one unselected
                // entry per product in body order, so product i sits at adapter position i + 1.
                // body must be non-null.
                dataList?.clear()
                dataList?.add(BaseMultiData(TitleData("选择型号"), IGuardChooseDataType.chooseTitle))

                for (i in 0 until it.body!!.size) {
                    dataList?.add(BaseMultiData(ChooseDeviceItemData(it.body!!.get(i), false), IGuardChooseDataType.chooseDevice))
                }

                adapter?.resetDataList(dataList)


            }

        })

    }


    override fun handleMessage(msg: Message) {

    }


    /**
     * Selecting a device marks it selected, enables the choose button and clears the previous
     * selection. For example, clicking position 2 then 4 deselects the entry at 2, selects 4 and
     * sets prePosition to 4. Clicking 4 again leaves it selected.
     */
    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        override fun onDataClick(view: View?, data: BaseMultiData<*>?) {
            when (data?.type) {
                IGuardChooseDataType.chooseDevice -> {
                    val multiData = data.data as ChooseDeviceItemData
                    multiData.isSelected = true
                    productData = multiData.data






                    findViewById<TextView>(R.id.chooseTv).isEnabled = true

                    if (prePosition != 0) {
                        // The view's R.id.tag_item_position tag must hold an Int position, or the
                        // cast throws.
                        if (prePosition != view?.getTag(R.id.tag_item_position) as Int) {
                            preChooseDeviceItemData?.isSelected = false
                            dataList?.set(prePosition, BaseMultiData(preChooseDeviceItemData, IGuardChooseDataType.chooseDevice))
                        }

                    }

                    dataList?.set(view?.getTag(R.id.tag_item_position) as Int, BaseMultiData(multiData, IGuardChooseDataType.chooseDevice))
                    prePosition = view?.getTag(R.id.tag_item_position) as Int
                    preChooseDeviceItemData = multiData
                    // The whole list is pushed again so both changed rows redraw.
                    adapter?.resetDataList(dataList)
                }
            }
        }

    }


    /**
     * Maps each item type to its view holder class. Any other type yields null.
     */
    class GlucoseViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out MixViewHolder<*>>? {
            return if (type == IGuardChooseDataType.chooseTitle) {
                IGuardTitleViewholder::class.java
            } else if (type == IGuardChooseDataType.chooseDevice) {
                IGuardDeviceViewHolder::class.java
            } else
                null
        }

    }

    class BloodPressureMonitorUnbindGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {
        /**
         * Records each laid-out child's height by adapter position, so computeVerticalScrollOffset
         * can add up the rows above the first visible item.
         */
        override fun onLayoutCompleted(state: RecyclerView.State) {
            super.onLayoutCompleted(state)
            val itemCount = childCount
            for (i in 0 until itemCount) {
                val view = getChildAt(i)
                // Heights are keyed by adapter position.
                heightMap.put(getPosition(view!!), view.height)
            }
        }

        var heightMap: MutableMap<Int, Int> = HashMap()// 在这里定义一个map,存放所有item的高度

        // 计算内容的滚动偏移量
        override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
            if (childCount == 0) {
                return 0
            }
            val firstVisibleItemPosition = findFirstVisibleItemPosition()
            // The !! assumes the first visible position has a laid-out view.
            val firstVisibleChildView = findViewByPosition(firstVisibleItemPosition)!!

            var scrollOffset = 0
            // One item a row counts; unrecorded heights count as 0. For example, full-width rows of
            // 100 and 100 with item 2 first visible and its top at y = -30 give an offset of 230.
            for (i in 0 until firstVisibleItemPosition) {
                val itemHeight = heightMap[i] ?: 0
                if (spanSizeLookup.getSpanIndex(i, spanCount) == 0) scrollOffset += itemHeight
            }
            // The first visible child's y is zero or negative when it is partly scrolled off, so
            // negating it adds the hidden part.
            scrollOffset += -firstVisibleChildView.y.toInt()
            return scrollOffset
        }
    }

    var productData: ProductData? = null

    @OnClick(R.id.chooseTv)
    public fun choose() {
        ARouter.getInstance().build("/Devices/IGuard/DeviceBind")
                .withString("productCode", preChooseDeviceItemData!!.data.productCode)
                .withString("brand", viewModel?.mainData!!.body?.get(0)!!.brandName)
                .withString("model", preChooseDeviceItemData?.data?.productModel)
                .navigation()
    }
}
