/*
 * Typed view lookups for the take_the_pulse layout, added to every Activity as extension
 * properties that call findViewById afresh on each read. Each property's declared type fixes the
 * type argument of findViewById, so the view at that id in the current content must be of that
 * class.
 */
package kotlinx.android.synthetic.main.activity_take_the_pulse

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.pelnoro.healthy.R
import com.pelnoro.healthy.customview.EcgShowView

val Activity.progressCircular: ProgressBar get() = findViewById(R.id.progressCircular)
/**
 * Typed as the app's EcgShowView, the one custom view class among these properties.
 */
val Activity.ecgView: EcgShowView get() = findViewById(R.id.ecgView)
val Activity.gotItBtn: TextView get() = findViewById(R.id.gotItBtn)
val Activity.retryBtn: TextView get() = findViewById(R.id.retryBtn)
val Activity.stateContent: TextView get() = findViewById(R.id.stateContent)
val Activity.stateSubContent: TextView get() = findViewById(R.id.stateSubContent)
val Activity.pulseTitle: TextView get() = findViewById(R.id.pulseTitle)
val Activity.spTv: TextView get() = findViewById(R.id.spTv)
val Activity.percentTv: TextView get() = findViewById(R.id.percentTv)
val Activity.guideAnim: ImageView get() = findViewById(R.id.guideAnim)
val Activity.testNoticeLayout: LinearLayout get() = findViewById(R.id.testNoticeLayout)
val Activity.pulseLayout: LinearLayout get() = findViewById(R.id.pulseLayout)
val Activity.failedLayout: LinearLayout get() = findViewById(R.id.failedLayout)
