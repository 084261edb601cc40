/*
 * Sixteen extension properties on Activity that find views by id, each cast to the type its caller
 * expects; each read calls findViewById again, so nothing is cached. A view of another class under
 * one of these ids fails with a ClassCastException when read.
 */
package kotlinx.android.synthetic.main.activity_pulse_result

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pelnoro.healthy.R

/**
 * The buttons are typed TextView, so the layout can use any TextView subclass for them.
 */
val Activity.gotItBtn: TextView get() = findViewById(R.id.gotItBtn)
val Activity.retryBtn: TextView get() = findViewById(R.id.retryBtn)
val Activity.prTv: TextView get() = findViewById(R.id.prTv)
val Activity.spoTv: TextView get() = findViewById(R.id.spoTv)
val Activity.suggestTv: TextView get() = findViewById(R.id.suggestTv)
val Activity.exceptionLayout: LinearLayout get() = findViewById(R.id.exceptionLayout)
val Activity.regularLayout: LinearLayout get() = findViewById(R.id.regularLayout)
val Activity.noticeLayout: LinearLayout get() = findViewById(R.id.noticeLayout)
val Activity.prExceptionTv: TextView get() = findViewById(R.id.prExceptionTv)
val Activity.spoExceptionTv: TextView get() = findViewById(R.id.spoExceptionTv)
val Activity.slowBubble: TextView get() = findViewById(R.id.slowBubble)
val Activity.normalBubble: TextView get() = findViewById(R.id.normalBubble)
val Activity.fastBubble: TextView get() = findViewById(R.id.fastBubble)
/**
 * The three line views are plain View, so any view class with these ids fits.
 */
val Activity.slowLine: View get() = findViewById(R.id.slowLine)
val Activity.normalLine: View get() = findViewById(R.id.normalLine)
val Activity.fastLine: View get() = findViewById(R.id.fastLine)
