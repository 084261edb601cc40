/*
 * Typed view lookups that share their names with the choose_blood_pressure_monitor package, so a
 * file should import only one of the two.
 */
package kotlinx.android.synthetic.main.activity_choose_glucose

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.pelnoro.healthy.R

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.brandName: TextView get() = findViewById(R.id.brandName)
val Activity.chooseTv: TextView get() = findViewById(R.id.chooseTv)
