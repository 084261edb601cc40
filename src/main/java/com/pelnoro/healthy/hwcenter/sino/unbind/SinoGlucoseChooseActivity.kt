/*
 * Shows the products of one brand in a grid, lets the user pick one model, then opens the
 * glucometer bind route once permissions are granted. ARouter injects categoryCode, and initViews
 * builds the adapter and grid and asks the view model for brand data with that code. View-model
 * observers then fill the brand name and rebuild dataList, whose rows the click listener rewrites
 * in place to move the selection. The choose button runs initPermission, which either requests
 * permissions (answered in onRequestPermissionsResult) or navigates straight away. Both navigation
 * paths read the selected item and the first brand entry of viewModel.mainData.
 */
package com.pelnoro.healthy.hwcenter.sino.unbind

import android.Manifest
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Message
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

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
import com.pelnoro.healthy.hwcenter.sino.SinoGlucoseChooseDataType
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.CustomDialog
import com.pelnoro.healthy.widget.CustomToast
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog
import kotlinx.android.synthetic.main.activity_choose_glucose.*

@LayoutInject(R.layout.activity_choose_glucose)
class SinoGlucoseChooseActivity : BaseActivity<ChooseModelViewModel>() {
    // Written by the generated syringe; initViews passes it on with !!, so it must be set before
    // initViews runs.
    @JvmField
    var categoryCode: String? = null

    // Created in initViews and shown or dismissed by the error-token observer.
    var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = null

    // Index 0 always holds the title row and products start at index 1; the click listener
    // replaces entries by position.
    var dataList: MutableList<BaseMultiData<*>>? = ArrayList()
    var adapter: SinoGlucoseChooseAdapter? = null

    var layoutManager: BloodPressureMonitorUnbindGridLayoutManager? = null

    // The adapter is built before the span lookup, because getSpanSize calls adapter!!. The click
    // listener is also attached before data is requested.
    override fun initViews() {
        super.initViews()
        newLoadingDialog("加载中")
        errorTokenNotifyDialog = ErrorTokenNotifyDialog()
        errorTokenNotifyDialog!!.setCancelable(false)
        adapter = SinoGlucoseChooseAdapter(recyclerView, GlucoseViewType())
        layoutManager = BloodPressureMonitorUnbindGridLayoutManager(applicationContext, 3)
        // Title rows and any unknown type span all 3 columns, while device rows take 1, so devices
        // lay out three per row.
        layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = adapter!!.getItemViewType(position)
                return if (viewType == SinoGlucoseChooseDataType.chooseTitle) {
                    3
                } else if (viewType == SinoGlucoseChooseDataType.chooseDevice) {
                    1
                } else {
                    3
                }
            }
        }
        recyclerView?.setLayoutManager(layoutManager)
        adapter?.setDataClickListener(itemClickListener as IDataClickListener<BaseMultiData<*>>?)
        // The response reaches the mainData and product-list observers registered in
        // initViewObservers.
        viewModel?.requestBrandData(categoryCode!!)
    }

    override fun initViewObservers() {
        // A true value shows the non-cancelable dialog unless it is already showing. False or null
        // dismisses it if it is showing, and exceptions from dismiss are printed and swallowed.
        UserDataManager.get().errorTokenLiveData.observe(this@SinoGlucoseChooseActivity, Observer { aBoolean ->
            if (aBoolean != null && aBoolean) {
                //登录回调错误弹框
                if (!errorTokenNotifyDialog!!.isShowing) {
                    if (errorTokenNotifyDialog != null) {
                        errorTokenNotifyDialog!!.show(supportFragmentManager, "ErrorToken")
                    }
                }
            } else {
                if (errorTokenNotifyDialog != null && errorTokenNotifyDialog!!.isShowing) {
                    try {
                        if (errorTokenNotifyDialog != null) {
                            errorTokenNotifyDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })
        viewModel?.observerErrorMsg(this@SinoGlucoseChooseActivity, object : Observer<String> {
            override fun onChanged(errorMsg: String?) {
                if (errorMsg != null) {
                    CustomToast.showToast(this@SinoGlucoseChooseActivity, errorMsg)
                }
            }
        })
        viewModel?.observerMainData(this@SinoGlucoseChooseActivity, object : Observer<RespondBrandListData> {
            override fun onChanged(respondBrandListData: RespondBrandListData?) {
                if (respondBrandListData != null) {
                    // The shown brand name is taken from the first entry of the response body, if
                    // there is one.
                    brandName.setText((respondBrandListData.body?.firstOrNull())?.brandName)
                }
            }
        })
        // Each product response rebuilds the whole list with every row unselected, and body must
        // be non-null. For example, a body of 4 products gives 5 entries: the title at 0 and the
        // products at 1 to 4.
        viewModel?.getProductListLiveData()?.observe(this@SinoGlucoseChooseActivity, Observer<RespondProductListData> { productListData ->
            if (productListData != null) {
                //更新产品列表
                dataList?.clear()
                dataList?.add(BaseMultiData(TitleData("选择型号"), SinoGlucoseChooseDataType.chooseTitle))
                for (i in productListData?.body!!.indices) {
                    dataList?.add(BaseMultiData(ChooseDeviceItemData(productListData?.body!!.get(i), false), SinoGlucoseChooseDataType.chooseDevice))
                }
                adapter?.resetDataList(dataList)

            }
        })
    }

    // 0 means no prior selection, since position 0 is always the title row.
    var prePosition: Int = 0
    var preChooseDeviceItemData: ChooseDeviceItemData? = null
    var productData: ProductData? = null
    // A device click marks the item selected, keeps its product and enables chooseTv. If a
    // different earlier item was selected, that item is unselected and written back at its old
    // index. The clicked item is then written at the position from the view's tag, remembered, and
    // the adapter is reset. For example, clicking 2 and then 4 leaves 2 unselected and 4 selected,
    // with prePosition 4. Clicking 4 again keeps it selected.
    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        override fun onDataClick(v: View?, multiData: BaseMultiData<*>?) {
            when (multiData?.type) {
                SinoGlucoseChooseDataType.chooseDevice -> {
                    var data = multiData?.data as ChooseDeviceItemData
                    data.isSelected = true
                    productData = data.data
                    chooseTv.setEnabled(true)
                    if (prePosition != 0 && prePosition != v?.getTag(R.id.tag_item_position) as Int) {
                        if (preChooseDeviceItemData != null) {
                            preChooseDeviceItemData!!.isSelected = false
                        }
                        dataList?.set(prePosition, BaseMultiData(preChooseDeviceItemData, SinoGlucoseChooseDataType.chooseDevice))
                    }
                    dataList?.set(v?.getTag(R.id.tag_item_position) as Int, BaseMultiData(data, SinoGlucoseChooseDataType.chooseDevice))
                    prePosition = v?.getTag(R.id.tag_item_position) as Int
                    preChooseDeviceItemData = data
                    adapter?.resetDataList(dataList)
                }
            }
        }
    }

    // Navigation is reached only through the permission check.
    @OnClick(R.id.chooseTv)
    fun choose() {
        initPermission()
    }

    // Messages are ignored.
    override fun handleMessage(msg: Message) {
    }

    // Maps the title and device types to their holder classes and returns null for any other type.
    class GlucoseViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out MixViewHolder<*>>? {
            when (type) {
                SinoGlucoseChooseDataType.chooseTitle -> {
                    return SinoGlucoseTitleViewholder::class.java
                }
                SinoGlucoseChooseDataType.chooseDevice -> {
                    return SinoGlucoseDeviceViewHolder::class.java
                }
            }

            return null
        }
    }

    // Records the height of each laid-out child so that computeVerticalScrollOffset can sum the
    // rows above the first visible item.
    class BloodPressureMonitorUnbindGridLayoutManager : GridLayoutManager {
        /**
         * Entries are only added or overwritten, never removed, so heights stay recorded after the
         * list is reset.
         */
        var heightMap: MutableMap<Int, Int> = HashMap()

        constructor(context: Context, spanCount: Int) : super(context, spanCount) {}

        override fun onLayoutCompleted(state: RecyclerView.State) {
            super.onLayoutCompleted(state)
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // Keys are adapter positions, recorded after each layout completes.
                heightMap.put(getPosition(child!!), child.height)
            }

        }

        /**
         * Sums the recorded heights of the rows below the first visible position, one item a row,
         * plus how far that item is scrolled past the top; keys with no entry count as 0. Example:
         * first visible position 2, full-width rows of 100 and 120, item y of -30, giving 30 + 220
         * = 250.
         */
        override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
            if (childCount == 0) {
                return 0
            }
            val firstVisibleChildPosition = findFirstVisibleItemPosition()
            val itemView = findViewByPosition(firstVisibleChildPosition)
            val top = -itemView!!.y.toInt()
            var height = 0
            for (i in 0 until firstVisibleChildPosition) {
                // The span index is 0 only for the first cell of a row, so a row of three devices
                // adds one height.
                if (spanSizeLookup.getSpanIndex(i, spanCount) == 0) height += if (heightMap[i] == null) 0 else heightMap[i]!!
            }
            return top + height
        }
    }

    // If any of these is missing, the request asks for all five, not only the missing ones.
    private val mPermissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    //需要申请的权限列表
    private val mPermissionList: MutableList<String> = ArrayList()

    // Request code 100 must match the check in onRequestPermissionsResult. The direct navigation
    // needs a selected item, which the click listener sets, and mainData with at least one body
    // entry.
    private fun initPermission() {
        mPermissionList.clear()
        for (i in mPermissions.indices) {
            if (ContextCompat.checkSelfPermission(this, mPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(mPermissions[i])
            }
        }
        if (mPermissionList.size > 0) {
            ActivityCompat.requestPermissions(this, mPermissions, 100)
        } else {
            // productCode and model come from the selected item. brand comes from the first brand
            // entry, the same entry shown in brandName.
            ARouter.getInstance().build("/Devices/Glucometer/Bind")
                    .withString("productCode",preChooseDeviceItemData!!.data.productCode)
                    .withString("brand",viewModel!!.mainData!!.body!!.get(0).brandName)
                    .withString("model",preChooseDeviceItemData?.data?.productModel)
                    .navigation()
        }

    }

    // Any denial under code 100 opens the settings prompt. Otherwise, including other request
    // codes or an empty result array, it navigates the same way as initPermission.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var hasCancelPermission = false
        if (100 == requestCode) {
            for (result in grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    hasCancelPermission = true
                    break
                }
            }
        }

        //如果取消授权了 弹弹窗
        if (hasCancelPermission) {
            // The positive button opens this app's details screen in system settings so the user
            // can grant permissions there, and the negative button only closes the dialog.
            val customDialog = CustomDialog(this)
            //提示去开权限的弹窗
            customDialog.setPositive("设置").setNegtive("取消")
                    .setTitle("已禁用权限，请手动授予")
                    .setOnBtnClickListener(object : CustomDialog.OnBtnClickListener {
                        override fun onNegtiveClick() {
                            customDialog.dismiss()
                        }

                        override fun onPositiveClick() {
                            customDialog.dismiss()
                            //设置ACTION_APPLICATION_DETAILS_SETTINGS的Intent
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            // The "package" scheme with this app's package name tells the settings
                            // screen which app to show.
                            intent.data = Uri.fromParts("package", packageName, null)
                            startActivity(intent)
                        }
                    }).show()
        } else {
            ARouter.getInstance().build("/Devices/Glucometer/Bind")
                    .withString("productCode",preChooseDeviceItemData!!.data.productCode)
                    .withString("brand",viewModel!!.mainData!!.body!!.get(0).brandName)
                    .withString("model",preChooseDeviceItemData?.data?.productModel)
                    .navigation()
        }

    }
}
