/*
 * Shortcut row of four clickable text views, with clicks wired through the annotations. On each
 * bind it reads the box state from the attached DrugBoxCenterViewModel. The device, find and test
 * shortcuts are enabled only when the box reports a connection.
 */
package com.pelnoro.healthy.hwcenter.drugbox.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.hwcenter.drugbox.DrugBoxCenterViewModel

@LayoutInject(R.layout.item_box_shortcut)
class BoxShortcutsViewHolder(layoutInflater: LayoutInflater?, parentView: ViewGroup?) : MixViewHolder<String>(layoutInflater, parentView) {

    @ListenClickEvent
    @ViewInject(R.id.scDeviceBox)
    var scDeviceBox: TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.scNotifyBox)
    var scNotifyBox: TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.scFindBox)
    var scFindBox: TextView? = null

    @ListenClickEvent
    @ViewInject(R.id.scTestBox)
    var scTestBox: TextView? = null


    /**
     * Assign this before the holder is bound; while it is null the three box shortcuts are
     * disabled.
     */
    var viewModel: DrugBoxCenterViewModel? = null

    override fun showViewData(data: String?) {
        // The LiveData value is read once, not observed, so the enabled states change only when
        // the row is bound again.
        val value = viewModel?.run { boxLiveData?.value }
        // scNotifyBox is never toggled here and keeps the state from its layout, whether connected
        // or not.
        if (null != value && value.isConnect) {
            scDeviceBox?.isEnabled = true
            scFindBox?.isEnabled = true
            scTestBox?.isEnabled = true
        } else {
            scDeviceBox?.isEnabled = false
            scFindBox?.isEnabled = false
            scTestBox?.isEnabled = false
        }
    }

}
