/*
 * Three typed lookups by id, run afresh on each read. statusBarHolder is a plain View, so any view
 * class with that id fits.
 */
package kotlinx.android.synthetic.main.activity_hardware_center

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.pelnoro.healthy.R

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.refreshLayout: SmartRefreshLayout get() = findViewById(R.id.refreshLayout)
val Activity.statusBarHolder: View get() = findViewById(R.id.statusBarHolder)
