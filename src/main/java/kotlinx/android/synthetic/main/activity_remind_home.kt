/*
 * Extension properties giving any Activity typed views of the reminder home layout, found by id
 * through findViewById on every read; each property name matches its layout id.
 */
package kotlinx.android.synthetic.main.activity_remind_home

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import com.pelnoro.healthy.R

val Activity.btn_top_bar_right: ImageView get() = findViewById(R.id.btn_top_bar_right)
val Activity.btn_top_bar_second_right: ImageView get() = findViewById(R.id.btn_top_bar_second_right)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.bluetoothLayout: LinearLayout get() = findViewById(R.id.bluetoothLayout)
val Activity.lineLayout: LinearLayout get() = findViewById(R.id.lineLayout)
