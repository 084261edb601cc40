/*
 * Shows one prescription's details as a typed list and lets the user pick a payment equity or card
 * in a popup. initViewObservers requests the details by waterNo and rebuilds dataList from each
 * result, then connects to the result's room. When tradingInStoreViewModel emits a merchant id, an
 * equity-list request is made, and its result builds and shows the popup. Both adapters share
 * itemClickListener, which dispatches on each row's type number; PrescriptionViewType maps the
 * same numbers to view holders. Clicks fill sendToDrugShopEquityData, which the confirm button
 * sends through TradingInStoreManager before routing to the in-store screen.
 */
package com.pelnoro.healthy.trading.prescription

import android.arch.lifecycle.Observer
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.elmetro.appframework.util.SizeUtil
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.trading.TradingInStoreManager
import com.pelnoro.healthy.trading.TradingInStoreViewModel
import com.pelnoro.healthy.trading.data.SendToDrugShopEquityData
import com.pelnoro.healthy.trading.prescription.data.EquityListData
import com.pelnoro.healthy.trading.prescription.data.PrescriptionTitleData
import com.pelnoro.healthy.trading.prescription.data.PrescriptionUserInfoData
import com.pelnoro.healthy.trading.prescription.data.RespondEquityListData
import com.pelnoro.healthy.trading.prescription.viewholder.EquityListItemViewHolder
import com.pelnoro.healthy.trading.prescription.viewholder.EquityPayViewHolder
import com.pelnoro.healthy.trading.prescription.viewholder.PrescriptionBottomItemViewHolder
import com.pelnoro.healthy.trading.prescription.viewholder.PrescriptionDescriptionViewHolder
import com.pelnoro.healthy.trading.prescription.viewholder.PrescriptionDrugListViewHolder
import com.pelnoro.healthy.trading.prescription.viewholder.PrescriptionQrCodeViewHolder
import com.pelnoro.healthy.trading.prescription.viewholder.PrescriptionReprescribeViewHolder
import com.pelnoro.healthy.trading.prescription.viewholder.PrescriptionTitleViewHolder
import com.pelnoro.healthy.trading.prescription.viewholder.PrescriptionUserInfoViewHolder
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.LoadingDialog
import kotlinx.android.synthetic.main.activity_my_prescription.*

import java.util.ArrayList

@LayoutInject(R.layout.activity_my_prescription)
class MyPrescriptionActivity : BaseActivity<PrescriptionDetailViewModel>() {

    var adapter: MyPrescriptionAdapter? = null
    /**
     * Prescription rows. The field is created as an ArrayList in initViewObservers, and the
     * observer casts it back to ArrayList to add rows, so setDataList must be given an ArrayList.
     */
    private var dataList: List<BaseMultiData<*>>? = null
    /**
     * Popup rows, held under the same ArrayList rule as dataList. Click handlers index into it by
     * the position tag each row carries.
     */
    private var equityDataList: List<BaseMultiData<*>>? = null
    var chooseEquityListAdapter: ChooseEquityListAdapter? = null
    private var prescriptionEquityListViewModel: PrescriptionEquityListViewModel? = null
    private var loadingDialog: LoadingDialog? = LoadingDialog()
    private var intentFilter: IntentFilter? = null
    private var myReceiver: MyReceiver? = null
    private var popupWindow: PopupWindow? = null
    private var sureBtn: TextView? = null
    var tradingInStoreViewModel: TradingInStoreViewModel? = null
    @JvmField
    var waterNo: String = ""

    /**
     * Collects the chosen equity or card across popup clicks. memberId is set once in
     * initViewObservers, and the whole object is sent when sureBtn is pressed.
     */
    private var sendToDrugShopEquityData: SendToDrugShopEquityData = SendToDrugShopEquityData()

    /**
     * Becomes false once the first detail result arrives. onResume then re-requests the details on
     * every later resume, for example after returning from another screen.
     */
    var isFist: Boolean = true
    /**
     * Holds the latest detail's applyNo, which a type 5 row's button passes on to the apply
     * screen.
     */
    private var applyNo: String? = ""

    fun getDataList(): List<BaseMultiData<*>>? {
        return dataList
    }

    fun setDataList(dataList: List<BaseMultiData<*>>?) {
        this.dataList = dataList
    }

    fun getEquityDataList(): List<BaseMultiData<*>>? {
        return equityDataList
    }

    fun setEquityDataList(equityDataList: List<BaseMultiData<*>>?) {
        this.equityDataList = equityDataList
    }
    override fun initViewObservers() {
        // Resets the manager's status before any room connection is made for this screen.
        TradingInStoreManager.get().clearStatus()
        myReceiver = MyReceiver()
        intentFilter = IntentFilter()
        // MyReceiver reacts only to this action, and onResume registers it with this filter.
        intentFilter!!.addAction("99999")

        // memberId is taken from the current user once and is not changed by any of the click
        // handlers.
        sendToDrugShopEquityData.memberId = UserDataManager.get().userInfo.userId

        dataList = ArrayList()
        equityDataList = ArrayList()

        adapter = MyPrescriptionAdapter(recyclerView, PrescriptionViewType())
        adapter!!.setViewModelProvider(mViewModelProvider)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // With no item animator, each full resetDataList redraws the rows without change
        // animations.
        recyclerView.itemAnimator = null

        // One listener serves this adapter and the popup adapter, telling their rows apart by
        // data.type.
        adapter!!.setDataClickListener(itemClickListener as IDataClickListener<BaseMultiData<*>>)

        // This is the first detail request; later ones come from onResume once isFist is false.
        viewModel.requestPrescriptionDetail(waterNo)
        viewModel.run {
            // A true value shows a fresh loading dialog, and any other non-null value hides the
            // current one.
            observerLoading(this@MyPrescriptionActivity, Observer { loading ->
                loading?.let {
                    when (loading) {
                        true -> showLoading()
                        else -> hideLoadingDialog()
                    }
                }
            })
            observerMainData(this@MyPrescriptionActivity, Observer { data ->
                isFist = false
                // The list is cleared before each rebuild so that repeated results do not
                // duplicate rows. Example: status -1, barCodeStatus 1 and two drugs give title 0,
                // user info 1, title 0, description 2, title 0, drug 3, drug 3, represcribe 5,
                // title 0, QR code 4, bottom 6, which is 11 rows.
                data?.let { (dataList as ArrayList<BaseMultiData<*>>).clear() }
                applyNo = data?.applyNo
                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(PrescriptionTitleData("基本信息", true), 0))
                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(PrescriptionUserInfoData(data!!.memberName, data.memberIdCard), 1))

                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(PrescriptionTitleData("病情描述", false), 0))
                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(data.diseaseName, 2))

                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(PrescriptionTitleData("药品清单", false), 0))
                // On an empty drug list the range 1..0 is empty and no drug rows are added.
                // Otherwise only the first drug gets isFirst true.
                for (i in 1..data.prescriptionDrug.size) {
                    data.prescriptionDrug[i - 1].isFirst = (i == 1)
                    (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(data.prescriptionDrug[i - 1], 3))
                }
                // Status 1 shows the purple banner, -1 shows the orange one plus a represcribe row
                // of type 5, and 2 hides the banner. Any other status leaves the banner as it was.
                when (data.status) {
                    1 -> {
                        stateTv.visibility = View.VISIBLE
                        stateTv.text = "处方信息提交成功，处方审核预计需1-3分钟，结果将通过消息通知您。"
                        stateTv.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.bg_purple))
                        stateTv.setTextColor(ContextCompat.getColor(applicationContext, R.color.text_purpose))
                    }
                    -1 -> {
                        stateTv.visibility = View.VISIBLE
                        // An empty failedReason falls back to a fixed reason text; otherwise the
                        // server's reason is quoted in the message.
                        if (data.failedReason == "") {
                            stateTv.text = "审核未通过，原因“症状和药品不符”"
                        } else {
                            stateTv.text = "审核未通过，原因“${data.failedReason}”"
                        }
                        stateTv.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.bg_light_orange))
                        stateTv.setTextColor(ContextCompat.getColor(applicationContext, R.color.text_orange))
                        (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(Any(), 5))
                    }
                    2 -> {
                        stateTv.visibility = View.GONE
                    }
                }
                // The QR title and image rows (type 4) are added only when barCodeStatus is 1.
                if (data.barCodeStatus == 1) {
                    (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(PrescriptionTitleData("处方二维码", false), 0))
                    (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(data.qrCodeUrl, 4))
                }
                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(Any(), 6))
                // The bottom row of type 6 is always last, and the whole list is then pushed to
                // the adapter in one reset.
                adapter?.resetDataList(dataList)
                // A room connection is requested with this result's roomId each time a result
                // arrives. onDestroy disconnects if the connection state is true.
                TradingInStoreManager.get().newConnectToRoom(data.roomId)
            })
        }
        // Each non-null merchant id starts an equity-list request. The result then reaches the
        // observer below, which builds the popup.
        tradingInStoreViewModel?.run {
            observerMerchantId(this@MyPrescriptionActivity, Observer { merchantId ->
                merchantId?.let {
                    prescriptionEquityListViewModel?.let {
                        it.requestPrescriptionEquityListList(merchantId)
                    }
                }
            })
        }

        prescriptionEquityListViewModel?.let {
            it.run {
                observerLoading(this@MyPrescriptionActivity, Observer { loading ->
                    loading?.let {
                        when (loading) {
                            true -> showLoading()
                            else -> hideLoadingDialog()
                        }
                    }
                })
            }
        }
        prescriptionEquityListViewModel?.let {
            it.run {
                observerMainData(this@MyPrescriptionActivity, Observer { data ->
                    data?.let {
                        // Each result builds a new PopupWindow that replaces popupWindow, and then
                        // shows it.
                        initPopupWindow(data)
                        showPopWindow()
                    }
                })
            }
        }
    }

    /**
     * Fills equityDataList from the response and wires the popup's close and confirm buttons.
     * sureBtn is kept in a field so that click handlers can enable it once an entry is checked.
     */
    private fun initPopupWindow(data: RespondEquityListData) {
        (equityDataList as ArrayList<BaseMultiData<*>>).clear()
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_equity, null, false)
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow?.run {
            // Giving the window a background drawable lets touches outside it dismiss it.
            setBackgroundDrawable(BitmapDrawable())
            isOutsideTouchable = true
            isTouchable = true
        }
        val dissMiss = view.findViewById<View>(R.id.dissMiss)
        val recyclerView = view.findViewById<View>(R.id.equityRecyclerView) as RecyclerView
        sureBtn = view.findViewById<View>(R.id.sureBtn) as TextView?
        chooseEquityListAdapter = ChooseEquityListAdapter(recyclerView, PrescriptionViewType())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = chooseEquityListAdapter
        recyclerView.itemAnimator = null

        (recyclerView.adapter as ChooseEquityListAdapter?)?.setDataClickListener(itemClickListener as IDataClickListener<BaseMultiData<*>>)
        // More than two entries fix the list at 317dp, so it scrolls; for example, three entries
        // give 317dp, while two or fewer wrap their content.
        if (data.list.size>2){
            recyclerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtil.dipToPx(HealthyApplication.get(), 317f))
        }else{
            recyclerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // Entries of type "none" become view type 7 (EquityPayViewHolder), and all others become
        // type 8 (EquityListItemViewHolder).
        for (i in 1..data.list.size) {
            when {
                data.list[i - 1].type == "none" -> {
                    (equityDataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(data.list[i - 1], 7))
                }
                else -> {
                    (equityDataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(data.list[i - 1], 8))
                }
            }
        }
        chooseEquityListAdapter?.resetDataList(equityDataList)
        dissMiss.setOnClickListener { popupWindow?.dismiss() }
        // Confirming sends the collected choice, closes the popup and opens the in-store screen
        // with the chosen cardType and balanceValue.
        sureBtn?.setOnClickListener {
            TradingInStoreManager.get().sendEquity(sendToDrugShopEquityData)
            popupWindow?.dismiss()
            ARouter.getInstance().build("/Trading/InStore")
                    .withString("type", sendToDrugShopEquityData.cardType)
                    .withString("balanceValue", sendToDrugShopEquityData.balanceValue)
                    .navigation()

        }
    }

    /**
     * Shows the current popup pinned to the bottom of the screen with zero offsets. Nothing
     * happens if no popup has been built yet.
     */
    private fun showPopWindow() {
        val view = LayoutInflater.from(this).inflate(R.layout.activity_my_prescription, null)
        popupWindow?.let {
            it.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        }
    }

    override fun onResume() {
        // The first request comes from initViewObservers, so a resume before any detail has
        // arrived does not send a second one.
        if (isFist == false) {
            viewModel.requestPrescriptionDetail(waterNo)
        }
        // The receiver is registered on each resume and unregistered in onDestroy.
        registerReceiver(myReceiver, intentFilter)
        super.onResume()
    }

    override fun onDestroy() {
        // connectLiveData may be null, so the room is disconnected only when its value is exactly
        // true.
        TradingInStoreManager.get().connectLiveData.value.let {
            if (it != null && it == true) {
                TradingInStoreManager.get().disconnectToRoom()
            }
        }

        unregisterReceiver(myReceiver)
        super.onDestroy()
    }

    /**
     * A new dialog is created each time, replacing any earlier reference, and it cannot be
     * cancelled by the user.
     */
    private fun showLoading() {
        loadingDialog = LoadingDialog()
        loadingDialog!!.setCancelable(false)
        loadingDialog!!.show(supportFragmentManager)
    }

    private fun hideLoadingDialog() {
        // The dialog is dismissed and dropped only while it is showing; otherwise the reference is
        // kept.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismissAllowingStateLoss()
            loadingDialog = null
        }
    }

    override fun handleMessage(msg: Message?) {

    }

    /**
     * Dispatches clicks by row type. Type 4 is the QR image, 7 and 8 are popup entries, and 5 is
     * the represcribe button. Clicks on other views inside those rows, and clicks on other row
     * types, are ignored.
     */
    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        override fun onDataClick(view: View, data: BaseMultiData<*>) {
            when (data.type) {
                4 -> {
                    if (view.id == R.id.qrCodeImg) {
                        showPopWindow()
                    }
                }
                7 -> {
                    if (view.id == R.id.checkBx) {
                        sureBtn?.let {
                            it.isEnabled = true
                        }

                        // The adapter's position tag is used as an index into equityDataList.
                        // Every entry is unchecked first, so only the clicked one ends up checked,
                        // which makes the choice single-select.
                        var position = view.getTag(R.id.tag_item_position) as Int
                        for (i in 1..equityDataList!!.size) {
                            (equityDataList!!.get(i - 1).data as EquityListData).isCheck = false
                        }
                        // A type 7 entry clears the equity and card ids and marks the choice as
                        // "none".
                        var data = equityDataList?.get(position)?.data as EquityListData
                        sendToDrugShopEquityData.equityId = ""
                        sendToDrugShopEquityData.cardId = ""
                        sendToDrugShopEquityData.cardType = "none"
                        if (data.isCheck == false) {
                            data.isCheck = true
                        }
                        chooseEquityListAdapter?.resetDataList(equityDataList)
                    }
                }
                8 -> {
                    if (view.id == R.id.checkBx) {
                        sureBtn?.let {
                            it.isEnabled = true
                        }

                        var position = view.getTag(R.id.tag_item_position) as Int
                        for (i in 1..equityDataList!!.size) {
                            (equityDataList!!.get(i - 1).data as EquityListData).isCheck = false
                        }
                        var data = equityDataList?.get(position)?.data as EquityListData
                        // The entry's type decides which id is sent; "equity" and "card" also copy
                        // the entry's amount into balanceValue. Any other type leaves the earlier
                        // selection's fields in place.
                        if (data.type == "equity" ) {
                            sendToDrugShopEquityData.equityId = data.equityId
                            sendToDrugShopEquityData.cardId = ""
                            sendToDrugShopEquityData.balanceValue = data.amount
                            sendToDrugShopEquityData.cardType = "equity"
                        } else if (data.type == "card") {
                            sendToDrugShopEquityData.equityId = ""
                            sendToDrugShopEquityData.cardId = data.cardId
                            sendToDrugShopEquityData.balanceValue = data.amount
                            sendToDrugShopEquityData.cardType = "card"
                        }else if (data.type == "none") {
                            sendToDrugShopEquityData.equityId = ""
                            sendToDrugShopEquityData.cardId = ""
                            sendToDrugShopEquityData.cardType = "none"
                        }
                        if (data.isCheck == false) {
                            data.isCheck = true
                        }
                        chooseEquityListAdapter?.resetDataList(equityDataList)
                    }
                }
                5 -> {
                    // Opens the apply screen with this prescription's applyNo and trading set to
                    // false, then closes this screen.
                    if (view.id == R.id.prescribeBtn) {
                        ARouter.getInstance().build("/Prescription/Apply")
                                .withBoolean("trading", false)
                                .withString("applyNo", applyNo)
                                .navigation()
                        finish()
                    }
                }
            }
        }
    }

    class PrescriptionViewType : IViewHolderType {
        /**
         * Maps row type numbers 0 to 8 to their view holder classes and returns null for any other
         * number. The numbers must match those used in the observer, initPopupWindow and
         * itemClickListener.
         */
        override fun getViewHolderClass(type: Int): Class<out MixViewHolder<*>>? {
            return when (type) {
                0 -> PrescriptionTitleViewHolder::class.java
                1 -> PrescriptionUserInfoViewHolder::class.java
                2 -> PrescriptionDescriptionViewHolder::class.java
                3 -> PrescriptionDrugListViewHolder::class.java
                4 -> PrescriptionQrCodeViewHolder::class.java
                5 -> PrescriptionReprescribeViewHolder::class.java
                6 -> PrescriptionBottomItemViewHolder::class.java
                7 -> EquityPayViewHolder::class.java
                8 -> EquityListItemViewHolder::class.java
                else -> null
            }
        }
    }

    private inner class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any broadcast with this action closes the activity, but only while the receiver is
            // registered after onResume.
            if (intent?.action == "99999") {
                this@MyPrescriptionActivity.finish()
            }
        }
    }
}
