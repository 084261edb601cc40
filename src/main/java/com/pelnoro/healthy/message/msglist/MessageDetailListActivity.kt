/*
 * Shows one category of messages as a paged, pull-to-refresh list and opens whatever a tapped
 * message's URL points to. initViews builds the adapter and asks the view model for page 1, and
 * the refresh and load-more listeners ask for further pages. The main-data observer in
 * initViewObservers then rebuilds or extends dataList and hands it to the adapter. dataList,
 * pageNo and isLoadMore are shared between those listeners and that observer. A tap marks the
 * message read and picks a target by URL: a WeChat mini program, a local mini app (storage
 * permission first, then openMiniApp once miniAppState reports 2), an ARouter route, or the web
 * page.
 */
package com.pelnoro.healthy.message.msglist

import android.Manifest
import android.content.pm.PackageManager
import android.arch.lifecycle.Observer
import android.os.Environment
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.home.MiniAppViewModel
import com.pelnoro.healthy.message.data.MessageData
import com.pelnoro.healthy.message.data.MessageListData
import com.pelnoro.healthy.message.msglist.viewholder.ActivityPicViewHolder
import com.pelnoro.healthy.message.msglist.viewholder.ActivityTextViewHolder
import com.pelnoro.healthy.message.msglist.viewholder.LogisticsViewHolder
import com.pelnoro.healthy.message.msglist.viewholder.LogisticsWithImgViewHolder
import com.pelnoro.healthy.message.msglist.viewholder.ServiceViewHolder
import com.pelnoro.healthy.message.msglist.viewholder.TimeViewHolder
import com.pelnoro.healthy.umpush.UrlDeal
import com.pelnoro.healthy.user.UserDataManager
import com.pelnoro.healthy.widget.CustomToast
import com.pelnoro.healthy.widget.ErrorTokenNotifyDialog

import io.dcloud.common.DHInterface.ICallBack
import io.dcloud.feature.sdk.DCUniMPSDK

import kotlinx.android.synthetic.main.activity_message_list.*

import org.json.JSONException
import org.json.JSONObject

import java.io.File

/**
 * Row type codes shared by the list observer, the click listener and MessageListViewType: 1 is a
 * time header, 6 and 7 are logistics rows without and with a head image, 8 is a service row, 9 is
 * an activity message and 10 is one activity attachment.
 */
@LayoutInject(R.layout.activity_message_list)
class MessageDetailListActivity : BaseActivity<MessageDetailListViewModel>() {

    var adapter: MessageAdapter? = null
    /**
     * Holds the ArrayList created in initViews; the listeners and the observer cast it to
     * ArrayList to change it, so that cast fails if they run before initViews.
     */
    var dataList: List<BaseMultiData<*>>? = null
    private var errorTokenNotifyDialog: ErrorTokenNotifyDialog? = null

    /**
     * Filled from the "topBarTitle" intent extra by the ARouter injector and used as the page
     * title.
     */
    @JvmField
    var topbarTitle: String? = null

    /**
     * Filled from the "category_id" extra and sent with every page request.
     */
    @JvmField
    var msgCategoryId: String? = null

    /**
     * Filled from the "category_type" extra; only "logistics", "service" and "activity" build any
     * rows.
     */
    @JvmField
    var msgCategoryType: String? = null

    var miniAppViewModel: MiniAppViewModel? = null

    /**
     * False means the next page result replaces the rows and true means it is appended.
     */
    var isLoadMore = false
    /**
     * Number of the last page that has been loaded, starting at 1.
     */
    var pageNo: Int = 1
    var pageSize: Int = 10

    override fun initViews() {
        super.initViews()
        setTitle(topbarTitle)
        // Prepares the loading dialog that the base class can show while requests run.
        newLoadingDialog("请稍等")

        // A fresh list for each initViews call, which the adapter later receives by resetDataList.
        dataList = ArrayList()
        adapter = MessageAdapter(recyclerView, MessageListViewType())
        adapter?.setViewModelProvider(mViewModelProvider)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null

        adapter?.setDataClickListener(itemClickListener)

        refreshLayout.setEnableLoadMore(true)
        // Pull-to-refresh empties the rows at once and starts again from page 1. For example,
        // after three pages pageNo goes from 3 back to 1 and page 1 is requested.
        refreshLayout.setOnRefreshListener {
            (dataList as ArrayList<BaseMultiData<*>>).clear()
            pageNo = 1
            isLoadMore = false
            viewModel.requestMessageList(msgCategoryId,pageNo,pageSize)
        }
        refreshLayout.setOnLoadMoreListener {
            // The next page is requested, and the page number goes up only once its data arrives.
            // isLoadMore tells the list observer to append the result instead of replacing the rows.
            isLoadMore = true
            // For example, with pageNo 2 this asks for page 3, and the observer raises pageNo to 3
            // when the result arrives.
            viewModel.requestMessageList(msgCategoryId,pageNo + 1,pageSize)
        }
        // Stops both spinners only when the flag is true; a null or false value leaves them
        // running.
        viewModel.refreshDataFinishFlag
                .observe(this, Observer { flag ->
                    if (null != flag && flag) {
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }
                })

        // Made non-cancelable so the user cannot dismiss it with Back; showErrorToken replaces it
        // with a new instance each time it is shown.
        errorTokenNotifyDialog = ErrorTokenNotifyDialog()
        errorTokenNotifyDialog?.setCancelable(false)

        // First request on opening; its result goes through the main-data observer with isLoadMore
        // false.
        viewModel.requestMessageList(msgCategoryId,pageNo,pageSize)
    }

    private val itemClickListener = object : IDataClickListener<BaseMultiData<*>> {
        override fun onDataClick(view: View?, data: BaseMultiData<*>) {
            var url: String? = null
            var messageId: String? = null

            // Only rows 6 to 9 hold a MessageData with a URL, so taps on time headers and
            // attachment rows leave url null and do nothing.
            if (data.type == 6 || data.type == 7 || data.type == 8 || data.type == 9) {
                val messageData = data.data as MessageData
                url = messageData.url
                messageId = messageData.messageId
                // The read flag is set locally and the whole list is pushed again, so the row
                // redraws without waiting for the server.
                messageData.isRead = true
                adapter?.resetDataList(dataList)
            }
            if ((url != null)) {
                // The server read call is made only when the message has a URL, and it is made
                // before any navigation, so it is made even when navigation later fails.
                viewModel.setMsgToReadYet(messageId)
                try {
                    if (url.contains("PelnoRoHealthy://WxMiniProgram")) {
                        val keyParams : MutableMap<String?, String?> = HashMap()
                        // Here the URL is decoded before it is split, unlike the other branches. A
                        // pair such as "a=b=c" keeps only "b" as the value, and
                        // "?userName=x&path=p" gives userName "x" and path "p".
                        var params = UrlDeal.decodeURIComponent(url)
                        if(params.indexOf("?") > 0){
                            // Only the text between the first and second "?" is read. A pair
                            // without "=" gets an empty value.
                            params = params.split("\\?".toRegex()).toTypedArray()[1]
                            val array = params.split("&".toRegex()).toTypedArray()
                            for (str: String in array){
                                val paramEvery = str.split("=".toRegex()).toTypedArray()
                                keyParams[paramEvery[0]] = if (paramEvery.size > 1) paramEvery[1] else ""
                            }
                        }
                        val req = WXLaunchMiniProgram.Req().apply {
                            userName = keyParams["userName"] // 填上小程序的原始id
                            path = keyParams["path"] // 拉起小程序页面的路由
                            //拉起小程序版本
                            if (keyParams["miniProgramType"]==null||keyParams["miniProgramType"] =="") {
                                miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE  // 可选打开 开发版，体验版和正式版
                            }else if (keyParams["miniProgramType"] =="WXMiniProgramTypeTest"){
                                miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST  // 可选打开 开发版，体验版和正式版
                            }else if (keyParams["miniProgramType"] =="WXMiniProgramTypePreview"){
                                miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW  // 可选打开 开发版，体验版和正式版
                            }else if (keyParams["miniProgramType"] =="WXMiniProgramTypeRelease"){
                                miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE  // 可选打开 开发版，体验版和正式版
                            }
                        }
                        // Sent through the WXAPI instance held by the application object.
                        HealthyApplication.get().getWXAPI().sendReq(req)
                    }else if (url.startsWith("uniondrughealthy://MiniProgram")||
                            url.startsWith("pelnoRoHealthy://MiniProgram")||
                            url.lowercase().startsWith("uniondrughealthy://miniprogram")||
                            url.uppercase().startsWith("UNIONDRUGHEALTHY://MINIPROGRAM")
                    ) {
                        // The URL is stored first, so that the permission callback and the
                        // miniAppState observer can read it back from clickUrl.
                        miniAppViewModel?.setClickUrl(url)
                        //1.判断是否有读写权限
                        if(ContextCompat.checkSelfPermission(this@MessageDetailListActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                            // Request code 999 is matched in onRequestPermissionsResult, which
                            // retries the app-list request if permission is granted.
                            ActivityCompat.requestPermissions(this@MessageDetailListActivity,
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 999)
                        }else{
                            //读写授权成功  请求在线应用包列表
                            miniAppViewModel?.requestAppletList(url)
                        }
                    } else if (url.contains("PelnoRoHealthy://Prescription/Order/Details")) {
                        // This branch splits the raw URL without decoding and reads the lowercase
                        // key "waterno". For example, "?waterno=123" gives waterNo "123", while
                        // "?waterNo=123" gives null because map keys are case-sensitive.
                        val keyParams : MutableMap<String?, String?> = HashMap()
                        var params = url
                        if(params.indexOf("?") > 0) {
                            params = params.split("\\?".toRegex()).toTypedArray()[1]
                            val array = params.split("&".toRegex()).toTypedArray()
                            for (str: String in array) {
                                val paramEvery = str.split("=".toRegex()).toTypedArray()
                                keyParams[paramEvery[0]] = if (paramEvery.size > 1) paramEvery[1] else ""
                            }
                        }
                        ARouter.getInstance().build("/Prescription/Order/Details")
                                .withString("waterNo", keyParams["waterno"])
                                .navigation()
                    } else if (url.startsWith("uniondrughealthy://")) {
                        val routerUrl = url.replace("uniondrughealthy:/","")
                        ARouter.getInstance().build(routerUrl).navigation()
                    } else if (url.startsWith("PelnoRoHealthy://")) {
                        val routerUrl = url.replace("PelnoRoHealthy:/","")
                        ARouter.getInstance().build(routerUrl).navigation()
                    } else {
                        // Any other URL opens in the web route, passed as the "url" extra.
                        ARouter.getInstance().build("/Healthy/Web").withString("url", url).navigation()
                    }
                } catch (e: Exception) {
                    // Parsing or navigation errors are only logged, and the message has already
                    // been marked read.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Requires miniAppViewModel to be non-null by now, because of the !! below. miniAppState 1
     * shows a loading dialog, 2 opens the stored clickUrl, 0 only hides the dialog, and 4 hides it
     * and shows a not-found toast. Any other value is ignored.
     */
    override fun initViewObservers() {
        //mini app state
        miniAppViewModel!!.miniAppState.observe(this, Observer { integer ->
            if (integer != null && integer == 1) {
                this.newLoadingDialog("加载中")
                this@MessageDetailListActivity.showLoadingDialog()
            } else if (integer != null && integer == 2) {
                this@MessageDetailListActivity.dismissLoadingDialog()
                // Opens the URL saved by setClickUrl in the click listener.
                openMiniApp(this@MessageDetailListActivity.miniAppViewModel!!.clickUrl.value)
            } else if (integer != null && integer == 0) {
                this@MessageDetailListActivity.dismissLoadingDialog()
            } else if (integer != null && integer == 4) {
                this@MessageDetailListActivity.dismissLoadingDialog()
                CustomToast.showToast(this@MessageDetailListActivity, "未找到对应页面")
            }
        })

        //用户userinfo请求error token
        val userDataManager = UserDataManager.get()
        // True shows the expired-token dialog; false or null hides it if it is showing.
        userDataManager.getErrorTokenLiveData().observe(this, Observer<Boolean> { aBoolean ->
            if (aBoolean != null && aBoolean) {
                showErrorToken()
            } else {
                try {
                    //隐藏
                    hideErrorToke()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })

        // The !! on list throws if the result or its list is null. Each message becomes a time
        // header (type 1, its pushTime) followed by one or more content rows, and the order of
        // rows is the order of the server list.
        viewModel.observerMainData(this, Observer<MessageListData> { messageListData ->
            if (!isLoadMore) {
                // An empty first page keeps whatever rows are there (none after a pull-to-refresh)
                // and marks that there is no more data.
                if (messageListData?.list!!.size > 0) {
                    (dataList as ArrayList<BaseMultiData<*>>).clear()

                    // For example, two logistics messages, the second with a head image, give
                    // types 1, 6, 1, 7. Only an exactly empty headimg gives 6, so a null headimg
                    // gives 7.
                    if (msgCategoryType == "logistics") {
                        for (i in 0 until messageListData.list.size) {
                            (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i).pushTime, 1))
                            if ("" == messageListData.list.get(i).headimg) {
                                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i), 6))
                            } else {
                                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i), 7))
                            }
                        }
                    } else if (msgCategoryType == "service") {
                        // Each service message gives exactly two rows: 1 and then 8.
                        for (i in 0 until messageListData.list.size) {
                            (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i).pushTime, 1))
                            (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i), 8))
                        }
                    } else if (msgCategoryType == "activity") {
                        // A message with three attachments gives 1, 9, 10, 10, 10, and only the
                        // third attachment gets isLast. A message without attachments gives 1, 9
                        // and is itself marked isLast.
                        for (i in 0 until messageListData.list.size) {
                            if (messageListData.list.get(i).attach.size > 0) {
                                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i).pushTime, 1))
                                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i), 9))
                                for (k in messageListData.list[i].attach.indices) {
                                    if (k == messageListData.list[i].attach.size - 1) {
                                        messageListData.list[i].attach.get(k).isLast = true
                                    }
                                    messageListData.list[i].attach.get(k).messageId = messageListData.list[i].messageId
                                    (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list[i].attach.get(k), 10))
                                }
                            } else {
                                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i).pushTime, 1))
                                messageListData.list.get(i).isLast = true
                                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i), 9))
                            }
                        }
                    }
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            } else {
                // The page count rises for every load-more result, even an empty one.
                pageNo++
                if (messageListData?.list!!.size == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else
                    if (msgCategoryType == "logistics") {
                        for (i in 0 until messageListData.list.size) {
                            (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i).pushTime, 1))
                            if ("" == messageListData.list.get(i).headimg) {
                                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i), 6))
                            } else {
                                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i), 7))
                            }
                        }
                    } else if (msgCategoryType == "service") {
                        for (i in 0 until messageListData.list.size) {
                            (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i).pushTime, 1))
                            (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i), 8))
                        }
                    } else if (msgCategoryType == "activity") {
                        // Same attachment rules as on the first page: every attachment carries its
                        // parent's messageId.
                        for (i in 0..messageListData.list.size-1) {
                            if (messageListData.list.get(i).attach.size > 0) {
                                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i).pushTime, 1))
                                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i), 9))
                                for (k in messageListData.list[i].attach.indices) {
                                    if (k == messageListData.list[i].attach.size - 1) {
                                        messageListData.list[i].attach.get(k).isLast = true
                                    }
                                    messageListData.list[i].attach.get(k).messageId = messageListData.list[i].messageId
                                    (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list[i].attach.get(k), 10))
                                }
                            } else {
                                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i).pushTime, 1))
                                messageListData.list.get(i).isLast = true
                                (dataList as ArrayList<BaseMultiData<*>>).add(BaseMultiData(messageListData.list.get(i), 9))
                            }
                        }
                    }
            }
            // The same list object is handed over every time, including for empty pages, and the
            // whole list is redrawn.
            adapter?.resetDataList(dataList)
        })
    }

    override fun handleMessage(msg: Message?) {

    }

    /**
     * Maps the row codes used in dataList to view holder classes.
     */
    class MessageListViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out MixViewHolder<*>>? {
            var className: Class<out MixViewHolder<*>>? = null
            when (type) {
                1 -> className = TimeViewHolder::class.java
                6 -> className = LogisticsViewHolder::class.java
                7 -> className = LogisticsWithImgViewHolder::class.java
                8 -> className = ServiceViewHolder::class.java
                9 -> className = ActivityPicViewHolder::class.java
                10 -> className = ActivityTextViewHolder::class.java
            }
            // Any code not listed returns null.
            return className
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Matches the request code used in the click listener.
        if (requestCode == 999) {
            // An empty grantResults, as when the request is interrupted, counts as a refusal.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //授权成功
                miniAppViewModel!!.requestAppletList(miniAppViewModel!!.clickUrl.value)
            } else {
                CustomToast.showToast(this, "您拒绝了读写权限，该功能不可用\n您可在应用设置里授权")
            }
        }
    }

    /**
     * A new dialog is created on each call and the old reference is dropped, so hideErrorToke can
     * only dismiss the most recent one.
     */
    private fun showErrorToken() {
        errorTokenNotifyDialog = ErrorTokenNotifyDialog()
        errorTokenNotifyDialog?.setCancelable(false)
        errorTokenNotifyDialog?.show(supportFragmentManager, "ErrorToken")
    }

    /**
     * The reference is cleared only if the dialog was showing. dismissAllowingStateLoss does not
     * throw when the activity state has already been saved.
     */
    private fun hideErrorToke() {
        if (errorTokenNotifyDialog != null) {
            if (errorTokenNotifyDialog!!.isShowing) {
                errorTokenNotifyDialog?.dismissAllowingStateLoss()
                errorTokenNotifyDialog = null
            }
        }
    }

    /**
     * Called after miniAppState reaches 2. It reads appid from the raw query string, releases the
     * matching .wgt package from external storage, and starts it with the user's data. It returns
     * silently, without updating miniAppState, on a null URL, an empty appid or a path outside the
     * base folder.
     */
    private fun openMiniApp(loadURL: String?) {
        if (loadURL == null) {
            return
        }
        try {
            val keyParams: MutableMap<String?, String?> = HashMap()
            var params = loadURL
            if (params.indexOf("?") > 0) {
                params = params.split("\\?".toRegex()).toTypedArray()[1]
                val array = params.split("&".toRegex()).toTypedArray()
                for (str: String in array) {
                    val paramEvery = str.split("=".toRegex()).toTypedArray()
                    keyParams[paramEvery[0]] = if (paramEvery.size > 1) paramEvery[1] else ""
                }
            }
            if (keyParams["appid"] == null || keyParams["appid"] == "") {
                return
            }
            val appid = keyParams["appid"]
            val wgtBaseDir = File(Environment.getExternalStorageDirectory().absolutePath + "/PelnoRoHealthy/")
            // The file name is the uppercased appid. For example, appid "abc" gives
            // ".../PelnoRoHealthy/ABC.wgt".
            val wgtStorePath = Environment.getExternalStorageDirectory().absolutePath + "/PelnoRoHealthy/" + appid!!.uppercase() + ".wgt"
            // Rejects appids that would resolve outside the base folder. For example, appid
            // "../abc" gives ".../PelnoRoHealthy/../ABC.wgt", whose canonical path is
            // ".../ABC.wgt", so it returns here.
            if (!File(wgtStorePath).canonicalPath.startsWith(wgtBaseDir.canonicalPath + File.separator)) {
                return
            }
            // A JSONException stops the remaining puts, so userInfo may reach startApp with only
            // some keys.
            val userInfo = JSONObject()
            try {
                val userDataManager = UserDataManager.get()
                val tokenData = userDataManager.getTokenData()
                userInfo.put("token", tokenData.getWebToken())
                userInfo.put("mobile", UserDataManager.get().getUserInfo().mobile)
                userInfo.put("nickName", UserDataManager.get().getUserInfo().nickname)
                userInfo.put("avatarUrl", UserDataManager.get().getUserInfo().avatar)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The package is released under the uppercased appid, and the same id is passed to
            // startApp. Only return code 1 goes on to start the app. Any other code reports
            // failure and shows a toast.
            DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath(appid.uppercase(), wgtStorePath, ICallBack { i, o ->
                // 参数i为返回码，参数o为额外的数据。
                if (i == 1) {
                    try {
                        DCUniMPSDK.getInstance().startApp(HealthyApplication.get(), appid.uppercase(), userInfo)
                        // Reported after startApp returns without throwing.
                        miniAppViewModel!!.miniAppOpen()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        miniAppViewModel!!.miniAppOpenFail()
                    }
                } else {
                    miniAppViewModel!!.miniAppOpenFail()
                    CustomToast.showToast(applicationContext, "加载失败，请重启应用重新尝试")
                }
                // The callback returns null.
                null
            })
        } catch (e: Exception) {
            // Errors outside the callback are only logged, and miniAppState is not updated.
            e.printStackTrace()
        }
    }
}
