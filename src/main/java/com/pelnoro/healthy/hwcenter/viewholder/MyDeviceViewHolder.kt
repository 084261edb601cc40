/*
 * Binds one BindDeviceItemData to a device card and picks one of three looks by the item's
 * position: a fixed recycle-bin card, a pill-box card with Bluetooth and battery state, or a
 * generic device card whose icon Glide loads from productIcon. The framework's @ViewInject fills
 * the fields from the layout named in @LayoutInject, so each one is nullable and is reached with
 * safe calls. The pill-box card reads its connection state from viewModel, which must be assigned
 * before binding for that state to show. Every bind ends by setting the card's side margins from
 * the parity of its position.
 */
package com.pelnoro.healthy.hwcenter.viewholder

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.elmetro.appframework.util.SizeUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.GlideCornerTransform
import com.pelnoro.healthy.hwcenter.HardwareCenterViewModel
import com.pelnoro.healthy.hwcenter.data.BindDeviceItemData
import com.pelnoro.healthy.user.UserDataManager

@LayoutInject(R.layout.item_my_device)
class MyDeviceViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<BindDeviceItemData>(inflater, parent) {

    @ListenClickEvent
    @ViewInject(R.id.mainLayout)
    var mainLayout: LinearLayout? = null
    @ViewInject(R.id.myDeviceIcon)
    var myDeviceIcon: ImageView? = null
    @ViewInject(R.id.myDeviceName)
    var myDeviceName: TextView? = null
    @ViewInject(R.id.myDeviceModel)
    var myDeviceModel: TextView? = null
    @ViewInject(R.id.myDeviceState)
    var myDeviceState: TextView? = null

    //药盒垃圾回收站
    @ListenClickEvent
    @ViewInject(R.id.recycleCodeBg)
    var recycleCodeBg: LinearLayout? = null
    @ViewInject(R.id.boxStateLayout)
    var boxStateLayout: LinearLayout? = null
    @ViewInject(R.id.bleTv)
    var bleTv: TextView? = null
    @ViewInject(R.id.batteryTv)
    var batteryTv: TextView? = null

    /**
     * Assigned from outside. While it is null, or while its box LiveData has no value, the
     * pill-box card is drawn as disconnected with the empty battery image.
     */
    var viewModel: HardwareCenterViewModel? = null

    /**
     * data must not be null: a null position falls to the else branch, where data!! throws. Rows
     * are recycled, so each branch sets the visibility of all four optional views it manages, and
     * none of them keeps state from an earlier item.
     */
    override fun showViewData(data: BindDeviceItemData?) {

        val position = data?.position
        when (position) {

            //位置 1 为回收站，位置 2 为药盒
            1 -> {
                // Cancels any icon request left by a recycled row so it cannot land on this card
                // later. It then removes the image so that the recycle-bin picture, set as the
                // background, is what shows.
                myDeviceIcon?.let { Glide.with(it.context).clear(it) }
                myDeviceIcon?.setImageDrawable(null)
                myDeviceIcon?.background = get().itemView.resources.getDrawable(R.mipmap.icon_recycle_bin)
                recycleCodeBg?.visibility = View.VISIBLE
                myDeviceModel?.visibility = View.GONE
                boxStateLayout?.visibility = View.GONE
                myDeviceState?.visibility = View.INVISIBLE
                myDeviceName?.text = "过期药品智能回收站"
            }
            2 -> {
                // The pill-box card is used only when drugBoxMac is non-null and non-empty.
                // Otherwise position 2 is bound just like the generic device branch below.
                if (UserDataManager.get().userInfo.drugBoxMac != null && UserDataManager.get().userInfo.drugBoxMac != "") {
                    myDeviceName?.text = "智能药盒"
                    myDeviceIcon?.let { Glide.with(it.context).clear(it) }
                    myDeviceIcon?.setImageDrawable(get().itemView.resources.getDrawable(R.mipmap.my_device_box_icon))
                    // A null productName or productModel shows up as the text null, because Kotlin
                    // string templates print null that way.
                    myDeviceModel?.text = "｜ ${data!!.data.productName} ${data.data.productModel}"

                    recycleCodeBg?.visibility = View.GONE
                    myDeviceModel?.visibility = View.VISIBLE
                    boxStateLayout?.visibility = View.VISIBLE
                    myDeviceState?.visibility = View.VISIBLE

                    // The box state is read once, at bind time, so changes in connection or
                    // battery reach this card only when it is bound again.
                    if (viewModel?.getBoxLiveData()?.value != null && viewModel!!.getBoxLiveData()!!.value!!.isConnect) {
                        bleTv?.isEnabled = true
                        val battery = viewModel!!.getBoxLiveData()!!.value!!.battery
                        // Battery is bucketed in quarters: for example, 60 falls in 51..75 and
                        // shows battery_well. A value outside 1..100, such as 0, matches no branch
                        // and leaves whatever background batteryTv had before.
                        when (battery) {
                            in 1..25 -> {
                                batteryTv?.background = get().itemView.resources.getDrawable(R.mipmap.battery_low)
                            }
                            in 26..50 -> {
                                batteryTv?.background = get().itemView.resources.getDrawable(R.mipmap.battery_mid)
                            }
                            in 51..75 -> {
                                batteryTv?.background = get().itemView.resources.getDrawable(R.mipmap.battery_well)
                            }
                            in 76..100 -> {
                                batteryTv?.background = get().itemView.resources.getDrawable(R.mipmap.battery_full)
                            }
                        }
                    } else {
                        batteryTv?.background = get().itemView.resources.getDrawable(R.mipmap.battery_none)
                        bleTv?.isEnabled = false
                    }

                } else {
                    myDeviceName?.text = data!!.data.categoryName
                    myDeviceModel?.text = "｜ ${data!!.data.productName} ${data.data.productModel}"

                    recycleCodeBg?.visibility = View.GONE
                    myDeviceModel?.visibility = View.VISIBLE
                    boxStateLayout?.visibility = View.GONE
                    myDeviceState?.visibility = View.VISIBLE
                    if (data!!.data.productIcon != null) {
                        // The icon is center-cropped and then given corners with a 10f radius.
                        // default_img shows while loading and on failure. With
                        // DiskCacheStrategy.NONE the icon is not kept on disk, so it is fetched
                        // again whenever it is not in memory.
                        val options = RequestOptions()
                            .priority(Priority.HIGH)
                            .transform(MultiTransformation<Bitmap>(CenterCrop(), GlideCornerTransform(myDeviceIcon!!.context, 10f)))
                            .placeholder(R.mipmap.default_img)
                            .fallback(R.mipmap.default_img)
                            .error(R.mipmap.default_img)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                        Glide
                            .with(myDeviceIcon!!.context)
                            .load(data.data.productIcon)
                            .apply(options)
                            .into(myDeviceIcon!!)
                    }
                }

            }

            //以下是其他设备
            else -> {
                // Covers every position other than 1 and 2 with the same generic layout and icon
                // loading as the fallback half of position 2.
                myDeviceName?.text = data!!.data.categoryName
                myDeviceModel?.text = "｜ ${data!!.data.productName} ${data.data.productModel}"

                recycleCodeBg?.visibility = View.GONE
                myDeviceModel?.visibility = View.VISIBLE
                boxStateLayout?.visibility = View.GONE
                myDeviceState?.visibility = View.VISIBLE
                if (data!!.data.productIcon != null) {
                    val options = RequestOptions()
                        .priority(Priority.HIGH)
                        .transform(MultiTransformation<Bitmap>(CenterCrop(), GlideCornerTransform(myDeviceIcon!!.context, 10f)))
                        .placeholder(R.mipmap.default_img)
                        .fallback(R.mipmap.default_img)
                        .error(R.mipmap.default_img)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                    Glide
                        .with(myDeviceIcon!!.context)
                        .load(data.data.productIcon)
                        .apply(options)
                        .into(myDeviceIcon!!)
                }
            }
        }

        //布局
        if (data!!.position % 2 == 1) {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // dipToPx uses the application context, so the margins scale with the screen density
            // instead of being fixed pixels.
            layoutParams.setMargins(SizeUtil.dipToPx(HealthyApplication.get(), 15f), 0, SizeUtil.dipToPx(HealthyApplication.get(), 7.5f), SizeUtil.dipToPx(HealthyApplication.get(), 10f))
            mainLayout?.layoutParams = layoutParams
        } else {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(SizeUtil.dipToPx(HealthyApplication.get(), 7.5f), 0, SizeUtil.dipToPx(HealthyApplication.get(), 15f), SizeUtil.dipToPx(HealthyApplication.get(), 10f))
            mainLayout?.layoutParams = layoutParams
        }
    }

}
