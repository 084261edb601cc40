/*
 * Binds one recycled-medicine row: its 1-based position, name, count, whole-number points, a
 * recycle-or-renew badge and an image that Glide loads center-cropped with rounded corners. The
 * views come from ViewInject-annotated fields, and the row data comes from the
 * RecycleBinDetailItemData passed to showViewData. Each view is null-checked on use, except
 * drugImg, which must be present.
 */
package com.pelnoro.healthy.hwcenter.recyclebin.recycledetail.viewholder

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.GlideCornerTransform
import com.pelnoro.healthy.hwcenter.recyclebin.data.RecycleBinDetailItemData
import kotlin.math.floor

@LayoutInject(value = R.layout.item_recycle_bin_detail_item)
class RecycleBinDetailItemViewHolder(inflater: LayoutInflater, parent: ViewGroup)
    : MixViewHolder<RecycleBinDetailItemData>(inflater, parent) {

    @ViewInject(R.id.posTv)
    var posTv: TextView? = null

    @ViewInject(R.id.drugImg)
    var drugImg: ImageView? = null

    @ViewInject(R.id.drugName)
    var drugName: TextView? = null

    @ViewInject(R.id.drugNumber)
    var drugNumber: TextView? = null

    @ViewInject(R.id.reward)
    var reward: TextView? = null

    @ViewInject(R.id.rewardTitle)
    var rewardTitle: TextView? = null

    @ViewInject(R.id.drugState)
    var drugState: TextView? = null

    @ViewInject(R.id.state)
    var state: TextView? = null

    @SuppressLint("SetTextI18n")
    override fun showViewData(data: RecycleBinDetailItemData?) {
        // Pads the position to two digits: pos 7 shows "07" and pos 12 shows "12". A null data or
        // pos throws here.
        if (data?.pos!! < 10) {
            posTv?.text = "0${data.pos}"
        } else {
            posTv?.text = "${data.pos}"
        }

        // Falls back to tradeCode when drugName is null or empty.
        if (TextUtils.isEmpty(data.body?.drugName)) {
            drugName?.text = data.body?.tradeCode
        } else {
            drugName?.text = data.body?.drugName
        }

        // A drugNum of 3 shows as "x3".
        drugNumber?.text = "x${data.body?.drugNum}"

        // Rounds the score down to an int, so 2.9 gives 2 and any score under 1 gives 0. A null
        // score throws.
        val score = floor(data.body?.score!!.toDouble()).toInt()
        reward?.text = score.toString()

        // INVISIBLE rather than GONE keeps the reward's layout space, so rows line up whether or
        // not points show.
        reward?.visibility = if (score > 0) View.VISIBLE else View.INVISIBLE
        rewardTitle?.visibility = if (score > 0) View.VISIBLE else View.INVISIBLE

        // A renew value of 1 marks a renewed item with an orange badge. Any other value, including
        // null, shows as recycled in green.
        if (data.body?.renew?.toInt() == 1) {
            drugState?.text = "换新"
            drugState?.background = get().itemView.resources.getDrawable(R.drawable.recycle_bin_detail_renew_bg)
            state?.text = "已换新"
            state?.setTextColor(get().itemView.resources.getColor(R.color.orange))
        } else {
            drugState?.text = "回收"
            drugState?.background = get().itemView.resources.getDrawable(R.drawable.recycle_bin_detail_recycle_bg)
            state?.text = "已回收"
            state?.setTextColor(get().itemView.resources.getColor(R.color.green))
        }

        // The corner radius of 10 is applied after center-cropping, so the crop fills the view
        // before its corners are rounded.
        val mCornerTransform = GlideCornerTransform(HealthyApplication.get(), 10f)
        val multiTransformation = MultiTransformation<Bitmap>(CenterCrop(), mCornerTransform)
        val mOptions = RequestOptions()
                .priority(Priority.HIGH)
                .transform(multiTransformation)
                .placeholder(R.mipmap.recycle_bin_item_default)
                .placeholder(R.mipmap.recycle_bin_item_default)
                .placeholder(R.mipmap.recycle_bin_item_default)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        // Loads from data.body.image, showing the placeholder meanwhile. RESOURCE disk caching
        // stores the transformed result rather than the original download.
        Glide.with(drugImg!!.context)
                .load(data.body?.image)
                .apply(mOptions)
                .into(drugImg!!)
    }
}
