/*
 * Adds nothing to KtBaseAdapter. It forwards the RecyclerView and a view-holder factory that takes
 * the parent and the view type.
 */
package com.pelnoro.healthy.message

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.elmetro.commonlib.ui.KtBaseAdapter
import com.elmetro.commonlib.ui.KtBaseViewHolder

class MessageCategoryAdapter(
    recyclerView : RecyclerView,
    createKtViewHolder : (parent : ViewGroup,type : Int )->KtBaseViewHolder): KtBaseAdapter(recyclerView,createKtViewHolder) {


}
