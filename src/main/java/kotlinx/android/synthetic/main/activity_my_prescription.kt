/*
 * Finds a RecyclerView and a TextView by id each time one is read.
 */
package kotlinx.android.synthetic.main.activity_my_prescription

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.pelnoro.healthy.R

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.stateTv: TextView get() = findViewById(R.id.stateTv)
