/*
 * Shows a grid of selectable condition labels and a free-text description box, and reports both to
 * the prescription view model. showViewData works out how many labels fit in a row, fills
 * mListMore with the options plus "null" placeholders that pad the last row, and draws each label
 * through addChildToFlexboxLayout. A label click flips its checked flag, rebuilds every chip from
 * mListMore through checkLabel, and posts the checked names. The text watcher keeps the
 * description at 500 characters or fewer, updates the counter and posts the text on every change.
 */
package com.pelnoro.healthy.trading.prescribe.viewholder

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.elmetro.appframework.util.SizeUtil
import com.google.android.flexbox.FlexboxLayout
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.R
import com.pelnoro.healthy.trading.prescribe.PrescribeViewModel
import com.pelnoro.healthy.trading.prescribe.data.DiseaseData
import com.pelnoro.healthy.trading.prescribe.data.OptionData

import kotlin.TypeCastException

@LayoutInject(R.layout.fragment_disease_description)
class DiseaseDescriptionViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<List<OptionData>>(inflater, parent) {

    @ViewInject(R.id.diseaseDescriptionEt)
    private var diseaseDescriptionEt: EditText? = null

    @ViewInject(R.id.flexbox_layout1)
    private var flexboxLayout: FlexboxLayout? = null

    @ViewInject(R.id.inputNumberTv)
    private var inputNumberTv: TextView? = null

    @ViewInject(R.id.remindTv)
    private var remindTv: TextView? = null

    /**
     * Option labels followed by placeholders, in display order; click handlers and checkLabel read
     * and rebuild from this list.
     */
    private var mListMore: ArrayList<DiseaseData> = ArrayList()

    private var prescribeViewModel: PrescribeViewModel? = null

    /**
     * Number of labels per row, computed in showViewData before any padding.
     */
    private var rowCount: Int = 0

    /**
     * Character limit for the description; the counter text hardcodes the same 500.
     */
    private val num = 500


    override fun showViewData(data: List<OptionData>?) {

        //计算窗口的宽度和高度，得到flexboxLayout的长度，长度除以71算出一行最多排放几个
        val metric = DisplayMetrics()

        // A null service is reported as the same TypeCastException a plain cast to WindowManager
        // would raise.
        val wm = HealthyApplication.get().getSystemService(Context.WINDOW_SERVICE)

        if(wm != null) {
            (wm as WindowManager).defaultDisplay.getMetrics(metric)
            // The screen width minus a 62dp margin, divided by a 71dp slot per label. For example,
            // if the dp values convert to 186px and 213px on a 1080px screen, (1080 - 186) / 213 =
            // 4 labels per row.
            rowCount = (metric.widthPixels - SizeUtil.dipToPx(HealthyApplication.get(), 62f)) / SizeUtil.dipToPx(HealthyApplication.get(), 71f)
        } else
            throw TypeCastException("null cannot be cast to non-null type android.view.WindowManager")


        // 初始化标签内容
        for(option in data!!) {
            mListMore.add(DiseaseData(option.value))
        }

        // 用占位标签补齐最后一行
        val dif = rowCount - data.size % rowCount

        // Example: rowCount 4 and 10 options give dif = 4 - 10 % 4 = 2, so 12 chips fill three
        // rows.
        for(i in 1..dif) {
            // Placeholders carry the literal name "null", which addChildToFlexboxLayout styles
            // white-on-white and the click handler leaves out of the posted string.
            mListMore.add(DiseaseData("null"))
        }

        //初始化标签
        for(bean in mListMore) {
            addChildToFlexboxLayout(bean)
        }


        //滑动上下滑动，不影响界面
        diseaseDescriptionEt?.setOnTouchListener { v, event ->
            if(v.id == R.id.diseaseDescriptionEt) {
                // Only when the text overflows does the parent get told not to intercept, so drags
                // scroll the text instead of the outer container; ACTION_UP hands control back.
                if(diseaseDescriptionEt?.let { canVerticalScroll(it) }!!) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    if(event.action == MotionEvent.ACTION_UP) {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            // Returning false lets the EditText still handle the touch itself.
            return@setOnTouchListener false
        }

        //限制输入500个字
        diseaseDescriptionEt?.addTextChangedListener(object : TextWatcher{

            private var wordNum: CharSequence? = null
            private var selectionStart: Int = 0
            private var selectionEnd: Int = 0


            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Keeps the whole new text, which afterTextChanged checks against num.
                wordNum = s
            }

            override fun afterTextChanged(s: Editable) {
                inputNumberTv?.text = (s.length.toString() + "/500")
                // The cursor position is read before any trimming, because the deletion below is
                // measured from it.
                selectionStart = diseaseDescriptionEt?.selectionStart!!

                selectionEnd = diseaseDescriptionEt?.selectionEnd!!

                if(wordNum!!.length > num) {
                    // Removes the character just before the cursor, dropping the keystroke that
                    // went past the limit.
                    s.delete(selectionStart - 1, selectionEnd)
                    val tempSelection = selectionEnd
                    diseaseDescriptionEt?.setText(s)
                    diseaseDescriptionEt?.setSelection(tempSelection)
                }
                // The text is posted after every change, including the empty string after the
                // field is cleared.
                prescribeViewModel?.postDiseaseDescriptionOther(s.toString())
            }
        })
    }

    //添加子view方法
    private fun addChildToFlexboxLayout(bean: DiseaseData) {
        val item = LayoutInflater.from(HealthyApplication.get()).inflate(R.layout.item_disease, null)
        val diseaseName = item.findViewById<TextView>(R.id.tv)
        diseaseName.text = bean.diseaseName
        // The tag holds the bean itself, so each view stays tied to its entry in mListMore.
        item.tag = bean
        if(bean.checked) {
            diseaseName.setBackgroundResource(R.drawable.dialog_radius_green_disease_fulled)
            diseaseName.setTextColor(HealthyApplication.get().resources.getColor(R.color.white))
        } else {
            diseaseName.setBackgroundResource(R.drawable.dialog_radius_gray_disease_fulled)
            diseaseName.setTextColor(HealthyApplication.get().resources.getColor(R.color.text_color_gray1))
        }

        // The placeholder check comes after the checked styling so that it overrides it.
        if (diseaseName.text == "null") {
            diseaseName.setBackgroundResource(R.color.white)
            diseaseName.isClickable = false
            diseaseName.setTextColor(HealthyApplication.get().resources.getColor(R.color.white))
        }
        item.setOnClickListener {
            bean.checked = !bean.checked
            // Redraws all chips before the names are collected, so the colours already show the
            // new state.
            checkLabel()
            var item = ""
            for(i in 0..mListMore.size - 1) {
                if (mListMore[i].checked && mListMore[i].diseaseName != "null")
                    item +=mListMore[i].diseaseName + ","
            }
            if (item.isEmpty())
                prescribeViewModel?.postDiseaseDescription(item)
            else
                item.let {
                    // Drops the trailing comma: checked "A" and "B" build "A,B," and post "A,B".
                    prescribeViewModel?.postDiseaseDescription(item.substring(0,item.length - 1))
                }
        }

        // Because checkLabel redraws every chip, this block runs on each toggle. It gives the
        // EditText a green border, a hint marked required, and a visible remindTv while "其他" is
        // checked, and the gray, optional style otherwise.
        if (bean.diseaseName == "其他") {
            if (bean.checked){
                diseaseDescriptionEt?.background = HealthyApplication.get().getDrawable(R.drawable.edittext_green_border_gray_inside)
                diseaseDescriptionEt?.hint = "（必填）请输入病情描述：疾病和身体状况，曾经做过的检查、以便医生准确的分析，我们将保护好您的隐私。"
                remindTv!!.visibility = View.VISIBLE
            }else{
                diseaseDescriptionEt?.background = HealthyApplication.get().getDrawable(R.drawable.edittext_gray_border_gray_inside)
                diseaseDescriptionEt?.hint = "（选填）请输入病情描述：疾病和身体状况，曾经做过的检查、以便医生准确的分析，我们将保护好您的隐私。"
                remindTv!!.visibility = View.GONE
            }
        }
        flexboxLayout?.addView(item)
    }

    private fun checkLabel() {
        // Clears the layout first, so chips are redrawn in mListMore order without duplicates.
        flexboxLayout?.removeAllViews()
        for(data in mListMore){
            addChildToFlexboxLayout(data)
        }
    }

    /**
     * 判断EditText是否可以滚动
     *
     * @return true：可以滚动<br></br>false：不可以滚动
     */
    private fun canVerticalScroll(editText: EditText): Boolean {
        //滚动的距离
        val scrollY = editText.scrollY
        //控件内容的总高度
        val scrollRange = editText.layout.height
        //控件实际显示的高度
        val scrollExtent = (editText.height - editText.compoundPaddingTop
                - editText.compoundPaddingBottom)
        //控件内容总高度与实际显示高度的差值
        val scrollDifference = scrollRange - scrollExtent

        // Content exactly as tall as the visible area cannot scroll.
        if(scrollDifference == 0) {
            return false
        }
        // True when the text is scrolled below the top or is not yet at the bottom. Example:
        // content 600, visible 400, difference 200; scrollY 0 gives 0 < 199, which is true.
        return if(scrollY > 0 || scrollY < scrollDifference - 1) {
            true
        } else false

    }
}
