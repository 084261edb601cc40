/*
 * Draws the footer under the custom plan time section. It has a target TextView marked with
 * ListenClickEvent and a suggestion line. The suggestion is rebuilt on every bind as two coloured
 * segments, a "reminder:" label and a notice that the plan is only for reference.
 */
package com.pelnoro.healthy.glucometer.setplan.viewholder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ListenClickEvent
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R

/**
 *@Description: 自定义方案-时间底部提示 ViewHolder
 **/
@LayoutInject(R.layout.item_custom_plan_time_bottom)
class CustomPlanTimeBottomViewHolder(inflate: LayoutInflater, parent:ViewGroup) : MixViewHolder<String>(inflate, parent) {
    /**
     * Only targetTv carries ListenClickEvent; suggestTv is display-only.
     */
    @ViewInject(R.id.targetTv)
    @ListenClickEvent
    var targetTv: TextView? = null

    @ViewInject(R.id.suggestTv)
    var suggestTv: TextView? = null

    /**
     * The bound string is unused; the text comes entirely from getSuggestion.
     */
    override fun showViewData(data: String?) {
        suggestTv?.text = getSuggestion()
    }

    /**
     * Appends the label first, so its span covers the start of the text, and then the notice in a
     * second colour.
     */
    private fun getSuggestion(): SpannableStringBuilder {
        return SpannableStringBuilder().apply {
            appendSpan(this, "温馨提示：", ForegroundColorSpan(get().itemView.resources.getColor(R.color.color_FFFAAD14)))
            appendSpan(this, "监测方案仅供参考，详情咨询医生，如有不适或者血糖异常请随时监测", ForegroundColorSpan(get().itemView.resources.getColor(R.color.color_73000000)))
        }
    }
    /**
     * require throws IllegalArgumentException when key is empty or no span is passed.
     */
    private fun appendSpan(spanBuilder: SpannableStringBuilder, key: String, vararg spans: Any?) {
        require(!TextUtils.isEmpty(key) && spans.size > 0)
        spanBuilder.append(key)
        // The span range is the text just appended. For example, if the builder held 5 chars and
        // key has 10, end is 15 and start is 5.
        val end = spanBuilder.length
        val start = end - key.length
        for (i in spans.indices) {
            // EXCLUSIVE_EXCLUSIVE means text later inserted at either edge does not take this
            // span.
            spanBuilder.setSpan(spans[i], start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

}
