/*
 * Extension properties that find four text views by id on any Activity; each read is a new
 * findViewById call on the activity's current content.
 */
package kotlinx.android.synthetic.main.activity_drug_box_guide

import android.app.Activity
import android.widget.TextView
import com.pelnoro.healthy.R

val Activity.tv_top_bar_right: TextView get() = findViewById(R.id.tv_top_bar_right)
val Activity.notifyContent: TextView get() = findViewById(R.id.notifyContent)
val Activity.notifyTryNowBtn: TextView get() = findViewById(R.id.notifyTryNowBtn)
val Activity.pulseTryNowBtn: TextView get() = findViewById(R.id.pulseTryNowBtn)
