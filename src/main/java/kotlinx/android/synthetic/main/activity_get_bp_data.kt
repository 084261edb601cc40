/*
 * Six typed view lookups by id. Here settingBtn and helpBtn are TextViews, while the blood glucose
 * home package types them as ImageViews; a view of another class fails with a ClassCastException
 * on access.
 */
package kotlinx.android.synthetic.main.activity_get_bp_data

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.pelnoro.healthy.R

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.settingBtn: TextView get() = findViewById(R.id.settingBtn)
val Activity.helpBtn: TextView get() = findViewById(R.id.helpBtn)
val Activity.moveTv: TextView get() = findViewById(R.id.moveTv)
val Activity.tightTv: TextView get() = findViewById(R.id.tightTv)
val Activity.ruleTv: TextView get() = findViewById(R.id.ruleTv)
