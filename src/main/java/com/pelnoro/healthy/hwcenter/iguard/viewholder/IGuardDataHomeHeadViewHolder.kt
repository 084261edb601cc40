/*
 * Binds a list header showing the signed-in user's avatar, nickname and today's date, plus a
 * device-state icon and heart and breath rate readings. showViewData first draws a static state
 * from the String status it is given. It then subscribes to four LiveData streams on viewModel, so
 * later values repaint the same views. observeTracked records each subscription as a removal
 * closure in observerRemovals, and the next bind runs those closures before subscribing again, so
 * only one set of observers writes into this reused holder. viewModel and lifecycleOwner must be
 * set before binding, or only the static part is drawn.
 */
package com.pelnoro.healthy.hwcenter.iguard.viewholder

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.view.LayoutInflater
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.pelnoro.healthy.R
import com.pelnoro.healthy.hwcenter.iguard.IGuardDataHomeViewModel
import com.pelnoro.healthy.hwcenter.iguard.data.IGuardDataHomeDeviceStateType
import com.pelnoro.healthy.user.UserDataManager

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Holder whose bound item is a device status code carried as text. The lateinit view fields must
 * be injected before showViewData reads them; otherwise access throws
 * UninitializedPropertyAccessException.
 */
@LayoutInject(R.layout.item_i_guard_data_home_head)
class IGuardDataHomeHeadViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    MixViewHolder<String>(inflater, parent) {

    // 头像控件
    @ViewInject(R.id.avator_iv)
    var avatorIv: ImageView? = null

    // 用户名
    @ViewInject(R.id.userName)
    var userName: TextView? = null

    // 时间
    @ViewInject(R.id.time_Tv)
    var timeTv: TextView? = null

    /**
     * Only the background of this view is changed. It shows the device-state drawable, or the move
     * drawable while body motion is 3 to 5.
     */
    @ViewInject(R.id.deviceStateIcon)
    lateinit var deviceStateIcon: TextView

    /**
     * Switches between the light heart icon, used when no reading is shown, and the dark one, set
     * once a heart or breath value is accepted.
     */
    @ViewInject(R.id.heartRateIv)
    lateinit var heartRateIv: ImageView

    /**
     * Shows "--" in the faint colour when there is no reading; otherwise it shows the last
     * accepted heart rate string in the normal or warning colour.
     */
    @ViewInject(R.id.heartRateTv)
    lateinit var heartRateTv: TextView

    @ViewInject(R.id.breathRateIv)
    lateinit var breathRateIv: ImageView

    @ViewInject(R.id.breathRateTv)
    lateinit var breathRateTv: TextView

    // 页面内容
    var viewModel: IGuardDataHomeViewModel? = null

    /**
     * Holds one closure per active subscription, and each closure removes its observer. The list
     * is emptied at every bind, so it holds only the observers from the latest showViewData call.
     */
    private val observerRemovals = mutableListOf<() -> Unit>()

    /**
     * Binds the header. data is a numeric device status carried as text. Observers from the previous
     * call are removed and registered again on every call, and the body-motion observer reads this call's data.
     */
    override fun showViewData(data: String?) {
        // 初始化用户信息
        initUserInfo()
        // Null or empty data means no status is known, so the readings reset to placeholders and
        // the offline icon is shown. Any other value must parse as an Int, because toInt throws on
        // non-numeric text.
        if (data != null && data != "") {
            // This when has no else branch, so a status matching none of the four constants leaves
            // the icon as it was before. noResult reuses the offline drawable.
            when (data.toInt()) {
                IGuardDataHomeDeviceStateType.offline -> {
                    deviceStateIcon.background = get().itemView.resources.getDrawable(R.mipmap.sleep_state_offline)
                }
                IGuardDataHomeDeviceStateType.leave -> {
                    deviceStateIcon.background = get().itemView.resources.getDrawable(R.mipmap.sleep_state_leave)
                }
                IGuardDataHomeDeviceStateType.inBed -> {
                    deviceStateIcon.background = get().itemView.resources.getDrawable(R.mipmap.sleep_state_inbed)
                }
                IGuardDataHomeDeviceStateType.noResult -> {
                    deviceStateIcon.background = get().itemView.resources.getDrawable(R.mipmap.sleep_state_offline)
                }
            }
        } else {
            // Resets both readings and icons, so values from an earlier bind of this holder are
            // not left on screen when the status is unknown.
            heartRateTv.text = "--"
            breathRateTv.text = "--"
            heartRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_40000000))
            breathRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_40000000))
            deviceStateIcon.background = get().itemView.resources.getDrawable(R.mipmap.sleep_state_offline)
            heartRateIv.background = get().itemView.resources.getDrawable(R.mipmap.heart_rate_icon)
            breathRateIv.background = get().itemView.resources.getDrawable(R.mipmap.breath_rate_icon)
        }
        // Detaches every observer from the previous bind before adding new ones. Without this,
        // each rebind would stack another set, and old closures, including one still holding the
        // previous data, would keep writing into these views.
        observerRemovals.forEach { it() }
        observerRemovals.clear()
        // If lifecycleOwner is null, no observers are registered and the header stays as drawn
        // above. If the owner is active and a stream already holds a value, LiveData delivers it
        // on registration, so the four observers run in the order they are registered here.
        lifecycleOwner?.apply {
            observeTracked(this, viewModel?.heartRateLiveData, object : Observer<String> {
                override fun onChanged(t: String?) {
                    if (t != null) {
                        // A value of 65436 is ignored and leaves the current text and colour
                        // unchanged. The string must be numeric, since toInt throws otherwise.
                        if (t.toInt() == 65436) {
                            return
                        }
                        heartRateTv.text = t
                        // Values from 60 to 100 inclusive use the normal text colour and anything
                        // else uses the warning colour. For example, "72" is normal, while "59"
                        // and "110" get the warning colour.
                        if (t.toInt() <= 100 && t.toInt() >= 60) {
                            heartRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_D9000000))
                        } else {
                            heartRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_FFFAAD14))
                        }
                        // Any accepted heart reading switches both icons to their dark variants,
                        // not only the heart icon.
                        heartRateIv.background =
                            get().itemView.resources.getDrawable(R.mipmap.heart_rate_icon_dark)
                        breathRateIv.background =
                            get().itemView.resources.getDrawable(R.mipmap.breath_rate_icon_dark)
                    }
                }
            })
            observeTracked(this, viewModel?.breathRateLiveData, object : Observer<String> {
                override fun onChanged(t: String?) {
                    if (t != null) {
                        // A value of -100 is skipped in the same way 65436 is skipped for heart
                        // rate.
                        if (t.toInt() == -100) {
                            return
                        }
                        breathRateTv.text = t
                        // Values from 12 to 22 inclusive are normal. For example, "16" gets the
                        // normal colour, while "11" or "25" gets the warning colour.
                        if (t.toInt() <= 22 && t.toInt() >= 12) {
                            breathRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_D9000000))
                        } else {
                            breathRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_FFFAAD14))
                        }
                        heartRateIv.background =
                            get().itemView.resources.getDrawable(R.mipmap.heart_rate_icon_dark)
                        breathRateIv.background =
                            get().itemView.resources.getDrawable(R.mipmap.breath_rate_icon_dark)
                    }
                }
            })
            // Body motion 0 restores the state icon, which motion 3 to 5 replaced with the move
            // icon. Values 1 and 2, negatives and anything above 5 change nothing.
            observeTracked(this, viewModel?.bodyMotionLiveData, object : Observer<Int> {
                override fun onChanged(t: Int?) {
                    t?.apply {
                        if (t == 0) {
                            // With no device state pushed yet, the code falls back to the data
                            // passed to this bind. This closure captures that call's data, so each
                            // bind needs its own observer for the fallback to match the current
                            // item.
                            if (viewModel?.deviceLiveData?.value == null) {
                                var deviceStatus: Int? = null
                                // 判断设备内容来源
                                if (data != null && data != "") {
                                    deviceStatus = data.toInt()
                                }
                                // Offline and leave both reset the readings, while inBed changes
                                // only the icon and keeps the last readings. A null or unlisted
                                // status, including noResult, leaves everything unchanged here,
                                // unlike the initial bind, which shows the offline icon for
                                // noResult.
                                if (deviceStatus != null && deviceStatus == IGuardDataHomeDeviceStateType.offline) {
                                    deviceStateIcon.background =
                                        get().itemView.resources.getDrawable(R.mipmap.sleep_state_offline)
                                    heartRateTv.text = "--"
                                    breathRateTv.text = "--"
                                    heartRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_40000000))
                                    breathRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_40000000))
                                    heartRateIv.background =
                                        get().itemView.resources.getDrawable(R.mipmap.heart_rate_icon)
                                    breathRateIv.background =
                                        get().itemView.resources.getDrawable(R.mipmap.breath_rate_icon)
                                } else if (deviceStatus != null && deviceStatus == IGuardDataHomeDeviceStateType.inBed) {
                                    deviceStateIcon.background =
                                        get().itemView.resources.getDrawable(R.mipmap.sleep_state_inbed)
                                } else if (deviceStatus != null && deviceStatus == IGuardDataHomeDeviceStateType.leave) {
                                    deviceStateIcon.background =
                                        get().itemView.resources.getDrawable(R.mipmap.sleep_state_leave)
                                    heartRateTv.text = "--"
                                    breathRateTv.text = "--"
                                    heartRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_40000000))
                                    breathRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_40000000))
                                    heartRateIv.background =
                                        get().itemView.resources.getDrawable(R.mipmap.heart_rate_icon)
                                    breathRateIv.background =
                                        get().itemView.resources.getDrawable(R.mipmap.breath_rate_icon)
                                }
                                return
                            }
                            // Uses the same mapping as the fallback above, but reads the latest
                            // pushed device state instead of the bound data.
                            when (viewModel?.deviceLiveData?.value) {
                                IGuardDataHomeDeviceStateType.offline -> {
                                    deviceStateIcon.background =
                                        get().itemView.resources.getDrawable(R.mipmap.sleep_state_offline)
                                    heartRateTv.text = "--"
                                    breathRateTv.text = "--"
                                    heartRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_40000000))
                                    breathRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_40000000))
                                    heartRateIv.background =
                                        get().itemView.resources.getDrawable(R.mipmap.heart_rate_icon)
                                    breathRateIv.background =
                                        get().itemView.resources.getDrawable(R.mipmap.breath_rate_icon)
                                }
                                IGuardDataHomeDeviceStateType.inBed -> {
                                    deviceStateIcon.background =
                                        get().itemView.resources.getDrawable(R.mipmap.sleep_state_inbed)
                                }
                                IGuardDataHomeDeviceStateType.leave -> {
                                    deviceStateIcon.background =
                                        get().itemView.resources.getDrawable(R.mipmap.sleep_state_leave)
                                    heartRateTv.text = "--"
                                    breathRateTv.text = "--"
                                    heartRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_40000000))
                                    breathRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_40000000))
                                    heartRateIv.background =
                                        get().itemView.resources.getDrawable(R.mipmap.heart_rate_icon)
                                    breathRateIv.background =
                                        get().itemView.resources.getDrawable(R.mipmap.breath_rate_icon)
                                }
                            }
                        } else if (3 <= t && t <= 5) {
                            // Shows the move icon whatever the device state is. For example, 4
                            // shows it and 6 leaves the icon as it is.
                            deviceStateIcon.background = get().itemView.resources.getDrawable(R.mipmap.sleep_state_move)
                        }
                    }
                }
            })
            // A pushed device state repaints the icon directly. Offline and leave also clear the
            // readings to "--" with the light icons, while inBed keeps the readings already shown.
            // Later heart or breath values still overwrite "--", because those observers do not
            // check the device state.
            observeTracked(this, viewModel?.deviceLiveData, object : Observer<Int> {
                override fun onChanged(it: Int?) {
                    it?.apply {
                        if (it == IGuardDataHomeDeviceStateType.offline) {
                            deviceStateIcon.background =
                                get().itemView.resources.getDrawable(R.mipmap.sleep_state_offline)
                            heartRateTv.text = "--"
                            breathRateTv.text = "--"
                            heartRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_40000000))
                            breathRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_40000000))
                            heartRateIv.background =
                                get().itemView.resources.getDrawable(R.mipmap.heart_rate_icon)
                            breathRateIv.background =
                                get().itemView.resources.getDrawable(R.mipmap.breath_rate_icon)
                        } else if (it == IGuardDataHomeDeviceStateType.inBed) {
                            deviceStateIcon.background =
                                get().itemView.resources.getDrawable(R.mipmap.sleep_state_inbed)
                        } else if (it == IGuardDataHomeDeviceStateType.leave) {
                            deviceStateIcon.background =
                                get().itemView.resources.getDrawable(R.mipmap.sleep_state_leave)
                            heartRateTv.text = "--"
                            breathRateTv.text = "--"
                            heartRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_40000000))
                            breathRateTv.setTextColor(get().itemView.resources.getColor(R.color.color_40000000))
                            heartRateIv.background =
                                get().itemView.resources.getDrawable(R.mipmap.heart_rate_icon)
                            breathRateIv.background =
                                get().itemView.resources.getDrawable(R.mipmap.breath_rate_icon)
                        }
                    }
                }
            })
        }
    }

    /**
     * Registers observer tied to owner and records a closure that removes it; a null stream is
     * skipped and nothing is recorded. LiveData also drops the observer when the owner is
     * destroyed, and a later removeObserver call for it then does nothing.
     */
    private fun <T> observeTracked(owner: LifecycleOwner, liveData: LiveData<T>?, observer: Observer<T>) {
        if (liveData == null) return
        liveData.observe(owner, observer)
        observerRemovals.add { liveData.removeObserver(observer) }
    }

    /**
     * 初始化用户信息
     */
    private fun initUserInfo() {
        // If no user info is available, the avatar, name and date views keep whatever they showed
        // before, including values from an earlier bind.
        val userInfo = UserDataManager.get().getUserInfo()
        userInfo?.apply {
            // The placeholder shows while loading, the fallback when avatar is null, and the error
            // image when loading fails. Disk caching is off, so each bind fetches the avatar from
            // its source again. The transforms call applies a centre crop followed by a circle
            // crop to the final image.
            val options: RequestOptions = RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.default_user_avator)
                .fallback(R.mipmap.default_user_avator)
                .error(R.mipmap.default_user_avator)
                .priority(Priority.HIGH)
                .transforms(MultiTransformation(CenterCrop(), CircleCrop()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
            // avatorIv is nullable but forced with !!, so it must be injected before this runs or
            // a NullPointerException is thrown.
            Glide.with(avatorIv!!.context)
                .load(avatar)
                .apply(options)
                .into(avatorIv!!)
            // Only an exactly empty nickname gets the fixed default display name. Any other value,
            // including a string of spaces, is set as it is.
            if (nickname == "") {
                userName?.text = "康禾用户"
            } else {
                userName?.text = nickname
            }
            // The date text is rebuilt on each bind, so it advances only when the header is bound
            // again.
            timeTv?.text = getNow()
        }
    }

    /**
     * 获取当前时间
     */
    fun getNow(): String {
        // The formatted date and the weekday both use the device's default time zone, and the
        // pattern uses the default locale.
        val date = Date()
        // The result is the dotted year, month and day, then a space, then one weekday name from
        // the array below.
        val format = SimpleDateFormat("yyyy.MM.dd")
        val dateTime = format.format(date)
        val weekdays = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting 1 gives 0 to 6, which
        // indexes weekdays directly. For example, a Wednesday gives 4 - 1 = 3, the fourth name.
        val c = Calendar.getInstance()
        // 设置指定时间
        c.time = date
        // 按美国的一周时间
        var w = c[Calendar.DAY_OF_WEEK] - 1
        if (w < 0) {
            w = 0
        }
        // 显示指定日期是星期几
        return dateTime + " " + weekdays[w]
    }
}
