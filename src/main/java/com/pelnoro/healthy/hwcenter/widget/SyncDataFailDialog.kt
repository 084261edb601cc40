/*
 * Dialog for a failed sync. Its close and retry buttons both act through the assigned
 * OmronBleViewModel, and retry replaces this dialog with the sync dialog.
 */
package com.pelnoro.healthy.hwcenter.widget

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseDialog
import com.pelnoro.healthy.bpMonitor.OmronBleViewModel

/**
 * 数据同步失败页面
 */
@LayoutInject(R.layout.dialog_sync_data_failed)
class SyncDataFailDialog : BaseDialog() {

    var viewModel : OmronBleViewModel? = null

    override fun initViews() {

    }

    @OnClick(R.id.leftIv)
    fun dismissDialog() {
        viewModel?.hideSyncFailedDialog()
    }

    @OnClick(R.id.mainTv)
    fun retryDialog(){
        viewModel?.hideSyncFailedDialog()
        viewModel?.showSyncDialog()
        viewModel?.retry()
    }

    override fun initViewObservers() {

    }
}
