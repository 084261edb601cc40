/*
 * Shows up to three locally stored disease pictures in a form and enables the submit button only
 * when the form data meets fixed conditions. showViewData first hides every slot and clears its
 * bitmap through cleanAllView. It then reveals slots according to how many comma-separated paths
 * diseasePicLocal holds. Each filled slot shows its delete button and loads its file through Glide
 * with a center crop and rounded corners. The slot after the last picture stays visible with its
 * image clickable, while filled slots turn image clicks off.
 */
package com.pelnoro.healthy.trading.prescribe.viewholder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.elmetro.appframework.util.SizeUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pelnoro.healthy.R
import com.pelnoro.healthy.trading.prescribe.data.SubmitPrescriptionData
import com.pelnoro.healthy.util.SpecialTextUtil
import java.io.File

@LayoutInject(R.layout.fragment_addition_info)
class AdditionInfoViewHolder(inflater: LayoutInflater, parent: ViewGroup?) : MixViewHolder<SubmitPrescriptionData>(inflater, parent) {
    /**
     * Each of the three slots pairs a container, a delete button and an image; the annotations
     * bind them from the layout and route their clicks, and showViewData toggles them per slot.
     */
    @ViewInject(R.id.firstImgLayout)
    var firstImgLayout: RelativeLayout? = null
    @ViewInject(R.id.firstDeleteBtn)
    @ListenClickEvent
    var firstDeleteBtn: ImageView? = null
    @ViewInject(R.id.firstImg)
    @ListenClickEvent
    var firstImg: ImageView? = null

    @ViewInject(R.id.secondImgLayout)
    var secondImgLayout: RelativeLayout? = null
    @ViewInject(R.id.secondDeleteBtn)
    @ListenClickEvent
    var secondDeleteBtn: ImageView? = null
    @ViewInject(R.id.secondImg)
    @ListenClickEvent
    var secondImg: ImageView? = null

    @ViewInject(R.id.thirdImgLayout)
    var thirdImgLayout: RelativeLayout? = null
    @ViewInject(R.id.thirdDeleteBtn)
    @ListenClickEvent
    var thirdDeleteBtn: ImageView? = null
    @ViewInject(R.id.thirdImg)
    @ListenClickEvent
    var thirdImg: ImageView? = null




    /**
     * Its enabled state is recomputed on every showViewData call from the data's fields.
     */
    @ViewInject(R.id.submitBtn)
    @ListenClickEvent
    var submitBtn: TextView? = null

    override fun showViewData(data: SubmitPrescriptionData?) {
        // Resetting first means a smaller picture count than the previous bind leaves no stale
        // slot or bitmap showing.
        cleanAllView()
        //设置圆角
        val radius = SizeUtil.dipToPx(firstImg?.context,8f)
        // Center crop runs before rounding, so the corners are cut on the already cropped frame.
        val transformation: Transformation<Bitmap> = MultiTransformation(CenterCrop(), RoundedCorners(radius))
        val options: RequestOptions = RequestOptions()
                .priority(Priority.HIGH)
                .transform(transformation)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        // Only the four-letter text "null" matches here; a null reference makes equals return
        // false and goes to the else branch. In this case only the first slot shows, clickable and
        // without a delete button.
        if (data?.diseasePicLocal.equals("null")){
            firstImgLayout?.visibility = View.VISIBLE
            firstImg?.isClickable = true
        }else{
            val imgList = SpecialTextUtil.splitByComma(data?.diseasePicLocal)
            // Sizes other than 1 to 3 match no branch, so every slot stays hidden as cleanAllView
            // left it.
            when(imgList.size){
                1->{
                    firstImgLayout?.visibility = View.VISIBLE
                    firstDeleteBtn?.visibility = View.VISIBLE
                    secondImgLayout?.visibility = View.VISIBLE
                    firstImg?.isClickable = false
                    secondImg?.isClickable = true
                    // The bitmap is decoded at once on this thread, then Glide sets the cropped,
                    // rounded version when its load finishes.
                    firstImg?.setImageBitmap(BitmapFactory.decodeFile(imgList[0]));
                    val firstFile=File(imgList[0])
                    // The double-bang throws if the image view was never bound.
                    Glide.with(firstImg!!.context) //上下文
                            .load(firstFile)
                            .apply(options)
                            .into(firstImg!!) //展示的容器容器控件
                }
                // For "a.jpg,b.jpg", slots one and two show pictures with delete buttons, and slot
                // three appears empty with only its image clickable.
                2->{
                    firstImgLayout?.visibility = View.VISIBLE
                    firstDeleteBtn?.visibility = View.VISIBLE
                    secondImgLayout?.visibility = View.VISIBLE
                    secondDeleteBtn?.visibility = View.VISIBLE
                    thirdImgLayout?.visibility = View.VISIBLE
                    firstImg?.isClickable = false
                    secondImg?.isClickable = false
                    thirdImg?.isClickable = true
                    firstImg?.setImageBitmap(BitmapFactory.decodeFile(imgList[0]));
                    secondImg?.setImageBitmap(BitmapFactory.decodeFile(imgList[1]));
                    val firstFile=File(imgList[0])
                    Glide.with(firstImg!!.context) //上下文
                            .load(firstFile)
                            .apply(options)
                            .into(firstImg!!) //展示的容器容器控件
                    val secondFile=File(imgList[1])
                    Glide.with(secondImg!!.context) //上下文
                            .load(secondFile)
                            .apply(options)
                            .into(secondImg!!) //展示的容器容器控件
                }
                // All three slots are filled and no image stays clickable, so no slot is left
                // open.
                3->{
                    firstImgLayout?.visibility = View.VISIBLE
                    firstDeleteBtn?.visibility = View.VISIBLE
                    secondImgLayout?.visibility = View.VISIBLE
                    secondDeleteBtn?.visibility = View.VISIBLE
                    thirdImgLayout?.visibility = View.VISIBLE
                    thirdDeleteBtn?.visibility = View.VISIBLE
                    firstImg?.isClickable = false
                    secondImg?.isClickable = false
                    thirdImg?.isClickable = false
                    // The third picture is not decoded here; it appears only once its Glide load
                    // completes.
                    firstImg?.setImageBitmap(BitmapFactory.decodeFile(imgList[0]));
                    secondImg?.setImageBitmap(BitmapFactory.decodeFile(imgList[1]));
                    val firstFile=File(imgList[0])
                    Glide.with(firstImg!!.context) //上下文
                            .load(firstFile)
                            .apply(options)
                            .into(firstImg!!) //展示的容器容器控件
                    val secondFile=File(imgList[1])
                    Glide.with(secondImg!!.context) //上下文
                            .load(secondFile)
                            .apply(options)
                            .into(secondImg!!) //展示的容器容器控件
                    val thirdFile=File(imgList[2])
                    Glide.with(thirdImg!!.context) //上下文
                            .load(thirdFile)
                            .apply(options)
                            .into(thirdImg!!) //展示的容器容器控件
                }
            }
        }
        // data and drugs must be non-null, or the double-bang throws. With two drugs, diseaseName
        // "cough", isHadOfflineInquiry 1 and isHasAllergicHistory 0 the button is enabled;
        // isHasAllergicHistory 1 disables it.
        submitBtn?.let {
            it.isEnabled = (data?.drugs?.size!! > 0
                    && data?.diseaseName != null && data?.diseaseName != ""
                    && data?.isHadOfflineInquiry == 1
                    && data?.isHasAllergicHistory == 0)
        }
    }

    /**
     * 先清楚所有数据，然后按需加载
     */
    private fun cleanAllView(){
        // GONE rather than INVISIBLE, so hidden slots take no layout space.
        firstImgLayout?.visibility = View.GONE
        secondImgLayout?.visibility = View.GONE
        thirdImgLayout?.visibility = View.GONE
        firstDeleteBtn?.visibility = View.GONE
        secondDeleteBtn?.visibility = View.GONE
        thirdDeleteBtn?.visibility = View.GONE
        // Drops pictures from an earlier bind before showViewData sets new ones.
        firstImg?.setImageBitmap(null)
        secondImg?.setImageBitmap(null)
        thirdImg?.setImageBitmap(null)
    }
}
