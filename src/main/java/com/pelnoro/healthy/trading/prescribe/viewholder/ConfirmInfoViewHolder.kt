/*
 * Shows two yes/no radio groups, one about hospital and one about allergy, on a fixed layout and
 * binds no data to them. The groups are bound by annotation from the layout. The four buttons are
 * fetched from inside their groups in init, and all four are marked for click handling.
 */
package com.pelnoro.healthy.trading.prescribe.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

@LayoutInject(R.layout.fragment_confirm_info)
class ConfirmInfoViewHolder(inflater: LayoutInflater, parent: ViewGroup?) : MixViewHolder<Any>(inflater, parent) {

    @ViewInject(R.id.hospital_group)
    var hospitalGroup: RadioGroup? = null

    @ListenClickEvent
    var hospital_yes: RadioButton? = null

    @ListenClickEvent
    var hospital_no: RadioButton? = null

    @ViewInject(R.id.allergy_group)
    var allergyGroup: RadioGroup? = null

    @ListenClickEvent
    var allergy_yes: RadioButton? = null

    @ListenClickEvent
    var allergy_no: RadioButton? = null

    /**
     * Each button is looked up inside its own group; if a group is null, the safe call leaves its
     * buttons null.
     */
    init {
        hospital_yes = hospitalGroup?.findViewById<RadioButton>(R.id.hospital_yes);
        hospital_no = hospitalGroup?.findViewById<RadioButton>(R.id.hospital_no)
        allergy_yes = allergyGroup?.findViewById<RadioButton>(R.id.allergy_yes);
        allergy_no = allergyGroup?.findViewById<RadioButton>(R.id.allergy_no)
    }

    /**
     * Left empty, so any value passed in is ignored.
     */
    override fun showViewData(data: Any?) {}
}
