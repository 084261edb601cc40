/*
 * Typed lookups for a RecyclerView and a SmartRefreshLayout, run afresh on every read.
 */
package kotlinx.android.synthetic.main.activity_message_list

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.pelnoro.healthy.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.refreshLayout: SmartRefreshLayout get() = findViewById(R.id.refreshLayout)
