/*
 * Gives any Activity a recyclerView property that calls findViewById on each read.
 */
package kotlinx.android.synthetic.main.activity_recyclebin_detail

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.pelnoro.healthy.R

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
