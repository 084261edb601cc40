/*
 * Shows one leftover-medicine recycling record. The summary values arrive as intent extras, and
 * the per-item rows come from the view model's record-detail live data. initViews sets up the list
 * and asks the view model for the detail by serial number. When the response arrives, the observer
 * builds one list holding a summary row, a spacer row and one row per item, then hands it to the
 * adapter. RecycleBinDetailViewType maps each row's type code to the view holder that draws it.
 */
package com.pelnoro.healthy.hwcenter.recyclebin.recycledetail

import android.arch.lifecycle.Observer
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.TrackInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.viewHolder.BaseViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.hwcenter.recyclebin.RecycleBinCenterViewModel
import com.pelnoro.healthy.hwcenter.recyclebin.data.RecycleBinDetailItemData
import com.pelnoro.healthy.hwcenter.recyclebin.data.RecycleBinDetailQuickviewData
import com.pelnoro.healthy.hwcenter.recyclebin.recycledetail.viewholder.EmptyTopViewHolder
import com.pelnoro.healthy.hwcenter.recyclebin.recycledetail.viewholder.RecycleBinDetailItemViewHolder
import com.pelnoro.healthy.hwcenter.recyclebin.recycledetail.viewholder.RecycleBinDetailQuickviewViewHolder
import com.pelnoro.healthy.widget.CustomToast
import kotlinx.android.synthetic.main.activity_recyclebin_detail.*

@LayoutInject(value = R.layout.activity_recyclebin_detail)
@TrackInject(value = "app_recyclebin_recordpage")
class RecycleBinDetail : BaseActivity<RecycleBinCenterViewModel>() {

    @JvmField
    @Autowired(name = "serialNo")
    var serialNo: String? = null // 回收序列号

    @JvmField
    @Autowired(name = "recycleTime")
    var recycleTime: String? = null // 回收时间

    @JvmField
    @Autowired(name = "totalNum")
    var totalNum: String? = null // 余药数量

    @JvmField
    @Autowired(name = "totalScore")
    var totalScore: String? = null // 回收余药后获得的积分

    @JvmField
    @Autowired(name = "totalContribution")
    var totalContribution: String? = null // 回收余药后的社会贡献值

    private var recycleBinDetailAdapter: RecycleBinDetailAdapter? = null
    // Holds the rows in display order, and is passed whole to the adapter after each response.
    private var dataList: MutableList<BaseMultiData<*>> = ArrayList()

    override fun initViews() {
        super.initViews()

        newLoadingDialog("加载中") // 显示Loading

        // With the animator off, resetting the list redraws rows without item animations.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(this@RecycleBinDetail)
        // The adapter gets this RecyclerView and the type mapper defined below.
        recycleBinDetailAdapter = RecycleBinDetailAdapter(recyclerView, RecycleBinDetailViewType())

        // A missing serialNo makes the !! throw before any request is sent.
        viewModel.requestRecordsDetail(serialNo!!) // 请求余药回收详情
    }

    override fun initViewObservers() {
        viewModel.getRecordDetailLiveData()?.observe(this, Observer { data ->

            if (data != null) {

                // The first row is the summary, built from the intent extras rather than from the
                // response.
                dataList.add(BaseMultiData(
                        RecycleBinDetailQuickviewData(
                                serialNo,
                                recycleTime,
                                totalNum,
                                totalScore,
                                totalContribution
                        ), RecycleBinDetailDataType.QuickView))

                // The second row is a spacer; EmptyTopViewHolder never reads its Int payload.
                dataList.add(BaseMultiData(1, RecycleBinDetailDataType.EmptyTop))

                // add data.body to dataList
                for (pos in (data.body?.indices ?: IntRange.EMPTY))
                    // pos + 1 gives a 1-based number for display, so the first record shows as
                    // "01". No rows are added when the response has no body.
                    dataList.add(BaseMultiData(RecycleBinDetailItemData(data.body!![pos], (pos + 1)), RecycleBinDetailDataType.Item))

                // setData to adapter
                recycleBinDetailAdapter?.resetDataList(dataList)
            }

        })

        // Error messages from the view model show as a toast; null messages are skipped.
        viewModel.observerErrorMsg(this, Observer { error ->
            error?.let { CustomToast.showToast(applicationContext, it) }
        })
    }

    // Maps the codes in RecycleBinDetailDataType to view holder classes; any other code gives
    // null.
    class RecycleBinDetailViewType : IViewHolderType {
        override fun getViewHolderClass(type: Int): Class<out BaseViewHolder<*>>? {
            return when (type) {
                RecycleBinDetailDataType.QuickView -> RecycleBinDetailQuickviewViewHolder::class.java
                RecycleBinDetailDataType.EmptyTop -> EmptyTopViewHolder::class.java
                RecycleBinDetailDataType.Item -> RecycleBinDetailItemViewHolder::class.java
                else -> null
            }
        }
    }

    // Messages sent to this screen are ignored.
    override fun handleMessage(msg: Message) {}
}
