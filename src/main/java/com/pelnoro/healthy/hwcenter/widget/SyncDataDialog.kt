/*
 * Dialog shown while data syncs. Closing goes through the assigned OmronBleViewModel instead of
 * dismissing the dialog directly.
 */
package com.pelnoro.healthy.hwcenter.widget

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseDialog
import com.pelnoro.healthy.bpMonitor.OmronBleViewModel

/**
 * 数据同步界面
 */
@LayoutInject(R.layout.dialog_sync_data)
class SyncDataDialog : BaseDialog() {

    /**
     * Stays null until the caller assigns it. While it is null, the close button does nothing.
     */
    var viewModel : OmronBleViewModel? =null

    @OnClick(R.id.closeIv)
    fun dismissDialog(){
        viewModel?.hideSyncDialog()
    }

    override fun initViews() {

    }

    override fun initViewObservers() {

    }
}
