/*
 * Result dialog shown after a sync. initViews uses OmronBleViewModel's upload count to choose a
 * no-data layout or a success layout. Closing calls requestLastData on GetBPMDataViewModel, then
 * hides the dialog through OmronBleViewModel.
 */
package com.pelnoro.healthy.hwcenter.widget

import android.view.View
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.elmetro.appframework.ViewInject
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseDialog
import com.pelnoro.healthy.bpMonitor.GetBPMDataViewModel
import com.pelnoro.healthy.bpMonitor.OmronBleViewModel

/**
 * 数据同步成功页面
 */
@LayoutInject(R.layout.dialog_sync_data_result)
class SyncDataSuccessDialog : BaseDialog() {

    var viewModel : OmronBleViewModel? =null

    var dataViewModel : GetBPMDataViewModel? = null

    @ViewInject(R.id.titleTv)
    var titleTv : TextView? = null

    @ViewInject(R.id.iconTv)
    var iconTv : TextView? = null

    @ViewInject(R.id.subTitleTv)
    var subTitleTv : TextView? = null

    override fun initViews() {
        // A count of 0 hides the icon and the subtitle and shows the no-data title. For example, a
        // count of 3 shows the success title and a subtitle reporting 3 uploaded blood-pressure
        // records.
        if (viewModel?.getUploadListSize() == 0) {
            iconTv?.visibility = View.GONE
            subTitleTv?.visibility = View.GONE
            titleTv?.text = "暂无可同步数据"
        } else {
            titleTv?.text = "数据同步成功"
            iconTv?.visibility = View.VISIBLE
            subTitleTv?.visibility = View.VISIBLE
            subTitleTv?.text = "您有${viewModel?.getUploadListSize()}条新的血压数据成功上传"
        }
    }

    @OnClick(R.id.closeIv)
    fun dismissDialog(){
        // Needs viewModel set and returning a device id, otherwise !! throws. The request is made
        // before the dialog is hidden.
        dataViewModel?.requestLastData(viewModel?.getDeviceId()!!)
        viewModel?.hideSyncSuccessDialog()
    }

    override fun initViewObservers() {

    }
}
