/*
 * Shows a swipeable banner of HardwareCenterBannerData items and routes taps on them. showViewData
 * wraps each item in a HealthyBannerEntry, and the BannerView asks that entry for its page view,
 * which inflates its own layout and loads the item's image with Glide. The tap listener set in
 * init reads the tapped entry's linkUrl and picks one of three ARouter destinations.
 */
package com.pelnoro.healthy.hwcenter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.elmetro.appframework.util.SizeUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.kelin.banner.BannerEntry
import com.kelin.banner.view.BannerView
import com.pelnoro.healthy.R
import com.pelnoro.healthy.hwcenter.data.HardwareCenterBannerData

@LayoutInject(R.layout.item_my_device_banner)
class BannerViewHolder(var inflater: LayoutInflater,
    viewGroup: ViewGroup?
): MixViewHolder<Any>(inflater, viewGroup) {

    @ViewInject(R.id.vp_view_pager)
    var bannerView: BannerView? = null

    var bannerEntryList: MutableList<HealthyBannerEntry> = arrayListOf()

    init {
        // Registered once per holder, so every later set of entries shares this handler; taps on
        // entries that are not HealthyBannerEntry do nothing.
        bannerView!!.setOnPageClickListener(object : BannerView.OnPageClickListener{
            override fun onPageClick(
                entry: BannerEntry<Any>?,
                position: Int
            ) {
                if(entry is HealthyBannerEntry){
                    // A banner with a null linkUrl does nothing when tapped.
                    val link = entry.bannerData.linkUrl ?: return
                    // Checked before the general scheme branch, so any link containing this path,
                    // including one with a query string, opens the fixed route with trading set to
                    // false and the rest of the link is dropped.
                    if(link.contains("uniondrughealthy://Prescription/Apply")){
                        ARouter.getInstance().build("/Prescription/Apply")
                            .withBoolean("trading", false)
                            .navigation()
                    }else if (link.startsWith("uniondrughealthy://")) {
                        val url: String = link.replace("uniondrughealthy:/", "")
                        ARouter.getInstance().build(url).navigation()
                    } else {
                        // Any other link is handed to the /Healthy/Web route as its url extra.
                        ARouter.getInstance().build("/Healthy/Web")
                            .withString("url", link)
                            .navigation()
                    }
                }
            }
        })
    }

    override fun showViewData(data: Any?) {
        // Forwards to the typed overload, so data must be a list of HardwareCenterBannerData or
        // null.
        showViewData(data as List<HardwareCenterBannerData?>?)
    }

    fun showViewData(data: List<HardwareCenterBannerData?>?) {
        // A null list keeps the banner showing the entries it already had.
        if(data == null){
            return
        }
        // The same list object is refilled on each bind, and an empty input leaves the banner with
        // no entries.
        bannerEntryList.clear()
        for(data in data){
            // Elements must be non-null; a null element throws here after the list has already
            // been cleared.
            bannerEntryList.add(HealthyBannerEntry(data!!))
        }
        bannerView!!.setEntries(bannerEntryList)
    }

    inner class HealthyBannerEntry(val bannerData: HardwareCenterBannerData): BannerEntry<HardwareCenterBannerData>{
        override fun onCreateView(parent: ViewGroup): View {
            val view = inflater.inflate(R.layout.item_healthy_banner, parent,false)
            val imageView = view.findViewById<ImageView>(R.id.iv_banner_img)
            // The 12dp radius is converted to pixels for the current display density.
            val cornerRadius = RoundedCorners(SizeUtil.dipToPx(inflater.context, 12f))
            val options: RequestOptions = RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.default_banner_img)
                .fallback(R.drawable.default_banner_img)
                .error(R.drawable.default_banner_img)
                .priority(Priority.HIGH)
                .transform(cornerRadius)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
            Glide.with(inflater.context).load(bannerData.image)
                .apply(options)
                .into(imageView)
            return view
        }
        override fun getValue(): HardwareCenterBannerData {
            return bannerData
        }

        override fun getTitle(): CharSequence? {
            return null
        }

        override fun getSubTitle(): CharSequence? {
           return null
        }

        /**
         * Always reports a difference, so no new entry is ever treated as the same as this one.
         */
        override fun same(newEntry: BannerEntry<*>?): Boolean {
            return false
        }
    }
}
