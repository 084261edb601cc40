/*
 * Shows the products for the category given in categoryCode as a three-column grid under a
 * full-width title row. The user picks one product, and once the location, phone-state and storage
 * permissions are granted, the screen routes to /Devices/BindBloodPressureMonitor with that
 * product's code and model and the brand. initViews builds the adapter and layout manager and asks
 * the view model for data for categoryCode. initViewObservers rebuilds dataList from the
 * product-list LiveData, and the click listener marks the selection in that same list. A shared
 * error-token LiveData shows or hides a dialog that cannot be cancelled.
 */
package com.pelnoro.healthy.bpMonitor

import android.Manifest
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Message
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.bpMonitor.data.ChooseDeviceItemData
import com.pelnoro.healthy.bpMonitor.data.ProductData
import com.pelnoro.healthy.bpMonitor.viewholder.ChooseBPMonitorTitleViewHolder
import com.pelnoro.healthy.hwcenter.iguard.bind.viewholder.IGuardDeviceViewHolder
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.CustomDialog
import com.pelnoro.healthy.widget.CustomToast
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog
import kotlinx.android.synthetic.main.activity_choose_blood_pressure_monitor.*

@LayoutInject(R.layout.activity_choose_blood_pressure_monitor)
class ChooseBPMonitorActivity : BaseActivity<ChooseModelViewModel>() {

    // Set from the "categoryCode" intent extra by the injector's inject method. initViews
    // dereferences it with !!, so it must be set before initViews runs.
    @JvmField
    var categoryCode: String? = null

    // Index 0 is the title row (type 4) and each later index is a product row (type 5). The click
    // listener uses a view's position tag directly as an index into this list.
    var dataList: MutableList<BaseMultiData<*>>? = mutableListOf()
    var adapter: ChooseBPMonitorActivityAdapter? = null
    var layoutManager: BloodPressureMonitorUnbindGridLayoutManager? = null

    var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = null
    // Position of the last selected row. 0 means nothing is selected yet, which works because
    // position 0 is always the title row.
    var prePosition = 0
    // The selected item, also read when building the navigation extras.
    var preChooseDeviceItemData: ChooseDeviceItemData? = null
    var productData: ProductData? = null


    private val mPermissionList = ArrayList<String>()
    private val mPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    override fun handleMessage(msg: Message) {

    }

    override fun initViews() {
        super.initViews()
        newLoadingDialog("加载中")
        errorTokenNotifyDialog = ErrorTokenNotifyDialog()
        errorTokenNotifyDialog!!.setCancelable(false)
        adapter = ChooseBPMonitorActivityAdapter(
            recyclerView,
            ChooseBloodPressureMonitorActivityViewType()
        )
        layoutManager = BloodPressureMonitorUnbindGridLayoutManager(applicationContext, 3)
        // Title rows (type 4) and any unknown type span all 3 columns. Product rows (type 5) take
        // one column each, giving three products per grid row.
        layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type: Int = adapter!!.getItemViewType(position)
                if (type == 4) {
                    return 3
                } else if (type == 5) {
                    return 1
                }
                return 3
            }
        }
        recyclerView?.layoutManager = layoutManager

        adapter?.setDataClickListener(itemClickListener)
        // Throws if categoryCode was not injected. The results arrive through the observers
        // registered in initViewObservers.
        viewModel?.requestBrandData(categoryCode!!)
    }

    override fun initViewObservers() {
        // A true value shows the dialog, and the isShowing check stops repeated true values from
        // showing it again. False or null dismisses it if it is showing, and any exception from
        // dismiss is only printed.
        UserDataManager.get().getErrorTokenLiveData().observe(this, Observer { t ->
            if (t!=null&&t) {
                if (!errorTokenNotifyDialog!!.isShowing){
                    errorTokenNotifyDialog?.show(supportFragmentManager, "ErrorToken")
                }
            } else if (errorTokenNotifyDialog!=null&&errorTokenNotifyDialog!!.isShowing) {
                try {
                    errorTokenNotifyDialog?.dismiss()
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })

        viewModel?.observerErrorMsg(this, Observer {
            if (it != null) {
                CustomToast.showToast(this, it)
            }
        })
        viewModel?.observerMainData(this, Observer {
            if (it != null) {
                // The brand name is taken from the first element of the body; a category with no
                // brand shows none.
                brandName.text = it.body?.firstOrNull()?.brandName
            }
        })

        // Each emission replaces the whole list with one title row, then one unselected row per
        // product in body order. A null body throws.
        viewModel?.getProductListLiveData()?.observe(this, Observer {
            if (it != null) {
                dataList?.clear()
                dataList?.add(BaseMultiData("选择型号", 4))
                for (i in it.body!!.indices) {
                    dataList?.add(BaseMultiData(ChooseDeviceItemData(it.body!![i], false), 5))
                }
                adapter?.resetDataList(dataList)
            }
        })
    }

    // Only product rows (type 5) react. The clicked item becomes selected, becomes productData and
    // enables the choose button. The earlier selection, if it sits at another position, is
    // unselected. Both positions are rewrapped and the whole list is handed back to the adapter.
    // For example, clicking position 2 and then 4 leaves 2 unselected, 4 selected and prePosition
    // at 4. Clicking the same row twice keeps it selected.
    private val itemClickListener = IDataClickListener<BaseMultiData<*>> { v, data ->
        val type: Int? = data?.type
        when (type) {
            5 -> {
                val deviceItemData = data!!.data as ChooseDeviceItemData
                deviceItemData.isSelected = true
                productData = deviceItemData.data
                chooseTv.isEnabled = true
                //当有前一个
                if (prePosition != 0 && prePosition != v?.getTag(R.id.tag_item_position) as Int) {
                    //把前一个重置为false
                    preChooseDeviceItemData?.isSelected = false
                    dataList?.set(prePosition,BaseMultiData(preChooseDeviceItemData,5))
                }
                dataList?.set(v?.getTag(R.id.tag_item_position) as Int,BaseMultiData(deviceItemData,5))
                prePosition = v?.getTag(R.id.tag_item_position) as Int
                preChooseDeviceItemData = deviceItemData
                adapter?.resetDataList(dataList)
            }
            else -> {
            }
        }
    }

    // Collects the permissions not yet granted. If there are any, it requests all three with
    // request code 100 and returns, leaving navigation to onRequestPermissionsResult. Otherwise it
    // navigates at once.
    private fun initPermission() {
        mPermissionList.clear()

        //判断哪些权限未授予
        for (i in mPermissions.indices) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    mPermissions[i]
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                mPermissionList.add(mPermissions[i])
            }
        }
        if (mPermissionList.size > 0) {
            ActivityCompat.requestPermissions(this, mPermissions, 100)
            return
        }
        // The brand comes from the first body element with !!, so an empty or missing body throws
        // here, unlike the firstOrNull used for the brand label. A missing selection also throws.
        ARouter.getInstance().build("/Devices/BindBloodPressureMonitor")
            .withString("productCode", preChooseDeviceItemData!!.data.productCode)
            .withString("brand", viewModel!!.mainData!!.body!![0]!!.brandName)
            .withString("model", preChooseDeviceItemData?.data?.productModel)
            .navigation()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // One denial among the results for code 100 is enough to show the settings dialog instead
        // of navigating.
        var hasPermissionDismiss = false//有权限没有通过
        if (100 == requestCode) {
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true
                    break
                }
            }
        }
        //如果有权限没有被允许
        if (hasPermissionDismiss) {
            val customDialog = CustomDialog(this)
            customDialog.setPositive("设置").setNegtive("取消").setTitle("已禁用权限，请手动授予")
                .setOnBtnClickListener(object : CustomDialog.OnBtnClickListener {
                    override fun onPositiveClick() {
                        customDialog.dismiss()
                        // Opens this app's details page in system settings, where the user can
                        // grant the permissions by hand.
                        val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts("package", packageName, null)
                        startActivity(intent)
                    }

                    override fun onNegtiveClick() {
                        customDialog.dismiss()
                    }
                })
                .show()
        } else {
            ARouter.getInstance().build("/Devices/BindBloodPressureMonitor")
                .withString("productCode", preChooseDeviceItemData!!.data.productCode)
                .withString("brand", viewModel!!.mainData!!.body!![0]!!.brandName)
                .withString("model", preChooseDeviceItemData?.data?.productModel)
                .navigation()
        }

    }

    @OnClick(R.id.chooseTv)
    fun choose() {
        initPermission()
    }


    // Maps row types to view holders: 4 to the title holder, 5 to the product holder, and anything
    // else to null.
    class ChooseBloodPressureMonitorActivityViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out MixViewHolder<*>>? {
            return when (type) {
                4 -> ChooseBPMonitorTitleViewHolder::class.java
                5 -> IGuardDeviceViewHolder::class.java
                else -> {
                    return null
                }
            }
        }
    }


    // Records each child's height after every layout so that computeVerticalScrollOffset can add
    // up the rows already scrolled past.
    class BloodPressureMonitorUnbindGridLayoutManager(context: Context, spanCount: Int) :
        GridLayoutManager(context, spanCount) {
        /**
         * Entries are never removed, so a position keeps its last measured height.
         */
        var heightMap = mutableMapOf<Int, Int>()
        override fun onLayoutCompleted(state: RecyclerView.State) {
            super.onLayoutCompleted(state)
            val childCount = childCount
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                // Keyed by adapter position, and overwritten on every layout pass.
                heightMap.put(getPosition(childAt!!), childAt.height)
            }
        }

        /**
         * Sums the cached heights of the rows before the first visible position, one item a row,
         * plus how far that row sits above the top. With the first visible position at 2, its y at
         * -40 and full-width rows of 60 and 120, the offset is 40 + 60 + 120 = 220. Positions with
         * no cached height count as 0.
         */
        override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
            var height = 0
            if (childCount == 0) {
                return 0
            }
            val findFirstVisibleItemPosition = findFirstVisibleItemPosition()
            val findViewByPosition = findViewByPosition(findFirstVisibleItemPosition)
            // Negating the first visible view's y adds the part of that row hidden above the top.
            height = -findViewByPosition!!.y.toInt()
            for (i in 0 until findFirstVisibleItemPosition) {
                if (spanSizeLookup.getSpanIndex(i, spanCount) == 0) height += heightMap[i] ?: 0
            }
            return height
        }
    }
}
