/*
 * Joins two strings into one spannable text. Each part gets its own size and colour span over
 * exactly its own characters, which the shared append helper finds from the builder's length
 * before and after adding it.
 */
package com.pelnoro.healthy.hwcenter.iguard.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

/**
 * 两段不同字号、颜色的文字拼在一起
 */
object TwoColorTextUtil {

    /**
     * @param firstSize 第一段字号(dp)
     * @param firstColor 第一段颜色
     * @param secondSize 第二段字号(dp)
     * @param secondColor 第二段颜色
     */
    @JvmStatic
    fun getContentToShow(first: String, firstSize: Int, firstColor: Int,
                         second: String, secondSize: Int, secondColor: Int): CharSequence {
        val builder = SpannableStringBuilder()
        append(builder, first, firstSize, firstColor)
        append(builder, second, secondSize, secondColor)
        return builder
    }

    private fun append(builder: SpannableStringBuilder, text: String, size: Int, color: Int) {
        // Taking the start from the current length places the second part's spans right after the
        // first part's text.
        val start = builder.length
        builder.append(text)
        val end = builder.length
        // The true flag makes the size density-independent. EXCLUSIVE_EXCLUSIVE keeps text added
        // later at either edge from taking on this part's style.
        builder.setSpan(AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
