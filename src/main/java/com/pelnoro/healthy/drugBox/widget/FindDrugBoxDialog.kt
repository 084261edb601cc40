package com.pelnoro.healthy.drugBox.widget

import android.content.DialogInterface

import com.elmetro.appframework.LayoutInject
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseDialog
import com.pelnoro.healthy.healthy.HealthyViewModel

/**
 * Description :寻找药箱提示
 */
@LayoutInject(R.layout.dialog_find_box_notify)
class FindDrugBoxDialog : BaseDialog(){
    var healthyViewModel = HealthyViewModel()
    override fun initViews() {
    }
    override fun initViewObservers() {
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
