/*
 * Binds the header row of the blood glucose home list from the last glucose record. Each bind
 * observes the view model's connection LiveData to swap the device icon, and loads the signed-in
 * user's avatar and nickname from UserDataManager. It then shows the latest reading against its
 * target range, or switches to the no-data layout. The connection icon is only wired when
 * viewModel is assigned and the base class supplies a lifecycleOwner before showViewData runs.
 */
package com.pelnoro.healthy.glucometer.viewholder

import android.arch.lifecycle.Observer
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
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
import com.pelnoro.healthy.glucometer.BloodGlucoseHomeViewModel
import com.pelnoro.healthy.glucometer.data.LastRecordData
import com.pelnoro.healthy.glucometer.util.TagUtil
import com.pelnoro.healthy.user.UserDataManager

@LayoutInject( R.layout.item_blood_glucose_home_head)
class BloodGlucoseHeadViewHolder(inflater: LayoutInflater, parent: ViewGroup)
    : MixViewHolder<LastRecordData>(inflater, parent){

    @ViewInject( R.id.avatorIv)
    var avatorIv:ImageView?=null
    @ListenClickEvent @ViewInject(R.id.deviceIcon)
    var deviceIcon:TextView?=null
    @ListenClickEvent @ViewInject(R.id.reportBtn)
    var reportBtn:TextView?=null
    @ListenClickEvent @ViewInject(R.id.emptyLayoutReportBtn)
    var emptyLayoutReportBtn:TextView?=null

    @ViewInject(R.id.userName) var userName: TextView?=null
    @ViewInject(R.id.timeTv) var timeTv: TextView?=null
    @ViewInject(R.id.targetTv) var targetTv: TextView?=null
    @ViewInject(R.id.valueTv) var valueTv: TextView?=null
    @ViewInject(R.id.stateIv) var stateIv: TextView?=null
    @ViewInject(R.id.dataLayout) var dataLayout: ConstraintLayout?=null
    @ViewInject(R.id.noDataLayout) var noDataLayout: ConstraintLayout?=null



    /**
     * Assigned from outside; while it is null, showViewData skips connection updates.
     */
    var viewModel: BloodGlucoseHomeViewModel?= null

    override fun showViewData(data: LastRecordData?) {
        //设备连接状态更新
        val owner=lifecycleOwner
        if(owner!=null&&viewModel!=null){
            // A null value is ignored and leaves the current icon in place.
            viewModel?.connectLiveData?.observe(owner, Observer { connected ->
                if(connected!=null){
                    if(connected){
                        deviceIcon?.setBackgroundResource(R.mipmap.ug11_connected)
                    }else{
                        deviceIcon?.setBackgroundResource(R.mipmap.ug11_disconnect)
                    }
                }

            })
        }

        //用户个人信息初始化
        val userInfo= UserDataManager.get().getUserInfo()
        if(null!=userInfo){
            // Placeholder, fallback and error all show the default avatar. The image is
            // centre-cropped, then cut to a circle, and Glide's disk cache is neither written nor
            // read.
            val mRequestOption = RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.default_user_avator)
                .fallback(R.mipmap.default_user_avator)
                .error(R.mipmap.default_user_avator)
                .priority(Priority.HIGH)
                .transforms(MultiTransformation(CenterCrop(), CircleCrop()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
            Glide.with(avatorIv!!.context)
                .load(userInfo.avatar)
                .apply(mRequestOption)
                .into(avatorIv!!)
            // Only an empty nickname gets the fixed default name; a null nickname goes to the else
            // branch.
            if(userInfo.nickname==""){
                userName?.text="安泰用户"
            }else{
                userName?.text=userInfo.nickname
            }
        }

        //血糖最近一次测量的数据信息
        if(data!=null){
            //判断是否有血糖的测量数据
            if(data.glyx!=null&&data.glyx!=""){
                noDataLayout?.visibility=View.GONE
                dataLayout?.visibility=View.VISIBLE
                // Builds the label line by concatenation. For example, tag e_breakfast, hour 8:30
                // and goals 4.4 and 7.8 give the e_breakfast label followed by " 8:30 | 目标: 4.4 -
                // 7.8". A null hour or goal prints as "null".
                targetTv?.text=TagUtil.tagToString(data.timeTag)+" "+data.hour+" | 目标: "+ data.goalMin+" - "+data.goalMax
                valueTv?.text=data.glyx
                timeTv?.visibility=View.VISIBLE
                timeTv?.text=data.lastDay?.replace("-",".")
                //设置血糖数据变色UI
                if(data.goalMin==null||data.goalMin==""||data.goalMax==null||data.goalMax==""){
                    // Without both goals no comparison is made, and the value colour and state
                    // icon keep whatever a previous bind set.
                    return
                }
                // Values are parsed with toFloat, which throws on text that is not a number. A
                // value equal to either goal counts as in range. With goals 4.4 and 7.8, both 3.9
                // and 8.5 get the highlight colour, while 6.0 gets the normal one.
                if(data.glyx!!.toFloat()<data.goalMin!!.toFloat()||data.glyx!!.toFloat()>data.goalMax!!.toFloat()){
                    valueTv?.let {
                        it.setTextColor(this.get().itemView.resources.getColor(R.color.color_FFFAAD14))
                    }
                }else{
                    valueTv?.let {
                        it.setTextColor(this.get().itemView.resources.getColor(R.color.color_D9000000))
                    }
                }

                // The same comparisons choose the arrow: 3.9 gets the down icon, 8.5 the up icon,
                // and 6.0 clears the background.
                if(data.glyx!!.toFloat()<data.goalMin!!.toFloat()){
                    stateIv?.let {
                        it.setBackground(this.get().itemView.resources.getDrawable(R.mipmap.yellow_down_icon))
                    }
                }else if(data.glyx!!.toFloat()>data.goalMax!!.toFloat()){
                    stateIv?.let {
                        it.setBackground(this.get().itemView.resources.getDrawable(R.mipmap.orange_up_icon))
                    }
                }else{
                    stateIv?.setBackground(null)
                }
            }else{
                // An empty or null reading hides the time and shows the no-data layout. The state
                // icon and value are left as they were.
                timeTv?.visibility=View.GONE
                noDataLayout?.visibility=View.VISIBLE
                dataLayout?.visibility=View.GONE
            }

        }

    }
}
